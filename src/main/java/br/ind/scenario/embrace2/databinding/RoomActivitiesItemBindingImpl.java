/*
 * Concrete binding for one room row. It keeps a 64-bit dirty mask with one bit per input plus an
 * invalidate-all bit, and on each binding pass it turns the stale inputs into view updates.
 * Setters store the value, set their bit, notify observers and request a rebind. executeBindings
 * snapshots and clears the mask, derives the visibility values and the placeholder drawable, then
 * writes only to views whose input bit or the invalidate bit is set. roomCode and viewModel are
 * stored without touching the mask, so changing only those never triggers a pass.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class RoomActivitiesItemBindingImpl extends RoomActivitiesItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the ConstraintLayout is found by id, in slot 6; the other views are located by
        // their binding tags.
        sViewsWithIds.put(R.id.clRoom, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public RoomActivitiesItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the LinearLayout root, 1 the room ImageView, 2 and 3 the two
        // TextViews, 4 the Lottie status view, 5 the list and 6 the constraint container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RoomActivitiesItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.lavStatus.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.rvElements.setTag(null);
        this.tvRoomName.setTag(null);
        this.tvVolName.setTag(null);
        // The tags used for lookup are cleared above; setRootTag marks the root so bind can return
        // this instance later, and invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the invalidate-all bit (flag 9), and every mask tested in
                // executeBindings includes it, so this forces a write to every bound view.
                mDirtyFlags = 0x200L;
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
        // Dispatches a numeric variable id to its typed setter; a value of the wrong type fails
        // the cast with ClassCastException, and an unknown id returns false.
        if (13 == variableId) {
            setImage((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setShowSourceName((java.lang.Boolean) variable);
        }
        else if (19 == variableId) {
            setRoomCode((java.lang.Integer) variable);
        }
        else if (26 == variableId) {
            setShowStatus((java.lang.Boolean) variable);
        }
        else if (20 == variableId) {
            setRoomName((java.lang.String) variable);
        }
        else if (23 == variableId) {
            setShowActivities((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setActivitiesAdapter((br.ind.scenario.embrace2.features.multiroom.adapters.ActivitiesAdapter) variable);
        }
        else if (28 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else if (32 == variableId) {
            setViewModel((br.ind.scenario.embrace2.features.souce.SourceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each tracked setter follows the same order: store the value, set its bit under the lock,
     * notify the property id, then request a rebind; the views change only when executeBindings
     * runs.
     */
    public void setImage(@Nullable java.lang.String Image) {
        this.mImage = Image;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setShowSourceName(@Nullable java.lang.Boolean ShowSourceName) {
        this.mShowSourceName = ShowSourceName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public void setRoomCode(@Nullable java.lang.Integer RoomCode) {
        // Stores the value only, with no dirty bit, notification or rebind, and executeBindings
        // never reads roomCode.
        this.mRoomCode = RoomCode;
    }
    public void setShowStatus(@Nullable java.lang.Boolean ShowStatus) {
        this.mShowStatus = ShowStatus;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setRoomName(@Nullable java.lang.String RoomName) {
        this.mRoomName = RoomName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setShowActivities(@Nullable java.lang.Boolean ShowActivities) {
        this.mShowActivities = ShowActivities;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setActivitiesAdapter(@Nullable br.ind.scenario.embrace2.features.multiroom.adapters.ActivitiesAdapter ActivitiesAdapter) {
        this.mActivitiesAdapter = ActivitiesAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setViewModel(@Nullable br.ind.scenario.embrace2.features.souce.SourceViewModel ViewModel) {
        // Also stores the value only; no view in this pass reads the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means that a setter called during this pass sets
            // a fresh bit and triggers another pass rather than being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read once into locals so the whole pass uses one consistent set of values
        // even if a setter runs concurrently.
        java.lang.String image = mImage;
        java.lang.Boolean showSourceName = mShowSourceName;
        java.lang.Boolean showStatus = mShowStatus;
        java.lang.String roomName = mRoomName;
        java.lang.Boolean showActivities = mShowActivities;
        br.ind.scenario.embrace2.features.multiroom.adapters.ActivitiesAdapter activitiesAdapter = mActivitiesAdapter;
        java.lang.String sourceName = mSourceName;
        // These defaults of 0 equal View.VISIBLE, but each one is used only when its own mask
        // matched, and in that case it has been recomputed.
        int tvVolNameShowSourceNameViewGone = 0;
        int showStatusViewGone = 0;
        int rvElementsShowActivitiesViewGone = 0;
        android.graphics.drawable.Drawable mboundView1AndroidDrawableRoomAmbienteDrawable = null;

        // Worked case: setShowSourceName(null) sets 0x2, so 0x202 matches. safeUnbox turns null
        // into false and tvVolName gets View.GONE, while its text is left alone unless 0x80 or
        // 0x200 is also set.
        if ((dirtyFlags & 0x202L) != 0) {
                // a null value counts as false
                boolean showSourceNameJavaLangBooleanFalse = ViewDataBinding.safeUnbox(showSourceName);
                if((dirtyFlags & 0x202L) != 0) {
                    if(showSourceNameJavaLangBooleanFalse) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // read showSourceName ? View.VISIBLE : View.GONE
                tvVolNameShowSourceNameViewGone = ((showSourceNameJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same pattern for the status animation: 0x8 or 0x200 recomputes it, and null or false
        // hides lavStatus.
        if ((dirtyFlags & 0x208L) != 0) {
                boolean showStatusJavaLangBooleanFalse = ViewDataBinding.safeUnbox(showStatus);
                if((dirtyFlags & 0x208L) != 0) {
                    if(showStatusJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // read showStatus ? View.VISIBLE : View.GONE
                showStatusViewGone = ((showStatusJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same again for the activities list: 0x20 or 0x200 recomputes whether rvElements is
        // shown.
        if ((dirtyFlags & 0x220L) != 0) {
                boolean showActivitiesJavaLangBooleanFalse = ViewDataBinding.safeUnbox(showActivities);
                if((dirtyFlags & 0x220L) != 0) {
                    if(showActivitiesJavaLangBooleanFalse) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read showActivities ? View.VISIBLE : View.GONE
                rvElementsShowActivitiesViewGone = ((showActivitiesJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The placeholder is resolved through AppCompatResources with the ImageView's context, and
        // only when the image or everything is stale.
        if ((dirtyFlags & 0x201L) != 0) {
                // read @drawable/placeholder_ambiente
                mboundView1AndroidDrawableRoomAmbienteDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.placeholder_ambiente);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            this.lavStatus.setVisibility(showStatusViewGone);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // Runs under the same 0x201 condition as the drawable lookup above, so the placeholder
            // has always been resolved before it is passed here.
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setImageUrl(this.mboundView1, image, null, mboundView1AndroidDrawableRoomAmbienteDrawable);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            this.rvElements.setVisibility(rvElementsShowActivitiesViewGone);
        }
        // Adapter and visibility of rvElements are driven by separate bits, so replacing the
        // adapter (0x40) does not recompute visibility, and the reverse also holds.
        if ((dirtyFlags & 0x240L) != 0) {
            this.rvElements.setAdapter(activitiesAdapter);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoomName, roomName);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            this.tvVolName.setVisibility(tvVolNameShowSourceNameViewGone);
        }
        // tvVolName is written by two independent inputs: showSourceName sets its visibility
        // above, and sourceName sets its text here.
        if ((dirtyFlags & 0x280L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolName, sourceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): image
        flag 1 (0x2L): showSourceName
        flag 2 (0x4L): roomCode
        flag 3 (0x8L): showStatus
        flag 4 (0x10L): roomName
        flag 5 (0x20L): showActivities
        flag 6 (0x40L): activitiesAdapter
        flag 7 (0x80L): sourceName
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
        flag 10 (0x400L): showActivities false
        flag 11 (0x800L): showActivities true
        flag 12 (0x1000L): showSourceName false
        flag 13 (0x2000L): showSourceName true
        flag 14 (0x4000L): showStatus false
        flag 15 (0x8000L): showStatus true
    flag mapping end*/
}
