/*
 * Applies visibility rules to the music tabs layout from three inputs. volumeType picks between
 * the up/down buttons and the master slider, expanded swaps two icons, and showVolMaster shows the
 * master area and, together with expanded, a close overlay. Each setter raises its own dirty bit
 * (volumeType 0x1, expanded 0x2, showVolMaster 0x4) and requests a rebind, and invalidateAll sets
 * 0x8, which every mask includes. executeBindings takes the bits, computes only the values whose
 * inputs changed and writes only the views those values feed.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class FragmentMusicaTabsBindingImpl extends FragmentMusicaTabsBinding  {

    /**
     * Slots 8 to 21 of the bindings array hold views found by id. Slots 0 to 7 hold the root and
     * the tagged views that get visibility bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.clTopo, 8);
        sViewsWithIds.put(R.id.ivVoltar, 9);
        sViewsWithIds.put(R.id.tvProjectName, 10);
        sViewsWithIds.put(R.id.ivAgrupar, 11);
        sViewsWithIds.put(R.id.tvTitulo, 12);
        sViewsWithIds.put(R.id.clTabs, 13);
        sViewsWithIds.put(R.id.rvTabs, 14);
        sViewsWithIds.put(R.id.flContent, 15);
        sViewsWithIds.put(R.id.llContainerMaster, 16);
        sViewsWithIds.put(R.id.btnDownMaster, 17);
        sViewsWithIds.put(R.id.btnUpMaster, 18);
        sViewsWithIds.put(R.id.btnMuteMaster, 19);
        sViewsWithIds.put(R.id.svVolumeList, 20);
        sViewsWithIds.put(R.id.rvVolumeList, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    // runtime variable
    private long mDirtyFlags = -1L;

    public FragmentMusicaTabsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 22 slots are indices 0 to 21, as cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentMusicaTabsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means none of the inputs is observed, so state changes only through
        // the setters and onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[17]
            , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[19]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList) bindings[21]
            , (android.widget.ScrollView) bindings[20]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[1]
            );
        // Only the views with data bindings carried binding tags, and clearing them leaves each
        // tag null for other users of View.setTag.
        this.llCollapseArea.setTag(null);
        this.llMaster.setTag(null);
        this.llUpDownVolume.setTag(null);
        this.masterSlider.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.vInvisibleClose.setTag(null);
        setRootTag(root);
        // This forces the first pass to apply every rule, so the views start from the inputs' null
        // state rather than the layout's own attributes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x8 is in every mask and alone triggers
                // all blocks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Three variable ids map to typed setters, and any other id returns false. An object of
        // the wrong type fails the cast.
        if (34 == variableId) {
            setVolumeType((br.ind.scenario.embrace2.objetos.TIPO_CONTROLE) variable);
        }
        else if (7 == variableId) {
            setExpanded((java.lang.Boolean) variable);
        }
        else if (27 == variableId) {
            setShowVolMaster((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVolumeType(@Nullable br.ind.scenario.embrace2.objetos.TIPO_CONTROLE VolumeType) {
        this.mVolumeType = VolumeType;
        synchronized(this) {
            // Bit 0x1 marks volumeType, and the bits of the other inputs are kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setExpanded(@Nullable java.lang.Boolean Expanded) {
        this.mExpanded = Expanded;
        synchronized(this) {
            // Bit 0x2 marks expanded, which feeds both the icon swap and the overlay rule.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setShowVolMaster(@Nullable java.lang.Boolean ShowVolMaster) {
        this.mShowVolMaster = ShowVolMaster;
        synchronized(this) {
            // Bit 0x4 marks showVolMaster, which feeds the master area and the overlay rule.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared under the lock, so a setter called during this pass
            // stays pending for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        br.ind.scenario.embrace2.objetos.TIPO_CONTROLE volumeType = mVolumeType;
        java.lang.Boolean expanded = mExpanded;
        java.lang.Boolean showVolMaster = mShowVolMaster;
        boolean volumeTypeTIPODIGITAL = false;
        int volumeTypeTIPOANALOGICOViewVISIBLEViewGONE = 0;
        int volumeTypeTIPODIGITALViewVISIBLEViewGONE = 0;
        boolean expandedSafeUnboxExpanded = false;
        boolean volumeTypeTIPOANALOGICO = false;
        boolean showVolMasterSafeUnboxShowVolMaster = false;
        int expandedViewVISIBLEViewGONE = 0;
        int expandedViewGONEViewVISIBLE = 0;
        int showVolMasterViewVISIBLEViewGONE = 0;
        boolean showVolMasterExpanded = false;
        int showVolMasterExpandedViewVISIBLEViewGONE = 0;

        // Mask 0x9 is volumeType or a full refresh, and both comparisons use ==. Example:
        // TIPO_DIGITAL gives VISIBLE for the up/down row and GONE for the slider, while null gives
        // GONE for both.
        if ((dirtyFlags & 0x9L) != 0) {

            // read volumeType == TIPO_DIGITAL
            volumeTypeTIPODIGITAL = (volumeType == br.ind.scenario.embrace2.objetos.TIPO_CONTROLE.TIPO_DIGITAL);
            // read volumeType == TIPO_ANALOGICO
            volumeTypeTIPOANALOGICO = (volumeType == br.ind.scenario.embrace2.objetos.TIPO_CONTROLE.TIPO_ANALOGICO);
            if((dirtyFlags & 0x9L) != 0) {
                if(volumeTypeTIPODIGITAL) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(volumeTypeTIPOANALOGICO) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

            // read volumeType == TIPO_DIGITAL ? View.VISIBLE : View.GONE
            volumeTypeTIPODIGITALViewVISIBLEViewGONE = ((volumeTypeTIPODIGITAL) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read volumeType == TIPO_ANALOGICO ? View.VISIBLE : View.GONE
            volumeTypeTIPOANALOGICOViewVISIBLEViewGONE = ((volumeTypeTIPOANALOGICO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0xa is expanded or a full refresh, and safeUnbox turns null into false. Example:
        // expanded true gives GONE for the first icon and VISIBLE for the second.
        if ((dirtyFlags & 0xaL) != 0) {



            // read expanded
            expandedSafeUnboxExpanded = androidx.databinding.ViewDataBinding.safeUnbox(expanded);
            if((dirtyFlags & 0xaL) != 0) {
                if(expandedSafeUnboxExpanded) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
            }
            // read expanded ? View.VISIBLE : View.GONE
            expandedViewVISIBLEViewGONE = ((expandedSafeUnboxExpanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read expanded ? View.GONE : View.VISIBLE
            expandedViewGONEViewVISIBLE = ((expandedSafeUnboxExpanded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // This block also runs when expanded changes, because the overlay rule below needs
        // showVolMaster whenever either input changes. The master area value itself is recomputed
        // only under 0xc.
        if ((dirtyFlags & 0xeL) != 0) {



                // read showVolMaster
                showVolMasterSafeUnboxShowVolMaster = androidx.databinding.ViewDataBinding.safeUnbox(showVolMaster);
                if((dirtyFlags & 0xcL) != 0) {
                    if(showVolMasterSafeUnboxShowVolMaster) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(showVolMasterSafeUnboxShowVolMaster) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // This is recomputed only when showVolMaster or a full refresh is pending,
                // matching the guard on the two views that use it.
                if((dirtyFlags & 0xcL) != 0) {
                    // read showVolMaster ? View.VISIBLE : View.GONE
                    showVolMasterViewVISIBLEViewGONE = ((showVolMasterSafeUnboxShowVolMaster) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Bit 0x20000 is raised above only when showVolMaster is true. If only showVolMaster
        // changed, the expanded block was skipped and expandedSafeUnboxExpanded still holds false,
        // so expanded is read here before the AND. When showVolMaster is false the AND is false
        // anyway and expanded need not be read.
        if ((dirtyFlags & 0x20000L) != 0) {



                // read expanded
                expandedSafeUnboxExpanded = androidx.databinding.ViewDataBinding.safeUnbox(expanded);
                if((dirtyFlags & 0xaL) != 0) {
                    if(expandedSafeUnboxExpanded) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                }
        }
        // Example: with expanded already true, setShowVolMaster(true) alone gives flags 0x4. The
        // 0x9 and 0xa blocks are skipped, 0x20000 is raised and expanded is re-read as true, so
        // the overlay becomes VISIBLE while the icons are not touched.
        if ((dirtyFlags & 0xeL) != 0) {

                // read showVolMaster && expanded
                showVolMasterExpanded = showVolMasterSafeUnboxShowVolMaster && expandedSafeUnboxExpanded;
                if((dirtyFlags & 0xeL) != 0) {
                    if(showVolMasterExpanded) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read showVolMaster && expanded ? View.VISIBLE : View.GONE
                showVolMasterExpandedViewVISIBLEViewGONE = ((showVolMasterExpanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only for groups whose mask matches, so a setter for another input
        // leaves these views as they were last set.
        if ((dirtyFlags & 0xcL) != 0) {
            this.llCollapseArea.setVisibility(showVolMasterViewVISIBLEViewGONE);
            this.llMaster.setVisibility(showVolMasterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.llUpDownVolume.setVisibility(volumeTypeTIPODIGITALViewVISIBLEViewGONE);
            this.masterSlider.setVisibility(volumeTypeTIPOANALOGICOViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView3.setVisibility(expandedViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(expandedViewVISIBLEViewGONE);
        }
        // The overlay's mask covers both inputs it depends on, so a change to either one
        // re-evaluates it.
        if ((dirtyFlags & 0xeL) != 0) {
            this.vInvisibleClose.setVisibility(showVolMasterExpandedViewVISIBLEViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): volumeType
        flag 1 (0x2L): expanded
        flag 2 (0x4L): showVolMaster
        flag 3 (0x8L): null
    flag mapping end*/
}
