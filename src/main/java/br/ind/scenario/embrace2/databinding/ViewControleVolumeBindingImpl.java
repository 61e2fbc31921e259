/*
 * Connects the volume-control layout to its binding: the constructor gathers the seven views into
 * slots, untags the root and schedules a first pass. The layout has no variables or expressions.
 * So dirty bit 0x1 only marks a pending pass, and executeBindings clears it without touching any
 * view.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;

public class ViewControleVolumeBindingImpl extends ViewControleVolumeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6 are found by view id; slot 0 is the root, which becomes clVolume.
        sViewsWithIds.put(R.id.tvFonteDispositivoVolume, 1);
        sViewsWithIds.put(R.id.sliderVolume, 2);
        sViewsWithIds.put(R.id.llUpDownVolume, 3);
        sViewsWithIds.put(R.id.btnDown, 4);
        sViewsWithIds.put(R.id.btnUp, 5);
        sViewsWithIds.put(R.id.btnMute, 6);
    }
    /**
     * Only bit 0x1 is used. It starts as all ones, and invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ViewControleVolumeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewControleVolumeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[4]
            , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[6]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Only the root carries a tag to clear, since every other view is found by id.
        this.clVolume.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks a pass as pending; hasPendingBindings stays true until executeBindings
                // consumes the bit.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    /**
     * No observable fields are registered, so no field change requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only consumes the pending bit; with nothing bound, no view is changed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
