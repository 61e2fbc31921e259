/*
 * Renders the image news screen by showing one of two ImageViews according to the Boolean in the
 * view model's displayAgain LiveData. setViewModel and the LiveData change callback raise dirty
 * bits. executeBindings then reads the view model, re-registers the observer on its current
 * displayAgain, unboxes the value and gives the two images opposite visibilities. The OK button
 * and the checkbox row are only located here and get no data.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class FragmentImageNewsBindingImpl extends FragmentImageNewsBinding  {

    /**
     * sViewsWithIds places the two views found by id at slots 3 and 4 of the bindings array. Slots
     * 0 to 2 hold the tagged scroll view and the two image views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.acbOk, 3);
        sViewsWithIds.put(R.id.llCheckBox, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    // runtime variable
    private long mDirtyFlags = -1L;

    public FragmentImageNewsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are five slots: the root, the two tagged image views, then the two views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentImageNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field: slot 0 tracks the displayAgain LiveData registered in
        // executeBindings.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the full refresh, and since it falls inside mask 0x7 every block in
                // executeBindings runs.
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
        // Id 32 is the only variable this layout accepts; any other id returns false.
        if (32 == variableId) {
            setViewModel((br.ind.scenario.embrace2.tela.novidades.image.ImageNewsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable br.ind.scenario.embrace2.tela.novidades.image.ImageNewsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks a new view model, which forces displayAgain to be read and
            // re-registered from it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 matches the registration made with local id 0 in executeBindings, which
                // is why the object is cast to the Boolean LiveData.
                return onChangeViewModelDisplayAgain((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDisplayAgain(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDisplayAgain, int fieldId) {
        // The LiveData observer reports each change with field id 0. This raises bit 0x1 and
        // returns true so that the base class schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared under the lock, so changes that arrive during this
            // pass stay pending for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelDisplayAgainJavaLangBooleanFalseViewVISIBLEViewModelDisplayAgainJavaLangBooleanTrueViewGONE = 0;
        int viewModelDisplayAgainJavaLangBooleanTrueViewVISIBLEViewModelDisplayAgainJavaLangBooleanFalseViewGONE = 0;
        br.ind.scenario.embrace2.tela.novidades.image.ImageNewsViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDisplayAgain = null;
        boolean viewModelDisplayAgainJavaLangBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue = false;

        if ((dirtyFlags & 0x7L) != 0) {


            // With no view model, displayAgain stays null, and registering null below drops any
            // observer left on a previous LiveData.
            if (viewModel != null) {
                // read viewModel.displayAgain
                viewModelDisplayAgain = viewModel.getDisplayAgain();
            }
            // Registering on every pass moves the observer to the new LiveData when the view model
            // is replaced. LiveData only delivers changes once a lifecycle owner is attached to
            // the binding.
            updateLiveDataRegistration(0, viewModelDisplayAgain);


            // read viewModel.displayAgain.getValue()
            androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDisplayAgain != null ? viewModelDisplayAgain.getValue() : null);
            // By this point the unboxed value is known, and a null view model, null LiveData or
            // null value all count as false.
            if ((dirtyFlags & 0x7L) != 0) {
                if (androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read viewModel.displayAgain.getValue() ? View.VISIBLE : View.GONE
            viewModelDisplayAgainJavaLangBooleanTrueViewVISIBLEViewModelDisplayAgainJavaLangBooleanFalseViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read !(viewModel.displayAgain.getValue())
            viewModelDisplayAgainJavaLangBooleanFalse = !androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue;
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelDisplayAgainJavaLangBooleanFalse) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // read viewModel.displayAgain.getValue() ? View.GONE : View.VISIBLE
            viewModelDisplayAgainJavaLangBooleanFalseViewVISIBLEViewModelDisplayAgainJavaLangBooleanTrueViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDisplayAgainGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Both visibilities come from the same value, so they always stay opposite. True shows the
        // first image and hides the second, while false (including null) hides the first and shows
        // the second.
        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView1.setVisibility(viewModelDisplayAgainJavaLangBooleanTrueViewVISIBLEViewModelDisplayAgainJavaLangBooleanFalseViewGONE);
            this.mboundView2.setVisibility(viewModelDisplayAgainJavaLangBooleanFalseViewVISIBLEViewModelDisplayAgainJavaLangBooleanTrueViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.displayAgain
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
