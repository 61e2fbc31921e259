/*
 * Binds one power-on row: setRoom and setAdapter store a value, set dirty bit 0x1 or 0x2, notify
 * listeners and request a rebind. executeBindings then turns the room into texts and visibilities
 * and passes the adapter to a RecyclerView inside the row. Beyond the low bits, executeBindings
 * ORs branch bits into its local copy of the flags, and those decide whether later blocks
 * recompute the check-icon state. All access to mDirtyFlags is synchronized so a setter on another
 * thread cannot lose its bit.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class RoomActivityPowerOnItemBindingImpl extends RoomActivityPowerOnItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only clRoom and lLDescription, which carry no expressions, are listed; slots 0 to 6 are
        // read in the constructor as the root and the views bound below.
        sViewsWithIds.put(R.id.clRoom, 7);
        sViewsWithIds.put(R.id.lLDescription, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView6;

    public RoomActivityPowerOnItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the bindings-array length, covering slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RoomActivityPowerOnItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.ivCheck.setTag(null);
        this.ivUncheck.setTag(null);
        this.lavStatus.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The inner RecyclerView in slot 6 has no public field; it is reached only through its
        // visibility and adapter bindings.
        this.mboundView6 = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.mboundView6.setTag(null);
        this.tvRoomName.setTag(null);
        this.tvSourceName.setTag(null);
        setRootTag(root);
        // The first rebind therefore runs with a null room and adapter unless the setters are
        // called before it executes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both first-level masks that executeBindings tests, 0x5 and 0x6,
                // so every view update runs.
                mDirtyFlags = 0x4L;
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
        // 18 and 3 match the ids passed to notifyPropertyChanged by setRoom and setAdapter; any
        // other id returns false.
        if (18 == variableId) {
            setRoom((br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn) variable);
        }
        else if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.multiroom.dialogs.on.ActivityPowerOnAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRoom(@Nullable br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn Room) {
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.multiroom.dialogs.on.ActivityPowerOnAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter running during binding
        // leaves its own bit for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null room produces: no texts, zero activities and not
        // selected.
        int roomActivityCount = 0;
        int roomSourceOnNameVisibility = 0;
        int ivCheckVisibility = 0;
        boolean roomSelected = false;
        java.util.List<br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn> room1Activities = null;
        java.lang.String room1SourceOnName = null;
        br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn room = mRoom;
        int activitiesRecyclerVisibility = 0;
        br.ind.scenario.embrace2.features.multiroom.dialogs.on.ActivityPowerOnAdapter adapter = mAdapter;
        java.lang.String roomRoomName = null;
        boolean roomSelectedNot = false;
        int ivUncheckVisibility = 0;

        if ((dirtyFlags & 0x5L) != 0) {


            // With a null room every read is skipped; sourceOnName stays null, so lavStatus and
            // tvSourceName become GONE, the count is 0, so the inner list is GONE, and both check
            // icons end up INVISIBLE.
            if (room != null) {
                // read room.activities
                room1Activities = room.getActivities();
                // read room.sourceOnName
                room1SourceOnName = room.getSourceOnName();
                // read room.selected
                roomSelected = room.getSelected();
                // read room.roomName
                roomRoomName = room.getRoomName();
            }


            // read room.activities.size()
            roomActivityCount = room1Activities != null ? room1Activities.size() : 0;
            boolean roomSourceOnNameNotNull = false;
            boolean roomSourceOnNameNotNull1 = false;
            // read room.sourceOnName != null
            roomSourceOnNameNotNull = (room1SourceOnName) != (null);
            boolean roomSelected1 = false;
            roomSourceOnNameNotNull1 = roomSourceOnNameNotNull;
            roomSelected1 = roomSelected;
            // read !room.selected
            roomSelectedNot = !roomSelected;

            // The bits ORed here only record which branch each condition took in this pass; 0x10
            // for selected and 0x1000 for not selected are the ones read again below.
            if ((dirtyFlags & 0x5L) != 0) {
                if(roomSourceOnNameNotNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if(roomSelected1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if(roomSelectedNot) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // read room.activities.size() > 1
                boolean roomActivityCount1 = roomActivityCount > 1;
            // read room.sourceOnName != null ? View.VISIBLE : View.GONE
            roomSourceOnNameVisibility = ((roomSourceOnNameNotNull1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            // More than one activity shows the inner list; one or none hides it with GONE.
            if((dirtyFlags & 0x5L) != 0) {
                if(roomActivityCount1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // read room.activities.size() > 1 ? View.VISIBLE : View.GONE
            activitiesRecyclerVisibility = ((roomActivityCount1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean roomActivityCountEq1 = false;
        boolean roomSelected11 = false;
        int roomSelected1Ivcheckview = 0;
        int roomSelectedIvuncheckviewInvisible = 0;

        // Runs whenever the room block ran, since exactly one of 0x10 and 0x1000 was set there;
        // after only setAdapter neither is set and the count goes unused.
        if ((dirtyFlags & 0x1010L) != 0) {

                // read room.activities.size() == 1
                roomActivityCountEq1 = roomActivityCount == 1;
            if((dirtyFlags & 0x1010L) != 0) {
                if(roomActivityCountEq1) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // Equals the count-is-one test; it gates both check icons below.
            roomSelected11 = ((roomActivityCountEq1) ? (true) : (false));
        }

        // Example: selected with 1 activity gives ivCheck VISIBLE and ivUncheck INVISIBLE, and not
        // selected with 1 gives the reverse. Any count other than 1 leaves both INVISIBLE, keeping
        // their space while the inner list shows for counts above 1.
        if ((dirtyFlags & 0x5L) != 0) {

                // read room.selected && room.activities.size() == 1 ? View.VISIBLE : View.INVISIBLE
                roomSelected1Ivcheckview = ((roomSelected && roomSelected11) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));


                // read !room.selected && room.activities.size() == 1 ? View.VISIBLE : View.INVISIBLE
                roomSelectedIvuncheckviewInvisible = ((roomSelectedNot && roomSelected11) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            ivCheckVisibility = roomSelected1Ivcheckview;
            ivUncheckVisibility = roomSelectedIvuncheckviewInvisible;
        }
        // One mask covers all room-derived views, so a room change rewrites every text and
        // visibility together.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivCheck.setVisibility(ivCheckVisibility);
            this.ivUncheck.setVisibility(ivUncheckVisibility);
            this.lavStatus.setVisibility(roomSourceOnNameVisibility);
            this.mboundView6.setVisibility(activitiesRecyclerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoomName, roomRoomName);
            // tvSourceName shares lavStatus's visibility, so both appear only when sourceOnName is
            // not null.
            this.tvSourceName.setVisibility(roomSourceOnNameVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSourceName, room1SourceOnName);
        }
        // Only an adapter change or a full rebind resets the inner list's adapter; a room change
        // alone leaves it attached.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView6.setAdapter(adapter);
        }
    }
    // dirty flags: 0x1 room, 0x2 adapter, 0x4 full rebind; higher bits record the branch taken by each binding expression
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
