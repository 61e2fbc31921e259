/*
 * Binds a layout whose root is a ConstraintLayout holding a RecyclerView, and pushes an
 * EquipmentsRoomsAdapter and a GridLayoutManager into that list. Each setter stores its value,
 * raises one dirty bit and requests a rebind. executeBindings later takes and clears the bits,
 * then applies only the values whose bit, or the full-refresh bit 0x4, is set. The constructor
 * maps the inflated views, clears their binding tags and calls invalidateAll, so the first pass
 * always applies both values, even while they are still null.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentEquipmentsRoomsBindingImpl extends FragmentEquipmentsRoomsBinding  {

    /**
     * There are no included layouts and no extra id lookups, so mapBindings finds both views
     * through their binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // runtime variable
    private long mDirtyFlags = -1L;

    public FragmentEquipmentsRoomsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has two slots: the root at index 0 and the RecyclerView at index 1, matching
        // the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentEquipmentsRoomsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields nothing is observed here, so only calls to the two setters mark
        // work for the next pass.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvRooms.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because bit 0x4 alone makes every guarded block in
                // executeBindings run and earlier bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit from invalidateAll, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable id selects the typed setter. An unknown id returns false and leaves state
        // untouched, and an object of the wrong type fails the cast.
        if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.equipments.generic.EquipmentsRoomsAdapter) variable);
        }
        else if (15 == variableId) {
            setLayoutManager((androidx.recyclerview.widget.GridLayoutManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.equipments.generic.EquipmentsRoomsAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x1 marks the adapter. It is ORed in so that a pending layout-manager change is
            // kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLayoutManager(@Nullable androidx.recyclerview.widget.GridLayoutManager LayoutManager) {
        this.mLayoutManager = LayoutManager;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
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
            // The bits are read and cleared under the lock, so a setter racing with this pass
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        br.ind.scenario.embrace2.features.equipments.generic.EquipmentsRoomsAdapter adapter = mAdapter;
        androidx.recyclerview.widget.GridLayoutManager layoutManager = mLayoutManager;
        // Mask 0x5 is the adapter bit plus the full-refresh bit. Example: after only setAdapter
        // the flags are 0x1. Then 0x1 & 0x5 applies the adapter, while 0x1 & 0x6 is zero and the
        // layout manager is not reassigned.
        if ((dirtyFlags & 0x5L) != 0) {
            this.rvRooms.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.rvRooms.setLayoutManager(layoutManager);
        }
    }
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): layoutManager
        flag 2 (0x4L): null
    flag mapping end*/
}
