/*
 * Implements the activity-button binding by turning the nullable starting and on flags into the
 * visibility of two animation views. Each setter stores its value, sets a bit in mDirtyFlags under
 * the object's lock and asks for a rebind. executeBindings later copies and clears the bits in one
 * locked step, then updates only the views whose inputs changed. Bit 0x1 marks starting, 0x2 marks
 * on and 0x4 marks a full refresh. The constructor requests a full refresh so the first pass sets
 * both views.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

import com.airbnb.lottie.LottieAnimationView;

public class BotaoAtividadeViewBindingImpl extends BotaoAtividadeViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Only bButton is found by id, at slot 3. Slots 0 to 2 are filled from the layout's binding
    // tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bButton, 3);
  }
  // views
  @NonNull
  private final LottieAnimationView mboundView1;
  @NonNull
  private final LottieAnimationView mboundView2;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public BotaoAtividadeViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: 0 is the root container, 1 and 2 are the two animation views, and 3 is the
    // button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BotaoAtividadeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (br.ind.scenario.embrace2.componentes.Botao) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    // Clears the binding tags that mapBindings used to find these views.
    this.clContainer.setTag(null);
    this.mboundView1 = (com.airbnb.lottie.LottieAnimationView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (com.airbnb.lottie.LottieAnimationView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x4 on its own falls inside both the 0x5 and 0x7 masks, so
        // every view is refreshed.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any change, including the initial 0x4, has not yet been applied.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 29 and 17 are the ones the setters report through notifyPropertyChanged. Any other id
    // returns false and leaves state untouched. A non-Boolean value throws ClassCastException at
    // the cast.
    if (29 == variableId) {
      setStarting((Boolean) variable);
    }
    else if (17 == variableId) {
      setOn((Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStarting(@Nullable Boolean Starting) {
    // The field is written before the lock is taken. Only the dirty bits are guarded.
    this.mStarting = Starting;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }
  @Override
  public void setOn(@Nullable Boolean On) {
    this.mOn = On;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits together, so a setter running during this pass sets fresh bits
    // and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean starting = mStarting;
    java.lang.Boolean on = mOn;
    boolean androidxDatabindingViewDataBindingSafeUnboxStarting = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxOn = false;
    int startingViewVISIBLEViewGONE = 0;
    boolean startingOnOn = false;
    int onViewVISIBLEViewGONE1 = 0;

    // Mask 0x5 means starting changed or a full refresh was requested.
    if ((dirtyFlags & 0x5L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(starting)
        androidxDatabindingViewDataBindingSafeUnboxStarting = androidx.databinding.ViewDataBinding.safeUnbox(starting);


        // The inner check repeats the outer one. The 0x40 and 0x20 bits only record which branch
        // was taken and are not read later in this method.
        if((dirtyFlags & 0x5L) != 0) {

                // safeUnbox turns null into false. So starting=true gives View.VISIBLE for the
                // first animation, and null or false gives View.GONE.
                if (androidxDatabindingViewDataBindingSafeUnboxStarting) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(starting) ? View.VISIBLE : View.GONE
        startingViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxStarting) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Mask 0x7 covers any change, because the second view depends on both flags.
    if ((dirtyFlags & 0x7L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(on)
        androidxDatabindingViewDataBindingSafeUnboxOn = androidx.databinding.ViewDataBinding.safeUnbox(on);


        if((dirtyFlags & 0x7L) != 0) {

                if (androidxDatabindingViewDataBindingSafeUnboxOn) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }
    }
    // Bit 0x10 was set above only when on is true. Starting is read again here because the 0x5
    // block is skipped when only on changed.
    if ((dirtyFlags & 0x10L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(starting)
        androidxDatabindingViewDataBindingSafeUnboxStarting = androidx.databinding.ViewDataBinding.safeUnbox(starting);
        if((dirtyFlags & 0x5L) != 0) {

                if (androidxDatabindingViewDataBindingSafeUnboxStarting) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        // read (!androidx.databinding.ViewDataBinding.safeUnbox(starting)) && (androidx.databinding.ViewDataBinding.safeUnbox(on))
        startingOnOn = (!androidxDatabindingViewDataBindingSafeUnboxStarting) && (androidxDatabindingViewDataBindingSafeUnboxOn);
    }
    // startingOnOn stays false when on is false, because the 0x10 block was skipped. For example,
    // starting=false with on=true gives VISIBLE, starting=true with on=true gives GONE, and
    // on=null gives GONE.
    if ((dirtyFlags & 0x7L) != 0) {

        if((dirtyFlags & 0x7L) != 0) {

                if (startingOnOn) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
        }
                // read ((!androidx.databinding.ViewDataBinding.safeUnbox(starting)) && (androidx.databinding.ViewDataBinding.safeUnbox(on))) ? View.VISIBLE : View.GONE
        onViewVISIBLEViewGONE1 = ((startingOnOn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    // The first view is touched only when its input changed, which avoids redundant setVisibility
    // calls.
    if ((dirtyFlags & 0x5L) != 0) {
      this.mboundView1.setVisibility(startingViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x7L) != 0) {

      // Applied on every pass that has any dirty bit set.
      this.mboundView2.setVisibility(onViewVISIBLEViewGONE1);
    }
  }
}
