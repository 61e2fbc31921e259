/*
 * Declares the binding type for the fragment_dispositivo_template layout. Static factories inflate
 * the layout or bind an existing view. Eighteen public final fields expose seventeen views plus,
 * in iVol, the binding of an included layout. Three bindable values are held here for a subclass
 * that supplies their setters: two Booleans and a TIPO_CONTROLE.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class FragmentDispositivoTemplateBinding extends ViewDataBinding {
    /**
     * Uses the default binding component and follows LayoutInflater rules for root and
     * attachToRoot; with attachToRoot false the root only supplies layout parameters.
     */
    @NonNull
    public static FragmentDispositivoTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes the given component straight to inflateInternal with the layout id; the
     * non-deprecated inflate overloads end here or in the parentless variant.
     */
    @NonNull
    @Deprecated
    public static FragmentDispositivoTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<FragmentDispositivoTemplateBinding>inflateInternal(inflater, R.layout.fragment_dispositivo_template, root, attachToRoot, bindingComponent);
    }
    /**
     * No parent and no attach, so the caller must place the returned root view itself.
     */
    @NonNull
    public static FragmentDispositivoTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentDispositivoTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<FragmentDispositivoTemplateBinding>inflateInternal(inflater, R.layout.fragment_dispositivo_template, null, false, bindingComponent);
    }
    public static FragmentDispositivoTemplateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast assumes the view comes from fragment_dispositivo_template.
     */
    @Deprecated
    public static FragmentDispositivoTemplateBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentDispositivoTemplateBinding)bind(bindingComponent, view, R.layout.fragment_dispositivo_template);
    }

    /**
     * Bindable values stay null until the subclass setter runs. The getters return them as stored,
     * so callers must handle a null Boolean.
     */
    @Bindable
    protected Boolean mShowVolMaster;
    @Bindable
    protected TIPO_CONTROLE mVolumeType;
    @Bindable
    protected Boolean mExpanded;
    /**
     * btnDownMaster and btnUpMaster share the VolumeButton type, and the five LinearLayout fields
     * share one type, so only their position in the constructor tells them apart.
     */
    @NonNull
    public final br.ind.scenario.embrace2.componentes.VolumeButton btnDownMaster;
    @NonNull
    public final EmbraceImageButton btnMuteMaster;
    @NonNull
    public final br.ind.scenario.embrace2.componentes.VolumeButton btnUpMaster;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clHeader;
    @NonNull
    public final android.widget.FrameLayout fLPagerTemplate;
    @NonNull
    public final android.widget.FrameLayout fLTemplate;
    /**
     * iVol holds the binding of an included layout rather than a view, so that layout's views are
     * reached through it.
     */
    @NonNull
    public final ViewControleVolumeBinding iVol;
    @NonNull
    public final android.widget.ImageView ivIcone;
    @NonNull
    public final android.widget.ImageView ivSeta;
    @NonNull
    public final android.widget.LinearLayout llCollapseArea;
    @NonNull
    public final android.widget.LinearLayout llContainerMaster;
    @NonNull
    public final android.widget.LinearLayout llMaster;
    @NonNull
    public final android.widget.LinearLayout llSelecionado;
    @NonNull
    public final android.widget.LinearLayout llUpDownVolume;
    @NonNull
    public final br.ind.scenario.embrace2.componentes.SliderVolume masterSlider;
    @NonNull
    public final br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList rvVolumeList;
    @NonNull
    public final android.widget.ScrollView svVolumeList;
    @NonNull
    public final android.widget.TextView tvNome;
    /**
     * The subclass passes the views already located, in the same order as the fields, which are
     * sorted by name. Each view is stored once in a final field, so the binding exposes the same
     * view instances for its whole life.
     */
    protected FragmentDispositivoTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , br.ind.scenario.embrace2.componentes.VolumeButton btnDownMaster, EmbraceImageButton btnMuteMaster, br.ind.scenario.embrace2.componentes.VolumeButton btnUpMaster, androidx.constraintlayout.widget.ConstraintLayout clHeader, android.widget.FrameLayout fLPagerTemplate, android.widget.FrameLayout fLTemplate, ViewControleVolumeBinding iVol, android.widget.ImageView ivIcone, android.widget.ImageView ivSeta, android.widget.LinearLayout llCollapseArea, android.widget.LinearLayout llContainerMaster, android.widget.LinearLayout llMaster, android.widget.LinearLayout llSelecionado, android.widget.LinearLayout llUpDownVolume, br.ind.scenario.embrace2.componentes.SliderVolume masterSlider, br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList rvVolumeList, android.widget.ScrollView svVolumeList, android.widget.TextView tvNome) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDownMaster = btnDownMaster;
        this.btnMuteMaster = btnMuteMaster;
        this.btnUpMaster = btnUpMaster;
        this.clHeader = clHeader;
        this.fLPagerTemplate = fLPagerTemplate;
        this.fLTemplate = fLTemplate;
        this.iVol = iVol;
        this.ivIcone = ivIcone;
        this.ivSeta = ivSeta;
        this.llCollapseArea = llCollapseArea;
        this.llContainerMaster = llContainerMaster;
        this.llMaster = llMaster;
        this.llSelecionado = llSelecionado;
        this.llUpDownVolume = llUpDownVolume;
        this.masterSlider = masterSlider;
        this.rvVolumeList = rvVolumeList;
        this.svVolumeList = svVolumeList;
        this.tvNome = tvNome;
    }
    /**
     * Only the getters are implemented here; each returns its field as last stored, or null before
     * any set.
     */
    public abstract void setShowVolMaster(@Nullable Boolean ShowVolMaster);
    public Boolean getShowVolMaster() {
        return mShowVolMaster;
    }
    public abstract void setVolumeType(@Nullable TIPO_CONTROLE VolumeType);
    public TIPO_CONTROLE getVolumeType() {
        return mVolumeType;
    }
    public abstract void setExpanded(@Nullable Boolean Expanded);
    public Boolean getExpanded() {
        return mExpanded;
    }
}
