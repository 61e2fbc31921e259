/*
 * Declares the typed handle for the view_controle_volume layout: seven view fields filled once by
 * the constructor, plus static factories that either inflate the layout or wrap an existing view.
 * The layout id passed to inflateInternal and bind selects the concrete binding class. The
 * overloads without a component delegate to the deprecated ones, using DataBindingUtil's default
 * component.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

/**
 * Abstract, so instances come only from inflate or bind. Its view fields are final and never
 * reassigned after construction.
 */
public abstract class ViewControleVolumeBinding extends ViewDataBinding {
    @NonNull
    public final VolumeButton btnDown;
    @NonNull
    public final EmbraceImageButton btnMute;
    @NonNull
    public final VolumeButton btnUp;
    @NonNull
    public final ConstraintLayout clVolume;
    @NonNull
    public final LinearLayout llUpDownVolume;
    @NonNull
    public final SliderVolume sliderVolume;
    @NonNull
    public final TextView tvFonteDispositivoVolume;
    /**
     * _localFieldCount tells the base class how many observable fields to track. Subclasses pass
     * in the views cast from their own slots.
     */
    protected ViewControleVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , VolumeButton btnDown, EmbraceImageButton btnMute, VolumeButton btnUp,
        ConstraintLayout clVolume, LinearLayout llUpDownVolume, SliderVolume sliderVolume,
        TextView tvFonteDispositivoVolume) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDown = btnDown;
        this.btnMute = btnMute;
        this.btnUp = btnUp;
        this.clVolume = clVolume;
        this.llUpDownVolume = llUpDownVolume;
        this.sliderVolume = sliderVolume;
        this.tvFonteDispositivoVolume = tvFonteDispositivoVolume;
    }
    /**
     * With attachToRoot true, the inflated view is added to root. With a null root, no parent
     * layout params are produced.
     */
    @NonNull
    public static ViewControleVolumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewControleVolumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ViewControleVolumeBinding>inflateInternal(inflater, R.layout.view_controle_volume, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and attachToRoot false, so the returned root is detached.
     */
    @NonNull
    public static ViewControleVolumeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewControleVolumeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ViewControleVolumeBinding>inflateInternal(inflater, R.layout.view_controle_volume, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static ViewControleVolumeBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewControleVolumeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewControleVolumeBinding)bind(component, view, R.layout.view_controle_volume);
    }
}
