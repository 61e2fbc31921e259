/*
 * Keeps a curtains list item in step with three values: an icon for the status image, an adapter
 * for the curtain list and a room name for the title text. Each setter stores its value, sets one
 * bit in mDirtyFlags under the object lock and requests a rebind. executeBindings then takes and
 * clears the bits in one locked step and touches only the views whose bit is set, or all of them
 * when the full-refresh bit 0x8 is set. The constructor maps the views before calling
 * invalidateAll, so the first pass writes all three.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class EquipmentsCurtainsItemBindingImpl extends EquipmentsCurtainsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // clStatus is located by its id and stored at slot 4, the slot the constructor passes on
        // as the status container; slots 0 to 3 are filled by mapBindings from the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clStatus, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public EquipmentsCurtainsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EquipmentsCurtainsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.ivStatus.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvCurtains.setTag(null);
        this.tvEquipmentRoomName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces any pending bits with 0x8 alone. Every mask
                // in executeBindings includes 0x8, so the next pass rewrites the image, the
                // adapter and the text.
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

    /**
     * Id 12, 3 or 20 goes to the setter that reports the same id through notifyPropertyChanged.
     * Any other id returns false and changes nothing, and a value of the wrong type fails at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setIcon((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter) variable);
        }
        else if (20 == variableId) {
            setRoomName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIcon(@Nullable java.lang.Integer Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setRoomName(@Nullable java.lang.String RoomName) {
        this.mRoomName = RoomName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, since the count passed to super is 0, so this always
     * returns false.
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
        // Copying and zeroing the flags in one locked step means a setter that runs during this
        // pass leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer Icon = mIcon;
        br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter Adapter = mAdapter;
        java.lang.String RoomName = mRoomName;

        // Each mask is one variable bit plus 0x8. After setRoomName alone the flags are 0x4, so
        // 0x4 & 0x9 and 0x4 & 0xa are zero and only the text is written.
        if ((dirtyFlags & 0x9L) != 0) {
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setImageUrl(this.ivStatus, (java.lang.String) null, (java.lang.Integer) Icon, (android.graphics.drawable.Drawable) null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.rvCurtains.setAdapter(Adapter);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEquipmentRoomName, RoomName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): adapter
        flag 2 (0x4L): roomName
        flag 3 (0x8L): null
    flag mapping end*/
}
