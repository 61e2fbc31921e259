/*
 * Binds the source power-off screen. The constructor maps the inflated views into a slot array,
 * hands them to the parent binding and schedules a first bind. setAdapter and setSourceName, or
 * setVariable with a numeric id, store a value, set a dirty bit and request a rebind.
 * executeBindings later takes and clears those bits under the lock, then pushes only the changed
 * values to rvElements and tvSourceName. mDirtyFlags is the state the setters and the bind pass
 * share.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class SourcePowerOffFragmentBindingImpl extends SourcePowerOffFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id go to fixed slots 3 to 11 of the bindings array. Slots 0 to 2 (the
        // root, tvSourceName and rvElements) are not listed here, so they are the views located
        // through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vReturn, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.clContent, 5);
        sViewsWithIds.put(R.id.lLDescription, 6);
        sViewsWithIds.put(R.id.ivIcon, 7);
        sViewsWithIds.put(R.id.vDivider, 8);
        sViewsWithIds.put(R.id.llButtons, 9);
        sViewsWithIds.put(R.id.acbAll, 10);
        sViewsWithIds.put(R.id.acbSelected, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SourcePowerOffFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count: one more than the highest slot index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SourcePowerOffFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags on the three bound views removes the markers that were used to locate
        // them during mapping.
        this.mboundView0.setTag(null);
        this.rvElements.setTag(null);
        this.tvSourceName.setTag(null);
        setRootTag(root);
        // The first bind is only scheduled here; the views show nothing from adapter or sourceName
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for everything dirty and is part of both masks in
                // executeBindings. After this call, 0x4 & 0x5 and 0x4 & 0x6 are both non-zero, so
                // the adapter and the text are both applied.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts as pending work, including the all-ones value the field
            // starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 28 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false and leaves the state untouched.
        if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffAdapter) variable);
        }
        else if (28 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x1 marks the adapter as changed. requestRebind then schedules executeBindings
            // rather than binding at once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            // Bit 0x2 marks the source name. Setting only the name leaves 0x1 clear, so the next
            // pass sets the text but not the adapter (0x2 & 0x5 == 0).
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
        // Reading and zeroing the flags under one lock means a setter that runs during this pass
        // sets bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals once, so each update in this pass uses the same values
        // even if a setter runs meanwhile.
        br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffAdapter adapter = mAdapter;
        java.lang.String sourceName = mSourceName;

        if ((dirtyFlags & 0x5L) != 0) {



                    rvElements.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSourceName, sourceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
