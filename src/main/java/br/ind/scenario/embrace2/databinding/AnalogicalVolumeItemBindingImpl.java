/*
 * Writes the bound room name into tvVolumeName, the only view with a binding expression. The
 * slider and the mute button are only located and held for direct use. setRoomName and
 * invalidateAll set dirty bits, and executeBindings applies the text in a later pass after taking
 * the bits under lock.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public class AnalogicalVolumeItemBindingImpl extends AnalogicalVolumeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These two views carry no expressions, so they are mapped by id to slots 2 and 3.
    sViewsWithIds.put(R.id.sliderVolume, 2);
    sViewsWithIds.put(R.id.btnMute, 3);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  public AnalogicalVolumeItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: 0 is the root LinearLayout, 1 is tvVolumeName found by its tag, and 2 and 3 are
    // the id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private AnalogicalVolumeItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (EmbraceImageButton) bindings[3]
        , (SliderVolume) bindings[2]
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvVolumeName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 lies within the 0x3 mask checked in executeBindings, so the label is rewritten on the
      // next pass.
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
    // Only variable id 20 is taken; any other id returns false.
    if (20 == variableId) {
      setRoomName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRoomName(@Nullable String RoomName) {
    this.mRoomName = RoomName;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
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
      // Taking and clearing the bits under the lock keeps a concurrent setRoomName from being
      // lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String roomName = mRoomName;

    // Runs when either the name was set (0x1) or everything was invalidated (0x2); a null name is
    // passed through to setText as is.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.tvVolumeName, roomName);
    }
  }

}
