/*
 * Gives typed access to the nine views of the room_activity_power_on_fragment layout and holds two
 * bindable values, a source name and a RoomActivityPowerOnAdapter. The static inflate and bind
 * factories build an instance through ViewDataBinding, which finds the views once and passes them
 * to the constructor. A concrete subclass implements the setters and decides when the values reach
 * the views. The getters only return the last value stored, not what the views currently display.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.dialogs.on.RoomActivityPowerOnAdapter;

public abstract class RoomActivityPowerOnFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton acbOk;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout lLDescription;

  @NonNull
  public final RecyclerView rvElements;

  @NonNull
  public final TextView tvSourceName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vReturn;

  /**
   * Last value given to setSourceName, null until one is set; the subclass reads it when it
   * rebinds the source-name text.
   */
  @Bindable
  protected String mSourceName;

  @Bindable
  protected RoomActivityPowerOnAdapter mAdapter;

  /**
   * Views arrive already located, in parameter order; the final fields are set only here, and
   * _localFieldCount goes to ViewDataBinding as the number of observable fields the subclass
   * watches.
   */
  protected RoomActivityPowerOnFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton acbOk, ConstraintLayout clContent, ImageView ivIcon,
      ConstraintLayout lLDescription, RecyclerView rvElements, TextView tvSourceName,
      TextView tvTitle, View vDivider, View vReturn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acbOk = acbOk;
    this.clContent = clContent;
    this.ivIcon = ivIcon;
    this.lLDescription = lLDescription;
    this.rvElements = rvElements;
    this.tvSourceName = tvSourceName;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vReturn = vReturn;
  }

  /**
   * Storing the value does not update tvSourceName at once; the implementation records the change
   * and schedules a rebind.
   */
  public abstract void setSourceName(@Nullable String sourceName);

  @Nullable
  public String getSourceName() {
    return mSourceName;
  }

  public abstract void setAdapter(@Nullable RoomActivityPowerOnAdapter adapter);

  @Nullable
  public RoomActivityPowerOnAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Delegates with the default binding component; with attachToRoot false, root only supplies
   * layout parameters and the view is not added to it.
   */
  @NonNull
  public static RoomActivityPowerOnFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivityPowerOnFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RoomActivityPowerOnFragmentBinding>inflateInternal(inflater, R.layout.room_activity_power_on_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root view is detached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static RoomActivityPowerOnFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivityPowerOnFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RoomActivityPowerOnFragmentBinding>inflateInternal(inflater, R.layout.room_activity_power_on_fragment, null, false, component);
  }

  /**
   * Binds a view already inflated from room_activity_power_on_fragment instead of inflating a new
   * one.
   */
  public static RoomActivityPowerOnFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RoomActivityPowerOnFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (RoomActivityPowerOnFragmentBinding)bind(component, view, R.layout.room_activity_power_on_fragment);
  }
}
