/*
 * Pushes an ActivityToPowerOn into one list item. The name goes to tvRoomName. When selected,
 * ivCheck is shown and ivUncheck hidden, and the reverse otherwise. INVISIBLE rather than GONE
 * keeps the hidden icon's space, so the layout does not shift. Dirty bits in mDirtyFlags connect
 * setActivity and invalidateAll to the deferred executeBindings pass.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn;

public class ActivityPowerOnItemBindingImpl extends ActivityPowerOnItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // lLDescription has no binding expression and is mapped by id to slot 4; the other four views
    // are found through tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lLDescription, 4);
  }

  private long mDirtyFlags = -1L;

  public ActivityPowerOnItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityPowerOnItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order: 0 is the root, 3 is ivCheck, 2 is ivUncheck, 4 is lLDescription and 1 is
    // tvRoomName.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[3]
        , (ImageView) bindings[2]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[1]
        );
    // lLDescription is absent from these calls; it was located through sViewsWithIds.
    this.clRoom.setTag(null);
    this.ivCheck.setTag(null);
    this.ivUncheck.setTag(null);
    this.tvRoomName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 falls inside the 0x3 mask, so the next pass rewrites both icons and the name.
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
    // Only variable id 2 is accepted; other ids return false.
    if (2 == variableId) {
      setActivity((ActivityToPowerOn) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable ActivityToPowerOn Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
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
      // The bits are taken and cleared atomically, so a setActivity that lands during binding
      // triggers a fresh pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int ivCheckVisibilityActivitySelectedVISIBLEINVISIBLE = 0;
    boolean activitySelected = false;
    int ivUncheckVisibilityActivitySelectedINVISIBLEVISIBLE = 0;
    String activityName = null;
    ActivityToPowerOn Activity = mActivity;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null activity leaves selected false and the name null, so the unchecked icon shows, the
      // check is hidden and the text is cleared.
      if (Activity != null) {
        // read activity.selected
        activitySelected = Activity.getSelected();
        // read activity.name
        activityName = Activity.getName();
      }
      if ((dirtyFlags & 0x3L) != 0) {
        // Bits 0x4 through 0x20 only record the branch taken and are not read afterwards.
        if (activitySelected) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (activitySelected) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }


      // read activity.selected ? View.VISIBLE : View.INVISIBLE
      ivCheckVisibilityActivitySelectedVISIBLEINVISIBLE = (activitySelected) ? View.VISIBLE : View.INVISIBLE;
      // read activity.selected ? View.INVISIBLE : View.VISIBLE
      ivUncheckVisibilityActivitySelectedINVISIBLEVISIBLE = (activitySelected) ? View.INVISIBLE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.ivCheck.setVisibility(ivCheckVisibilityActivitySelectedVISIBLEINVISIBLE);
      this.ivUncheck.setVisibility(ivUncheckVisibilityActivitySelectedINVISIBLEVISIBLE);
      TextViewBindingAdapter.setText(this.tvRoomName, activityName);
    }
  }

}
