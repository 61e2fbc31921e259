/*
 * Each setter stores its value, sets a bit in mDirtyFlags, notifies listeners and requests a
 * rebind; executeBindings later copies only the changed values into the RecyclerView and the
 * source-name text. invalidateAll sets the full-rebind bit so both updates run, and that is how
 * the first pass after construction happens. Reads and writes of mDirtyFlags stay inside
 * synchronized blocks so bits set from another thread are not lost.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class RoomActivityPowerOnFragmentBindingImpl extends RoomActivityPowerOnFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the bindings-array slot for views that carry no expression; slots 0, 1 and 2 are
        // not listed, and the constructor reads them as the root, tvSourceName and rvElements.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vReturn, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.clContent, 5);
        sViewsWithIds.put(R.id.lLDescription, 6);
        sViewsWithIds.put(R.id.ivIcon, 7);
        sViewsWithIds.put(R.id.vDivider, 8);
        sViewsWithIds.put(R.id.acbOk, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RoomActivityPowerOnFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the bindings-array length, covering slots 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RoomActivityPowerOnFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvElements.setTag(null);
        this.tvSourceName.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply both values, still null at that point, even
        // though no setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x4 alone falls inside both masks that
                // executeBindings tests, 0x5 and 0x6.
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
        // The ids match those passed to notifyPropertyChanged in the setters; any other id returns
        // false so the caller knows this layout has no such variable.
        if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnAdapter) variable);
        }
        else if (28 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during binding sets a fresh
        // bit for its own rebind instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnAdapter adapter = mAdapter;
        java.lang.String sourceName = mSourceName;

        // Example: after only setSourceName the flags are 0x2; 0x2 & 0x5 is 0, so the adapter is
        // left alone, while 0x2 & 0x6 is 2 and the text is set.
        if ((dirtyFlags & 0x5L) != 0) {

            this.rvElements.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSourceName, sourceName);
        }
    }
    // dirty flags: 0x1 adapter, 0x2 sourceName, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
