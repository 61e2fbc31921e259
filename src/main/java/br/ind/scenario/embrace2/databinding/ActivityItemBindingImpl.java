/*
 * Pushes an ActivityState into the activity_item views. The state's name becomes the button text,
 * the activated flag sets 50f of horizontal padding, the starting flag shows one Lottie view, and
 * a second Lottie view shows only when activated and not starting. setState and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the same lock and applies the values. All shared state lives in mDirtyFlags, guarded by
 * synchronized(this).
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.ind.scenario.embrace2.features.multiroom.models.ActivityState;
import br.ind.scenario.embrace2.util.DataBindingAdaptersKt;
import br.ind.scenario.embrace2.visual.EmbraceAppCompatButton;

import com.airbnb.lottie.LottieAnimationView;

public class ActivityItemBindingImpl extends ActivityItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Bit 0x1 means the state was set and 0x2 means full invalidation. The starting value of -1 (all
   * bits set) is replaced by 0x2 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mboundView0;

  @NonNull
  private final LottieAnimationView mboundView2;

  @NonNull
  private final LottieAnimationView mboundView3;

  public ActivityItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four view slots; sViewsWithIds is null, so all four views are found through their binding
    // tags rather than by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is the root ConstraintLayout, slot 1 the button, and slots 2 and 3 the two Lottie
    // views.
    super(bindingComponent, root, 0, (EmbraceAppCompatButton) bindings[1]);
    mboundView0 = (ConstraintLayout) bindings[0];
    mboundView0.setTag(null);
    mboundView2 = (LottieAnimationView) bindings[2];
    mboundView2.setTag(null);
    mboundView3 = (LottieAnimationView) bindings[3];
    mboundView3.setTag(null);
    sbButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so earlier bits are dropped; 0x2 lies inside the 0x3 mask, so the
      // next pass refreshes every view.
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
    // Only variable id 30 is accepted; any other id returns false so the caller knows the value
    // was not taken.
    if (30 == variableId) {
      setState((ActivityState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setState(@Nullable ActivityState State) {
    this.mState = State;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of getState are told before the rebind is requested.
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so there are no observed fields to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setState arriving mid-binding sets fresh bits
      // and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    float sbButtonPaddingHorizontal = 0f;
    String stateName = null;
    boolean stateIdle = false;
    int mboundView2VisibilityProcess_controls = 0;
    boolean mboundView2VisibilityIdleGetValueJavaLangBooleanFalseJavaLangBooleanTrue = false;
    ActivityState State = mState;
    int mboundView3VisibilityIdleGetValueJavaLangBooleanFalseMboundView3VisibilityProcessSharedVisible = 0;
    boolean stateProcess = false;
    boolean stateIdleGetValueJavaLangBooleanFalse = false;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null state the defaults apply: null text, 0f padding, both Lottie views GONE and
      // the button not activated.
      if (State != null) {
        // read state.name
        stateName = State.getName();
        // read state.activated
        stateIdle = State.getActivated();
        // read state.starting
        stateProcess = State.getStarting();
      }
      if ((dirtyFlags & 0x3L) != 0) {
        // Bits 0x4 through 0x200 record the branch taken only in the local copy; of these, only
        // 0x200 is read later.
        if (stateIdle) {
          dirtyFlags |= 0x20L;
          dirtyFlags |= 0x200L;
        }
        else {
          dirtyFlags |= 0x10L;
          dirtyFlags |= 0x100L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (stateProcess) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }


      // read state.activated ? 50f : 0f
      sbButtonPaddingHorizontal = (stateIdle) ? 50f : 0f;
      // read state.starting ?  View.VISIBLE :  View.GONE
      mboundView2VisibilityProcess_controls = (stateProcess) ? View.VISIBLE : View.GONE;
    }
    // 0x200 is set only when activated, so !starting is computed only then; otherwise it stays
    // false, and the ternary below would not use it anyway.
    if ((dirtyFlags & 0x200L) != 0) {
      // read !state.starting
      stateIdleGetValueJavaLangBooleanFalse = !stateProcess;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // read state.activated ? !state.starting : false
      mboundView2VisibilityIdleGetValueJavaLangBooleanFalseJavaLangBooleanTrue = (stateIdle) ? stateIdleGetValueJavaLangBooleanFalse : false;
      if (mboundView2VisibilityIdleGetValueJavaLangBooleanFalseJavaLangBooleanTrue) {
        dirtyFlags |= 0x80L;
      }
      else {
        dirtyFlags |= 0x40L;
      }
      // read (state.activated && !state.starting) ? View.VISIBLE : View.GONE
      mboundView3VisibilityIdleGetValueJavaLangBooleanFalseMboundView3VisibilityProcessSharedVisible = (mboundView2VisibilityIdleGetValueJavaLangBooleanFalseJavaLangBooleanTrue) ? View.VISIBLE : View.GONE;
    }

    if ((dirtyFlags & 0x3L) != 0) {
      this.mboundView2.setVisibility(mboundView2VisibilityProcess_controls);
      this.mboundView3.setVisibility(mboundView3VisibilityIdleGetValueJavaLangBooleanFalseMboundView3VisibilityProcessSharedVisible);
      DataBindingAdaptersKt.setPaddingHorizontal(this.sbButton, sbButtonPaddingHorizontal);
      // The button's activated look follows the starting flag, not the activated flag.
      DataBindingAdaptersKt.setIsActivated(this.sbButton, stateProcess);
      TextViewBindingAdapter.setText(this.sbButton, stateName);
    }
  }

}
