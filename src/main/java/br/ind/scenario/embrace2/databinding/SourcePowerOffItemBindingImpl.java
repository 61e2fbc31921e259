/*
 * Fills one power-off row from a RoomToPowerOff. setRoom, or setVariable with id 18, stores the
 * room, sets bit 0x1 and requests a rebind. executeBindings then reads the room's selected flag
 * and name to toggle the two check icons and set the row text. The constructor maps five view
 * slots, clears their tags and calls invalidateAll, which leaves bit 0x2 so the first pass runs
 * even before a room is set. mDirtyFlags is shared by the setters and the bind pass and guarded by
 * synchronizing on the binding.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class SourcePowerOffItemBindingImpl extends SourcePowerOffItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only lLDescription is found by id (slot 4). Slots 1 to 3 hold the views that carry
        // expressions and are matched through their layout tags.
        sViewsWithIds.put(R.id.lLDescription, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SourcePowerOffItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 is tvRoomName, 2 is ivUncheck, 3 is ivCheck and 4 is
        // lLDescription.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SourcePowerOffItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ivCheck comes from slot 3 and ivUncheck from slot 2. The order follows the parent
        // constructor's parameters, not the slot numbers, so swapping them would silently invert
        // the icons.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.ivCheck.setTag(null);
        this.ivUncheck.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRoomName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means everything is dirty. The 0x3 mask in executeBindings covers both
                // this bit and 0x1.
                mDirtyFlags = 0x2L;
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
        // 18 is the same id setRoom passes to notifyPropertyChanged. Other ids are rejected with
        // false.
        if (18 == variableId) {
            setRoom((br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoom(@Nullable br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The room is read once into a local, so all three view updates in this pass come from the
        // same object.
        br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff room = mRoom;
        java.lang.String roomRoomName = null;
        int roomSelectedIvCheckAndroidVisibleIvCheckVISIBLEIvCheckINVISIBLE = 0;
        int roomSelectedIvUncheckAndroidVisibleIvUncheckVISIBLEIvUncheckINVISIBLE = 0;
        boolean roomSelected = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null room the defaults stand: roomSelected is false and the name is null.
                // ivCheck becomes INVISIBLE, ivUncheck becomes VISIBLE, and the text is set from
                // null.
                if (room != null) {
                    // read room.selected
                    roomSelected = room.getSelected();
                    // read room.roomName
                    roomRoomName = room.getRoomName();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(roomSelected) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(!roomSelected) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read room.selected ? View.VISIBLE : View.INVISIBLE
                    roomSelectedIvCheckAndroidVisibleIvCheckVISIBLEIvCheckINVISIBLE = ((roomSelected) ? (View.VISIBLE) : (View.INVISIBLE));
                    // read room.selected ? View.INVISIBLE : View.VISIBLE
                    roomSelectedIvUncheckAndroidVisibleIvUncheckVISIBLEIvUncheckINVISIBLE = ((roomSelected) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The two visibilities are always opposite. With selected true, ivCheck is VISIBLE and
            // ivUncheck INVISIBLE; with false it is the reverse. INVISIBLE keeps each icon's
            // space, so toggling does not shift the row's layout.
            this.ivCheck.setVisibility(roomSelectedIvCheckAndroidVisibleIvCheckVISIBLEIvCheckINVISIBLE);
            this.ivUncheck.setVisibility(roomSelectedIvUncheckAndroidVisibleIvUncheckVISIBLEIvUncheckINVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoomName, roomRoomName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
