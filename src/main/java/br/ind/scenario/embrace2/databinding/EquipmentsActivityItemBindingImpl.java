/*
 * Binds one equipment row of a list. Seven nullable variables drive the visibility, tint, padding
 * and text of the row's views: volume type, room state, room name, volume name and three "has
 * activated" flags. Each setter stores its value, sets one bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the instance lock and recomputes
 * only the view properties whose inputs changed. Bit 0x80 means "everything", so invalidateAll,
 * which the constructor calls, makes the first pass update every bound view.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.util.DataBindingAdaptersKt;

/**
 * Concrete binding for the equipment row; the superclass holds the public view fields and the
 * m-prefixed variable fields that this class writes.
 */
@SuppressWarnings("unchecked")
public class EquipmentsActivityItemBindingImpl extends EquipmentsActivityItemBinding {

    /**
     * Null because this row pulls in no other layouts through include tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots of the bindings array for views found by id; slots 0 to 10 hold the
     * views reached through layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 11 to 14 receive the status container and the down, up and mute buttons, which
        // reach the superclass as fields but are never written by executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clStatus, 11);
        sViewsWithIds.put(R.id.btnDown, 12);
        sViewsWithIds.put(R.id.btnUp, 13);
        sViewsWithIds.put(R.id.btnMute, 14);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Shown only while room state is true, with the same check that picks the status icon tint.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout statusLayout;
    /**
     * Shown only when room state and hasActivatedVolume are both true.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout volumeLayout;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and collects 15 views into an array indexed by slot, and the private
     * constructor casts each slot to its view type. mDirtyFlags starts at -1L, with all bits set,
     * so hasPendingBindings is already true before invalidateAll runs.
     */
    public EquipmentsActivityItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 observable local fields to the superclass because no variable is observed, so
     * onFieldChange never has a field to handle.
     */
    private EquipmentsActivityItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[12]
            , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[14]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clearing each tag removes the marker that mapBindings used to find the view, so later
        // tag reads see null instead of that marker.
        this.ivImage.setTag(null);
        this.ivStatus.setTag(null);
        this.llUpDownVolume.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.statusLayout.setTag(null);
        this.volumeLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        this.volumeLayout.setTag(null);
        this.sliderVolume.setTag(null);
        this.tvEquipmentRoomName.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        this.tvVolumeName.setTag(null);
        // Stores this binding on the root view so that a later bind or lookup on the same view
        // returns this instance.
        setRootTag(root);
        // Schedules the first full pass; without it the views would keep the states they were
        // inflated with.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. 0x80 alone matches every mask tested in executeBindings, so
        // pending per-variable bits add nothing.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the initial -1L and bits left by a setter before
        // the next pass runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes by numeric id: 34 volume type, 21 room state, 8 hasActivatedSource, 20 room name, 9
     * hasActivatedSourceTexts, 10 hasActivatedVolume, 33 volume name. An unknown id returns false
     * and changes nothing. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setVolumeType((br.ind.scenario.embrace2.objetos.TIPO_CONTROLE) variable);
        }
        else if (21 == variableId) {
            setRoomState((java.lang.Boolean) variable);
        }
        else if (8 == variableId) {
            setHasActivatedSource((java.lang.Boolean) variable);
        }
        else if (20 == variableId) {
            setRoomName((java.lang.String) variable);
        }
        else if (9 == variableId) {
            setHasActivatedSourceTexts((java.lang.Boolean) variable);
        }
        else if (10 == variableId) {
            setHasActivatedVolume((java.lang.Boolean) variable);
        }
        else if (33 == variableId) {
            setVolumeName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter uses the same order: store the field, OR its own bit under the lock, notify
     * observers with the same id that setVariable uses, then schedule a rebind. The bits are 0x1
     * volume type, 0x2 room state, 0x4 source, 0x8 room name, 0x10 texts, 0x20 volume, 0x40 volume
     * name. Setting an equal value again still marks it dirty.
     */
    @Override
    public void setVolumeType(@Nullable br.ind.scenario.embrace2.objetos.TIPO_CONTROLE VolumeType) {
        this.mVolumeType = VolumeType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    /**
     * Room state feeds both the status section and, with hasActivatedVolume, the volume section,
     * so bit 0x2 is tested by masks 0x82 and 0xa2.
     */
    @Override
    public void setRoomState(@Nullable java.lang.Boolean roomState) {
        this.mRoomState = roomState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setHasActivatedSource(@Nullable java.lang.Boolean hasActivatedSource) {
        this.mHasActivatedSource = hasActivatedSource;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setRoomName(@Nullable java.lang.String roomName) {
        this.mRoomName = roomName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setHasActivatedSourceTexts(@Nullable java.lang.Boolean hasActivatedSourceTexts) {
        this.mHasActivatedSourceTexts = hasActivatedSourceTexts;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is part of masks 0xa0 and 0xa2, so a change redraws both the volume name visibility
     * and the volume section.
     */
    @Override
    public void setHasActivatedVolume(@Nullable java.lang.Boolean hasActivatedVolume) {
        this.mHasActivatedVolume = hasActivatedVolume;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Bit 0x40 only appears in mask 0xc0, which drives only the text of tvVolumeName.
     */
    @Override
    public void setVolumeName(@Nullable java.lang.String volumeName) {
        this.mVolumeName = volumeName;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    /**
     * No variable is an observable field, so there is nothing to react to and the change is
     * reported as not handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one synchronized block means a setter that runs during
        // this pass sets bits for the next pass instead of having them lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        br.ind.scenario.embrace2.objetos.TIPO_CONTROLE volumeType = mVolumeType;
        java.lang.Boolean roomState = mRoomState;
        java.lang.Boolean hasActivatedSource = mHasActivatedSource;
        java.lang.String roomName = mRoomName;
        java.lang.Boolean hasActivatedSourceTexts = mHasActivatedSourceTexts;
        java.lang.Boolean hasActivatedVolume = mHasActivatedVolume;
        java.lang.String volumeName = mVolumeName;

        // These defaults matter only for blocks that are skipped. The matching views are then not
        // written either, because each write below is guarded by the same mask as its computation.
        int llUpDownVolumeVisibility = 0;
        int sliderVolumeVisibility = 0;
        boolean roomStateValue = false;
        int statusTint = 0;
        int statusLayoutVisibility = 0;
        float volumeNamePaddingStart = 0.0f;
        int ivImageVisibility = 0;
        int textsVisibility = 0;
        boolean hasActivatedVolumeValue = false;
        int tvVolumeNameVisibility = 0;
        int volumeLayoutVisibility = 0;

        // Mask 0x81 means the volume type changed or a full pass is running. A null type matches
        // neither constant, so the up/down row and the slider are both hidden.
        if ((dirtyFlags & 0x81L) != 0) {
            boolean volumeTypeDigital = (volumeType) == (TIPO_CONTROLE.TIPO_DIGITAL);
            boolean volumeTypeAnalog = (volumeType) == (TIPO_CONTROLE.TIPO_ANALOGICO);
            // The higher bits set here and in the blocks below record which branch each boolean
            // took; in this method only 0x8000000 is read back.
            if((dirtyFlags & 0x81L) != 0) {
                if(volumeTypeDigital) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x81L) != 0) {
                if(volumeTypeAnalog) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                // A digital type shows the up/down button row and hides the slider, and an analog
                // type does the reverse. GONE means a hidden control takes no space.
                llUpDownVolumeVisibility = ((volumeTypeDigital) ? (View.VISIBLE) : (View.GONE));
                sliderVolumeVisibility = ((volumeTypeAnalog) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0xa2 covers room state, hasActivatedVolume and a full pass, because room state is
        // needed here and again for the volume section. safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0xa2L) != 0) {
                roomStateValue = ViewDataBinding.safeUnbox(roomState);
            if((dirtyFlags & 0x82L) != 0) {
                if(roomStateValue) {
                        dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0xa2L) != 0) {
                if(roomStateValue) {
                        // 0x8000000 records "room state is true" for the check after the volume
                        // block, so the volume flag gets read when the volume section depends on
                        // it.
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x82L) != 0) {
                // With the room on, the status icon is tinted cor_destaque and the status
                // container is shown; with it off, the icon gets the platform white and the
                // container is GONE. This runs only under mask 0x82, so a change of
                // hasActivatedVolume alone leaves the tint as it was.
                statusTint = ((roomStateValue) ? (getColorFromResource(ivStatus, R.color.cor_destaque)) : (getColorFromResource(ivStatus, android.R.color.white)));
                statusLayoutVisibility = ((roomStateValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // hasActivatedSource decides both the source image visibility and the start padding of the
        // volume name.
        if ((dirtyFlags & 0x84L) != 0) {
                boolean hasActivatedSourceValue = ViewDataBinding.safeUnbox(hasActivatedSource);
            if((dirtyFlags & 0x84L) != 0) {
                if(hasActivatedSourceValue) {
                        dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x1000000L;
                }
            }

                // getDimension returns pixels as a float. With a source the name is indented by
                // volume_name_margin_with_source, otherwise by volume_name_margin_with_out_source.
                volumeNamePaddingStart = ((hasActivatedSourceValue) ? (tvVolumeName.getResources().getDimension(R.dimen.volume_name_margin_with_source)) : (tvVolumeName.getResources().getDimension(R.dimen.volume_name_margin_with_out_source)));
                ivImageVisibility = ((hasActivatedSourceValue) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x90L) != 0) {
                boolean hasActivatedSourceTextsValue = ViewDataBinding.safeUnbox(hasActivatedSourceTexts);
            if((dirtyFlags & 0x90L) != 0) {
                if(hasActivatedSourceTextsValue) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // One flag shows or hides the title and the subtitle together.
                textsVisibility = ((hasActivatedSourceTextsValue) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xa0L) != 0) {
                // Reached only when the volume flag changed or on a full pass; otherwise
                // hasActivatedVolumeValue keeps its default of false.
                hasActivatedVolumeValue = ViewDataBinding.safeUnbox(hasActivatedVolume);
            if((dirtyFlags & 0xa0L) != 0) {
                if(hasActivatedVolumeValue) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                tvVolumeNameVisibility = ((hasActivatedVolumeValue) ? (View.VISIBLE) : (View.GONE));
        }
        // the volume layout also needs the volume state when only the room state changed
        if ((dirtyFlags & 0x8000000L) != 0) {
                // Example: only room state changed, to true, so dirty holds 0x2. The 0xa0 block
                // was skipped, but 0x8000000 was set above, so the flag is read here and
                // showVolumeLayout uses its real value. The inner 0xa0 test fails in that case, so
                // no branch bit is added.
                hasActivatedVolumeValue = ViewDataBinding.safeUnbox(hasActivatedVolume);
            if((dirtyFlags & 0xa0L) != 0) {
                if(hasActivatedVolumeValue) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        if ((dirtyFlags & 0xa2L) != 0) {
                // roomState && hasActivatedVolume
                boolean showVolumeLayout = ((roomStateValue) ? (hasActivatedVolumeValue) : (false));
            if((dirtyFlags & 0xa2L) != 0) {
                if(showVolumeLayout) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }

                volumeLayoutVisibility = ((showVolumeLayout) ? (View.VISIBLE) : (View.GONE));
        }

        // Each write uses the same mask as its computation, so views whose inputs did not change
        // are not touched.
        if ((dirtyFlags & 0x84L) != 0) {
                this.ivImage.setVisibility(ivImageVisibility);
                ViewBindingAdapter.setPaddingStart(this.tvVolumeName, volumeNamePaddingStart);
        }
        if ((dirtyFlags & 0x82L) != 0) {
                DataBindingAdaptersKt.setTint(this.ivStatus, statusTint);
                this.statusLayout.setVisibility(statusLayoutVisibility);
        }
        if ((dirtyFlags & 0x81L) != 0) {
                this.llUpDownVolume.setVisibility(llUpDownVolumeVisibility);
                this.sliderVolume.setVisibility(sliderVolumeVisibility);
        }
        if ((dirtyFlags & 0xa2L) != 0) {
                this.volumeLayout.setVisibility(volumeLayoutVisibility);
        }
        if ((dirtyFlags & 0x88L) != 0) {
                // TextViewBindingAdapter.setText returns early when the new text equals the
                // current one, so rebinding the same name does not reset the view.
                TextViewBindingAdapter.setText(this.tvEquipmentRoomName, roomName);
        }
        if ((dirtyFlags & 0x90L) != 0) {
                this.tvSubtitle.setVisibility(textsVisibility);
                this.tvTitle.setVisibility(textsVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
                // Mask 0xc0 covers only the text. The same view's visibility is written under 0xa0
                // and its padding under 0x84, so each property changes only with its own input.
                TextViewBindingAdapter.setText(this.tvVolumeName, volumeName);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
                this.tvVolumeName.setVisibility(tvVolumeNameVisibility);
        }
    }
}
