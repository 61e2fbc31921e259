/*
 * Keeps a room list item in step with five values. The room name and the extra text fill two text
 * views, the on state and device type go to two images through setDeviceType, and a flag chooses
 * whether the status image or the extra block is visible. Setters store a value, set one dirty bit
 * under the lock and request a rebind. executeBindings takes and clears the bits and writes only
 * the views whose inputs changed, with 0x20 forcing all of them.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class EquipmentsRoomItemBindingImpl extends EquipmentsRoomItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // clStatus is found by id at slot 6; slots 0 to 5 come from the layout through
        // mapBindings, seven slots in all.
        sViewsWithIds.put(R.id.clStatus, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;

    public EquipmentsRoomItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EquipmentsRoomItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6, 2 and 1 become the base class's clStatus, ivStatus and tvEquipmentRoomName.
        // Slot 0 is the root, slot 3 is the container shown when hasAdditional is true, slot 4 is
        // the text for additional, and slot 5 is a second image passed to setDeviceType.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.ivStatus.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvEquipmentRoomName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every mask used by executeBindings, so setting it alone schedules a
                // rewrite of all five bound views.
                mDirtyFlags = 0x20L;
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

    /**
     * Ids 21, 11, 31, 20 and 4 map to the setters that report the same ids through
     * notifyPropertyChanged. An unknown id returns false, and a value of the wrong type fails at
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (21 == variableId) {
            setRoomState((java.lang.Boolean) variable);
        }
        else if (11 == variableId) {
            setHasAdditional((java.lang.Boolean) variable);
        }
        else if (31 == variableId) {
            setType((br.ind.scenario.embrace2.objetos.TipoDispositivo) variable);
        }
        else if (20 == variableId) {
            setRoomName((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setAdditional((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRoomState(@Nullable java.lang.Boolean RoomState) {
        this.mRoomState = RoomState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setHasAdditional(@Nullable java.lang.Boolean HasAdditional) {
        this.mHasAdditional = HasAdditional;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setType(@Nullable br.ind.scenario.embrace2.objetos.TipoDispositivo Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setRoomName(@Nullable java.lang.String RoomName) {
        this.mRoomName = RoomName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setAdditional(@Nullable java.lang.String Additional) {
        this.mAdditional = Additional;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so this never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked block means a setter that runs mid-pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean RoomState = mRoomState;
        java.lang.Boolean HasAdditional = mHasAdditional;
        br.ind.scenario.embrace2.objetos.TipoDispositivo Type = mType;
        java.lang.String RoomName = mRoomName;
        java.lang.String Additional = mAdditional;
        boolean roomStateSafeUnboxIvStatusTypeToDrawableInt0 = false;
        int hasAdditionalIvStatusAndroidViewViewINVISIBLEAndroidViewViewVISIBLE = 0;
        int hasAdditionalMboundView3AndroidViewViewVISIBLEAndroidViewViewINVISIBLE = 0;
        boolean roomStateSafeUnboxMboundView5TypeToDrawableInt0 = false;
        boolean hasAdditionalSafeUnbox = false;

        // Mask 0x25 covers roomState, type or a full refresh. A null roomState unboxes to false,
        // so both images receive setDeviceType with false instead of failing.
        if ((dirtyFlags & 0x25L) != 0) {
                    roomStateSafeUnboxIvStatusTypeToDrawableInt0 = androidx.databinding.ViewDataBinding.safeUnbox(RoomState);
                    roomStateSafeUnboxMboundView5TypeToDrawableInt0 = androidx.databinding.ViewDataBinding.safeUnbox(RoomState);
        }
        if ((dirtyFlags & 0x22L) != 0) {
                    hasAdditionalSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(HasAdditional);
                    if ((dirtyFlags & 0x22L) != 0) {
                        dirtyFlags |= hasAdditionalSafeUnbox ? 0x200L : 0x100L;
                    }
                    if ((dirtyFlags & 0x22L) != 0) {
                        dirtyFlags |= hasAdditionalSafeUnbox ? 0x40L : 0x80L;
                    }
                    // The two visibilities are opposite. hasAdditional true hides the status image
                    // and shows the slot 3 container, while false or null does the reverse, so
                    // each pass leaves exactly one of them visible.
                    hasAdditionalIvStatusAndroidViewViewINVISIBLEAndroidViewViewVISIBLE = (hasAdditionalSafeUnbox) ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    hasAdditionalMboundView3AndroidViewViewVISIBLEAndroidViewViewINVISIBLE = (hasAdditionalSafeUnbox) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.ivStatus.setVisibility(hasAdditionalIvStatusAndroidViewViewINVISIBLEAndroidViewViewVISIBLE);
            this.mboundView3.setVisibility(hasAdditionalMboundView3AndroidViewViewVISIBLEAndroidViewViewINVISIBLE);
        }
        // ivStatus receives its image here whether or not it is currently visible. Example: after
        // setType alone the flags are 0x4, which hits 0x25 but not 0x22, 0x30 or 0x28, so only the
        // two images are refreshed.
        if ((dirtyFlags & 0x25L) != 0) {
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setDeviceType(this.ivStatus, Type, roomStateSafeUnboxIvStatusTypeToDrawableInt0);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setDeviceType(this.mboundView5, Type, roomStateSafeUnboxMboundView5TypeToDrawableInt0);
        }
        // 0x30 is additional or a full refresh, and 0x28 is roomName or a full refresh, so the two
        // texts update independently of each other and of the images.
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, Additional);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEquipmentRoomName, RoomName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomState
        flag 1 (0x2L): hasAdditional
        flag 2 (0x4L): type
        flag 3 (0x8L): roomName
        flag 4 (0x10L): additional
        flag 5 (0x20L): null
    flag mapping end*/
}
