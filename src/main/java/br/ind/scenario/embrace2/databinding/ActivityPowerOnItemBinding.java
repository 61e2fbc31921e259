/*
 * Typed view binding for the activity_power_on_item layout. It exposes the room container, the
 * check and uncheck icons, a description block and the room name text, plus a bindable
 * ActivityToPowerOn. Every inflate and bind overload resolves to ViewDataBinding with
 * R.layout.activity_power_on_item, using DataBindingUtil's default component when none is given.
 * setActivity is left abstract for the implementing class, which stores the value and schedules
 * the redraw.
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
import br.ind.scenario.embrace2.features.multiroom.models.ActivityToPowerOn;

public abstract class ActivityPowerOnItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoom;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivUncheck;

  @NonNull
  public final LinearLayout lLDescription;

  @NonNull
  public final TextView tvRoomName;

  /**
   * Returned by getActivity; it changes only through the subclass's setActivity.
   */
  @Bindable
  protected ActivityToPowerOn mActivity;

  protected ActivityPowerOnItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoom, ImageView ivCheck, ImageView ivUncheck, LinearLayout lLDescription,
      TextView tvRoomName) {
    // The subclass passes the five views already located in the inflated layout; they are kept as
    // public final fields for direct access.
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoom = clRoom;
    this.ivCheck = ivCheck;
    this.ivUncheck = ivUncheck;
    this.lLDescription = lLDescription;
    this.tvRoomName = tvRoomName;
  }

  public abstract void setActivity(@Nullable ActivityToPowerOn activity);

  @Nullable
  public ActivityToPowerOn getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated item is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityPowerOnItemBinding>inflateInternal(inflater, R.layout.activity_power_on_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPowerOnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must place the root view itself.
    return ViewDataBinding.<ActivityPowerOnItemBinding>inflateInternal(inflater, R.layout.activity_power_on_item, null, false, component);
  }

  @NonNull
  public static ActivityPowerOnItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPowerOnItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from activity_power_on_item.
    return (ActivityPowerOnItemBinding)bind(component, view, R.layout.activity_power_on_item);
  }
}
