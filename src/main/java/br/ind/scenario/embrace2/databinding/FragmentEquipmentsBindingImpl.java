/*
 * Implements the fragment_equipments binding with one bound value, the EquipmentsAdapter, which
 * executeBindings sets on rvAtalhos. setAdapter marks flag 0x1 and requests a rebind, and
 * invalidateAll marks flag 0x2. executeBindings takes and clears the flags under a lock and sets
 * the adapter when either bit is set. No fields are observed, so onFieldChange has nothing to
 * handle.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class FragmentEquipmentsBindingImpl extends FragmentEquipmentsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Views with an id but no expression take slots 2 to 6, the
        // root takes slot 0, and rvAtalhos, the only bound view, takes slot 1.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.clAtalhos, 2);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.llAtalhos, 3);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.ivTemAtalhoEsquerda, 4);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.ivTemAtalhoDireita, 5);
        sViewsWithIds.put(br.ind.scenario.embrace2.R.id.flDevices, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentEquipmentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses seven slots: the root, rvAtalhos and the five views that have only an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentEquipmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this binding observes no fields.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the expression tags on the root and on rvAtalhos after mapBindings has used them
        // to find those views.
        this.rvAtalhos.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2, which passes the 0x3 mask in executeBindings. The
                // adapter is therefore applied even if setAdapter was never called, in which case
                // rvAtalhos gets null.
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
        // Only id 3 is accepted and other ids return false. A value that is not an
        // EquipmentsAdapter throws ClassCastException.
        if (3 == variableId) {
            setAdapter((br.ind.scenario.embrace2.features.equipments.EquipmentsAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable br.ind.scenario.embrace2.features.equipments.EquipmentsAdapter Adapter) {
        // Stores the value before setting the bit, so the pass that sees the bit reads this
        // adapter.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because there are no observed fields, so this method always returns
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setAdapter call during this
            // pass triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        br.ind.scenario.embrace2.features.equipments.EquipmentsAdapter adapter = mAdapter;
        // For example, after setAdapter alone the flags are 0x1, and 0x1 & 0x3 = 0x1, so the
        // adapter is set. With flags of 0, nothing happens.
        if ((dirtyFlags & 0x3L) != 0) {

            this.rvAtalhos.setAdapter(adapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): null
    flag mapping end*/
}
