/*
 * Binds a screen whose root is a ConstraintLayout. It shows or hides views from three bindable
 * values: a TIPO_CONTROLE volume type, expanded and showVolMaster. It also drives the included
 * view_controle_volume binding held in iVol. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and updates
 * only the views tied to the bits it found, then runs iVol's pending work. Every read and write of
 * mDirtyFlags is synchronized on this binding, so a setter and a binding pass never lose each
 * other's bits.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;

@SuppressWarnings("unchecked")
public class FragmentDispositivoTemplateBindingImpl extends FragmentDispositivoTemplateBinding {

    /**
     * Tells mapBindings that the root view, slot 0, holds the included view_controle_volume
     * layout, whose binding goes in slot 7 of the 21-slot array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(0, 
            new String[] {"view_controle_volume"},
            new int[] {7},
            new int[] {br.ind.scenario.embrace2.R.layout.view_controle_volume});
        // Lists views that have an id but no binding expression, keyed by id with their slot in
        // the bindings array; slots 8 to 20 are filled from here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.clHeader, 8);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.ivIcone, 9);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.ivSeta, 10);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.tvNome, 11);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.llSelecionado, 12);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.fLTemplate, 13);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.fLPagerTemplate, 14);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.llContainerMaster, 15);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.btnDownMaster, 16);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.btnUpMaster, 17);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.btnMuteMaster, 18);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.svVolumeList, 19);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.rvVolumeList, 20);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Fills a 21-slot array from the inflated root and passes it to the private constructor, which
     * casts each slot to its view type.
     */
    public FragmentDispositivoTemplateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentDispositivoTemplateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because the only observed field is iVol, local field 0, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[16]
            , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[18]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[13]
            , (br.ind.scenario.embrace2.databinding.ViewControleVolumeBinding) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[5]
            , (br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList) bindings[20]
            , (android.widget.ScrollView) bindings[19]
            , (android.widget.TextView) bindings[11]
            );
        // Attaches iVol to this binding, so its pending work runs from executeBindingsOn at the
        // end of executeBindings.
        setContainedBinding(this.iVol);
        // Clears the tags that mapBindings used to find the views bound by expressions.
        this.llCollapseArea.setTag(null);
        this.llMaster.setTag(null);
        this.llUpDownVolume.setTag(null);
        this.masterSlider.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marks every group dirty so that the first binding pass applies all visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the one bit shared by all three masks tested in executeBindings (0x12,
                // 0x14 and 0x18), so this value forces every group to be recomputed. It replaces
                // any earlier bits rather than adding to them.
                mDirtyFlags = 0x10L;
        }
        iVol.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit or if the included iVol still has
        // work of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iVol.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setVolumeType((TIPO_CONTROLE) variable);
        }
        else if (7 == variableId) {
            setExpanded((Boolean) variable);
        }
        else if (27 == variableId) {
            setShowVolMaster((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before marking bit 0x2 under the lock, so the next executeBindings reads
     * the new value. Null is allowed and hides both volume controls.
     */
    public void setVolumeType(@Nullable TIPO_CONTROLE VolumeType) {
        this.mVolumeType = VolumeType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    /**
     * Bit 0x4 only reaches the 0x14 group, so setting expanded updates just mboundView2 and
     * mboundView3.
     */
    public void setExpanded(@Nullable Boolean Expanded) {
        this.mExpanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x8 only reaches the 0x18 group, which sets the visibility of llCollapseArea and
     * llMaster.
     */
    public void setShowVolMaster(@Nullable Boolean ShowVolMaster) {
        this.mShowVolMaster = ShowVolMaster;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives iVol the same lifecycle owner, so the included layout observes with the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        iVol.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIVol((br.ind.scenario.embrace2.databinding.ViewControleVolumeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIVol(br.ind.scenario.embrace2.databinding.ViewControleVolumeBinding IVol, int fieldId) {
        // Only field id 0 of iVol sets bit 0x1 and returns true; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the shared flags in one locked step. A setter that runs during this
        // pass therefore sets fresh bits for the next pass instead of having them cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean volumeTypeTipoDigital = false;
        TIPO_CONTROLE volumeType = mVolumeType;
        boolean showVolMaster = false;
        boolean expanded = false;
        int volumeTypeTipoDigitalViewVISIBLEViewGONE = 0;
        int expandedViewGONEViewVISIBLE = 0;
        boolean volumeTypeTipoAnalogico = false;
        Boolean expanded1 = mExpanded;
        Boolean showVolMaster1 = mShowVolMaster;
        int volumeTypeTipoAnalogicoViewVISIBLEViewGONE = 0;
        int expandedViewVISIBLEViewGONE = 0;
        int showVolMasterViewVISIBLEViewGONE = 0;

        // 0x12 is the volume-type bit 0x2 plus the invalidate-all bit 0x10. For example,
        // TIPO_DIGITAL makes llUpDownVolume VISIBLE and masterSlider GONE. A null type matches
        // neither constant, so both views are GONE.
        if ((dirtyFlags & 0x12L) != 0) {



                // read volumeType == TIPO_CONTROLE.TIPO_DIGITAL
                volumeTypeTipoDigital = (volumeType) == (TIPO_CONTROLE.TIPO_DIGITAL);
                // read volumeType == TIPO_CONTROLE.TIPO_ANALOGICO
                volumeTypeTipoAnalogico = (volumeType) == (TIPO_CONTROLE.TIPO_ANALOGICO);
            // The bits ORed in here change only the local copy and record which branch was taken;
            // mDirtyFlags is not touched.
            if((dirtyFlags & 0x12L) != 0) {
                if(volumeTypeTipoDigital) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x12L) != 0) {
                if(volumeTypeTipoAnalogico) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read volumeType == TIPO_CONTROLE.TIPO_DIGITAL ? View.VISIBLE : View.GONE
                volumeTypeTipoDigitalViewVISIBLEViewGONE = ((volumeTypeTipoDigital) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read volumeType == TIPO_CONTROLE.TIPO_ANALOGICO ? View.VISIBLE : View.GONE
                volumeTypeTipoAnalogicoViewVISIBLEViewGONE = ((volumeTypeTipoAnalogico) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // 0x14 is the expanded bit 0x4 plus 0x10. safeUnbox turns a null Boolean into false, so a
        // null expanded shows mboundView2 and hides mboundView3. The two views always get opposite
        // visibilities.
        if ((dirtyFlags & 0x14L) != 0) {

                // read safeUnbox(expanded)
                expanded = androidx.databinding.ViewDataBinding.safeUnbox(expanded1);

            if((dirtyFlags & 0x14L) != 0) {
                if(expanded) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
            }
                // read safeUnbox(expanded) ? View.GONE : View.VISIBLE
                expandedViewGONEViewVISIBLE = ((expanded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read safeUnbox(expanded) ? View.VISIBLE : View.GONE
                expandedViewVISIBLEViewGONE = ((expanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x18 is the showVolMaster bit 0x8 plus 0x10. A null value unboxes to false and hides
        // both master views.
        if ((dirtyFlags & 0x18L) != 0) {

                // read safeUnbox(showVolMaster)
                showVolMaster = androidx.databinding.ViewDataBinding.safeUnbox(showVolMaster1);

            if((dirtyFlags & 0x18L) != 0) {
                if(showVolMaster) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // read safeUnbox(showVolMaster) ? View.VISIBLE : View.GONE
                showVolMasterViewVISIBLEViewGONE = ((showVolMaster) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written only for groups that were dirty. For example, after setExpanded alone
        // the flags are 0x4; both 0x4 & 0x18 and 0x4 & 0x12 are zero, so this block and the next
        // are skipped.
        if ((dirtyFlags & 0x18L) != 0) {

            this.llCollapseArea.setVisibility(showVolMasterViewVISIBLEViewGONE);
            this.llMaster.setVisibility(showVolMasterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.llUpDownVolume.setVisibility(volumeTypeTipoDigitalViewVISIBLEViewGONE);
            this.masterSlider.setVisibility(volumeTypeTipoAnalogicoViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.mboundView2.setVisibility(expandedViewGONEViewVISIBLE);
            this.mboundView3.setVisibility(expandedViewVISIBLEViewGONE);
        }
        // Runs iVol's own pending bindings after this binding's views, whether or not bit 0x1 was
        // set.
        executeBindingsOn(iVol);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
