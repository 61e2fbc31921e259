/*
 * Implements the menu-tab binding, which makes no view updates: setRoomName only stores the name,
 * and executeBindings only clears the dirty bits. The constructor still maps seven views, clears
 * the root's binding tag and calls invalidateAll. As a result, hasPendingBindings reports true
 * until the first pass runs.
 */
package br.ind.scenario.embrace2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public class EmbraceMenuTabBindingImpl extends EmbraceMenuTabBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // All six inner views are found by id. Only the root at slot 0 comes from its binding tag.
    sViewsWithIds.put(R.id.clTopButtons, 1);
    sViewsWithIds.put(R.id.vBackground, 2);
    sViewsWithIds.put(R.id.acbTopButtonRoom, 3);
    sViewsWithIds.put(R.id.acbTopButtonGlobalActivities, 4);
    sViewsWithIds.put(R.id.acbTopButtonEquipments, 5);
    sViewsWithIds.put(R.id.acbTopButtonAV, 6);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public EmbraceMenuTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Slots 0 to 6. Slots 3 to 6 hold the four top buttons in the reverse of their field order.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private EmbraceMenuTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (br.ind.scenario.embrace2.componentes.VibrateImageButton) bindings[6]
        , (br.ind.scenario.embrace2.componentes.VibrateImageButton) bindings[5]
        , (br.ind.scenario.embrace2.componentes.VibrateImageButton) bindings[4]
        , (br.ind.scenario.embrace2.componentes.VibrateImageButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.view.View) bindings[2]
        );
    this.clContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks a pending pass so that hasPendingBindings returns true. executeBindings then only
        // clears it.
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
    // Accepts id 20 so callers can set roomName through the generic setVariable path.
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
    // Sets no dirty bit and requests no rebind, because executeBindings never reads the name.
    this.mRoomName = RoomName;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view depends on a variable here, so clearing the bits is the whole pass.
      mDirtyFlags = 0;
    }
  }
}
