/*
 * Gives typed access to the seven named views of one room_activity_power_on_item row and holds two
 * bindable values, a RoomActivitiesToPowerOn room and an ActivityPowerOnAdapter. Instances come
 * from the static inflate and bind factories, which locate the views and pass them to the
 * constructor. The concrete subclass implements setRoom and setAdapter and turns those values into
 * view state on rebind.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.dialogs.on.ActivityPowerOnAdapter;
import br.ind.scenario.embrace2.features.multiroom.models.RoomActivitiesToPowerOn;

import com.airbnb.lottie.LottieAnimationView;

public abstract class RoomActivityPowerOnItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoom;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivUncheck;

  @NonNull
  public final LinearLayout lLDescription;

  @NonNull
  public final LottieAnimationView lavStatus;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvSourceName;

  /**
   * Room last passed to setRoom; the subclass derives the row's texts and visibilities from it,
   * and null leaves them at their defaults.
   */
  @Bindable
  protected RoomActivitiesToPowerOn mRoom;

  /**
   * Adapter last passed to setAdapter; the subclass hands it to a RecyclerView inside the row that
   * has no public field here.
   */
  @Bindable
  protected ActivityPowerOnAdapter mAdapter;

  /**
   * Takes views already located by ViewDataBinding; the final fields are assigned only here, so
   * they stay fixed for the binding's life.
   */
  protected RoomActivityPowerOnItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clRoom, ImageView ivCheck, ImageView ivUncheck,
      LinearLayout lLDescription, LottieAnimationView lavStatus, TextView tvRoomName,
      TextView tvSourceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoom = clRoom;
    this.ivCheck = ivCheck;
    this.ivUncheck = ivUncheck;
    this.lLDescription = lLDescription;
    this.lavStatus = lavStatus;
    this.tvRoomName = tvRoomName;
    this.tvSourceName = tvSourceName;
  }

  /**
   * Setting the room does not redraw the row at once; the implementation marks it changed and
   * schedules a rebind.
   */
  public abstract void setRoom(@Nullable RoomActivitiesToPowerOn room);

  @Nullable
  public RoomActivitiesToPowerOn getRoom() {
    return mRoom;
  }

  public abstract void setAdapter(@Nullable ActivityPowerOnAdapter adapter);

  @Nullable
  public ActivityPowerOnAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Uses the default binding component; passing the parent with attachToRoot false gives the row
   * its parent's layout parameters without adding it.
   */
  @NonNull
  public static RoomActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RoomActivityPowerOnItemBinding>inflateInternal(inflater, R.layout.room_activity_power_on_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row gets no parent layout parameters.
   */
  @NonNull
  public static RoomActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RoomActivityPowerOnItemBinding>inflateInternal(inflater, R.layout.room_activity_power_on_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from room_activity_power_on_item.
   */
  public static RoomActivityPowerOnItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RoomActivityPowerOnItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (RoomActivityPowerOnItemBinding)bind(component, view, R.layout.room_activity_power_on_item);
  }
}
