/*
 * Declares the typed handle for the fragment_musica_tabs layout: public fields for the views the
 * layout gives ids to, plus three bindable inputs that drive visibility. showVolMaster, volumeType
 * and expanded are stored here, and the concrete binding reads them when it rebinds. The abstract
 * setters are the way to change them, because they also schedule a rebind. The static inflate and
 * bind overloads all resolve to this layout's resource id, and the short forms supply
 * DataBindingUtil's default component.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class FragmentMusicaTabsBinding extends ViewDataBinding {

    /**
     * Each view field is final and set once in the constructor, from the parameter of the same
     * name.
     */
    public final VolumeButton btnDownMaster;

    public final EmbraceImageButton btnMuteMaster;

    public final VolumeButton btnUpMaster;

    public final ConstraintLayout clTabs;

    public final ConstraintLayout clTopo;

    public final FrameLayout flContent;

    public final ImageView ivAgrupar;

    public final ImageView ivVoltar;

    public final LinearLayout llCollapseArea;

    public final LinearLayout llContainerMaster;

    public final LinearLayout llMaster;

    public final LinearLayout llUpDownVolume;

    public final SliderVolume masterSlider;

    public final RecyclerView rvTabs;

    public final RoomVolumeList rvVolumeList;

    public final ScrollView svVolumeList;

    public final TextView tvProjectName;

    public final TextView tvTitulo;

    /**
     * The concrete binding shows this view only while showVolMaster and expanded are both true.
     */
    public final View vInvisibleClose;

    /**
     * The binding unboxes null as false, so the master volume area stays hidden until this is set
     * to true.
     */
    @Bindable
    protected Boolean mShowVolMaster;

    /**
     * The concrete binding matches only TIPO_DIGITAL and TIPO_ANALOGICO. Null or any other value
     * hides both the up/down buttons and the slider.
     */
    @Bindable
    protected TIPO_CONTROLE mVolumeType;

    /**
     * The binding unboxes null as false, so a null value counts as not expanded in both the icon
     * swap and the overlay rule.
     */
    @Bindable
    protected Boolean mExpanded;

    /**
     * Callers must pass the views in exactly this parameter order. Swapping two views of the same
     * type would still compile but bind the wrong view.
     */
    protected FragmentMusicaTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        VolumeButton btnDownMaster, EmbraceImageButton btnMuteMaster, VolumeButton btnUpMaster,
        ConstraintLayout clTabs, ConstraintLayout clTopo, FrameLayout flContent, ImageView ivAgrupar,
        ImageView ivVoltar, LinearLayout llCollapseArea, LinearLayout llContainerMaster,
        LinearLayout llMaster, LinearLayout llUpDownVolume, SliderVolume masterSlider,
        RecyclerView rvTabs, RoomVolumeList rvVolumeList, ScrollView svVolumeList,
        TextView tvProjectName, TextView tvTitulo, View vInvisibleClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDownMaster = btnDownMaster;
        this.btnMuteMaster = btnMuteMaster;
        this.btnUpMaster = btnUpMaster;
        this.clTabs = clTabs;
        this.clTopo = clTopo;
        this.flContent = flContent;
        this.ivAgrupar = ivAgrupar;
        this.ivVoltar = ivVoltar;
        this.llCollapseArea = llCollapseArea;
        this.llContainerMaster = llContainerMaster;
        this.llMaster = llMaster;
        this.llUpDownVolume = llUpDownVolume;
        this.masterSlider = masterSlider;
        this.rvTabs = rvTabs;
        this.rvVolumeList = rvVolumeList;
        this.svVolumeList = svVolumeList;
        this.tvProjectName = tvProjectName;
        this.tvTitulo = tvTitulo;
        this.vInvisibleClose = vInvisibleClose;
    }

    /**
     * The concrete binding implements this: it stores the value, raises its dirty bit and requests
     * a rebind. Assigning the field directly would skip that step.
     */
    public abstract void setShowVolMaster(@Nullable Boolean showVolMaster);

    @Nullable
    public Boolean getShowVolMaster() {
        return mShowVolMaster;
    }

    public abstract void setVolumeType(@Nullable TIPO_CONTROLE volumeType);

    @Nullable
    public TIPO_CONTROLE getVolumeType() {
        return mVolumeType;
    }

    public abstract void setExpanded(@Nullable Boolean expanded);

    @Nullable
    public Boolean getExpanded() {
        return mExpanded;
    }

    @NonNull
    public static FragmentMusicaTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMusicaTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflation path ends here with the layout id, so the object returned is the
        // concrete binding for fragment_musica_tabs.
        return ViewDataBinding.<FragmentMusicaTabsBinding>inflateInternal(inflater, R.layout.fragment_musica_tabs, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMusicaTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMusicaTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMusicaTabsBinding>inflateInternal(inflater, R.layout.fragment_musica_tabs, null, false, component);
    }

    @NonNull
    public static FragmentMusicaTabsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentMusicaTabsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_musica_tabs layout, because the cast depends on
        // it.
        return (FragmentMusicaTabsBinding)bind(component, view, R.layout.fragment_musica_tabs);
    }
}
