/*
 * Concrete binding for the rooms layout: it resolves the views once, keeps a bitmask of stale
 * inputs, and copies the adapter into the RecyclerView during a binding pass. setRoomsAdapter sets
 * bit 0x1 and requests a rebind. executeBindings then applies the adapter when bit 0x1 or the
 * invalidate bit 0x2 is set.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class FragmentRoomsSourcersBindingImpl extends FragmentRoomsSourcersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // flMultirromModal is found by its id rather than by a binding tag, and it lands in slot 2
        // of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flMultirromModal, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRoomsSourcersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a three-slot array: slot 0 holds the
        // ConstraintLayout root, slot 1 the tagged RecyclerView and slot 2 the FrameLayout mapped
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentRoomsSourcersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvElements.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and executeBindings tests with the mask 0x3, so
                // this pushes the adapter again even when it has not changed.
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
        // Only variable id 22, the roomsAdapter variable here, is accepted; any other id returns
        // false so the caller can tell that it was ignored.
        if (22 == variableId) {
            setRoomsAdapter((br.ind.scenario.embrace2.features.multiroom.RoomsSourcesAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRoomsAdapter(@Nullable br.ind.scenario.embrace2.features.multiroom.RoomsSourcesAdapter RoomsAdapter) {
        this.mRoomsAdapter = RoomsAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of the property are notified first; the adapter itself reaches the view later,
        // when executeBindings runs.
        notifyPropertyChanged(22);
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
            // Snapshot and reset under the lock, so a setter racing with this pass sets bits for
            // the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.RecyclerView.Adapter roomsAdapterAdapter = null;
        br.ind.scenario.embrace2.features.multiroom.RoomsSourcesAdapter roomsAdapter = mRoomsAdapter;

        if ((dirtyFlags & 0x3L) != 0) {
                roomsAdapterAdapter = roomsAdapter;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.rvElements.setAdapter(roomsAdapterAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomsAdapter
        flag 1 (0x2L): null
    flag mapping end*/
}
