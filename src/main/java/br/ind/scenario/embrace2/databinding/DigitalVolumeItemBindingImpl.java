/*
 * Implements the volume-item binding, whose only dynamic work is copying roomName into the
 * tvVolumeName label. setRoomName stores the name, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2 instead. executeBindings clears the bits under the lock and writes the
 * text when either bit was set.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class DigitalVolumeItemBindingImpl extends DigitalVolumeItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the row and the three buttons are found by id. Slots 0 and 1, the root and the label,
    // come from binding tags.
    sViewsWithIds.put(R.id.llUpDownVolume, 2);
    sViewsWithIds.put(R.id.btnDown, 3);
    sViewsWithIds.put(R.id.btnUp, 4);
    sViewsWithIds.put(R.id.btnMute, 5);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DigitalVolumeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots, 0 to 5, matching the indices used in the cast list below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DigitalVolumeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[3]
        , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[5]
        , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the tags that were used to locate the bound views.
    this.tvVolumeName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 on its own is enough, because the 0x3 mask in executeBindings covers it.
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
    // Id 20 is also the id setRoomName passes to notifyPropertyChanged. Any other id returns
    // false.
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
      dirtyFlags = mDirtyFlags;
      // Reset together with the copy, so a name set during the pass schedules another pass.
      mDirtyFlags = 0;
    }
    java.lang.String roomName = mRoomName;

    if ((dirtyFlags & 0x3L) != 0) {

      // Runs on the first pass even before any name is set, because invalidateAll set 0x2. A null
      // roomName is passed to the adapter as it stands.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumeName, roomName);
    }
  }
}
