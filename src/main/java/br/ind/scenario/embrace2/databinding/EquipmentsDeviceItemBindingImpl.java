/*
 * Drives a device list item from two values: an icon for the image and a selection flag that shows
 * or hides a marker view. Setters store the value, set a dirty bit under the lock and request a
 * rebind. executeBindings clears the bits and updates only the views whose bit is set, or both
 * when the full-refresh bit 0x4 is set.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class EquipmentsDeviceItemBindingImpl extends EquipmentsDeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both maps are null, so mapBindings locates all three views from the layout alone, at
        // slots 0 to 2.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.view.View mboundView2;

    public EquipmentsDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private EquipmentsDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both masks in executeBindings, so this one bit forces both the
                // image and the marker to be rewritten.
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

    /**
     * Id 14 goes to setIsSelected and id 12 to setIcon, the same ids they pass to
     * notifyPropertyChanged; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (12 == variableId) {
            setIcon((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setIcon(@Nullable java.lang.Integer Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Nothing observable is registered, so this always returns false.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean IsSelected = mIsSelected;
        java.lang.Integer Icon = mIcon;
        int isSelectedIsVisible = 0;
        boolean isSelectedSafeUnbox = false;

        if ((dirtyFlags & 0x5L) != 0) {
                    // safeUnbox turns a null Boolean into false, so an unset or null selection
                    // hides the marker instead of throwing.
                    isSelectedSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(IsSelected);
                    if ((dirtyFlags & 0x5L) != 0) {
                        dirtyFlags |= isSelectedSafeUnbox ? 0x10L : 0x8L;
                    }
                    // INVISIBLE, unlike GONE, keeps the marker's space, so toggling selection
                    // leaves the item's layout size unchanged.
                    isSelectedIsVisible = (isSelectedSafeUnbox) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // Example: after setIsSelected(true) alone the flags are 0x1. Since 0x1 & 0x6 is zero the
        // icon is left alone, while 0x1 & 0x5 is nonzero and the marker is shown.
        if ((dirtyFlags & 0x6L) != 0) {
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setImageUrl(this.mboundView1, (java.lang.String) null, (java.lang.Integer) Icon, (android.graphics.drawable.Drawable) null);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView2.setVisibility(isSelectedIsVisible);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): icon
        flag 2 (0x4L): null
    flag mapping end*/
}
