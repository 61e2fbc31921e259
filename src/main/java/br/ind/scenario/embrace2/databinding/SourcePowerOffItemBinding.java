/*
 * Declares the typed view handle for one power-off row: four views from the source_power_off_item
 * layout and a bindable room. Its static inflate and bind helpers all end in the parent binding's
 * inflateInternal or bind, called with that layout id. Setting the room is left to a concrete
 * subclass, and getRoom only returns what was last stored.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.models.RoomToPowerOff;

public abstract class SourcePowerOffItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivUncheck;

  @NonNull
  public final LinearLayout lLDescription;

  @NonNull
  public final TextView tvRoomName;

  /**
   * Read by getRoom. It stays null until setRoom stores a value.
   */
  @Bindable
  protected RoomToPowerOff mRoom;

  /**
   * The views arrive already located and cast. They are kept as final fields so callers reach them
   * directly instead of searching the view tree.
   */
  protected SourcePowerOffItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCheck, ImageView ivUncheck, LinearLayout lLDescription, TextView tvRoomName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCheck = ivCheck;
    this.ivUncheck = ivUncheck;
    this.lLDescription = lLDescription;
    this.tvRoomName = tvRoomName;
  }

  public abstract void setRoom(@Nullable RoomToPowerOff room);

  @Nullable
  public RoomToPowerOff getRoom() {
    return mRoom;
  }

  @NonNull
  public static SourcePowerOffItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass DataBindingUtil.getDefaultComponent(), so the deprecated
    // variants do the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SourcePowerOffItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SourcePowerOffItemBinding>inflateInternal(inflater, R.layout.source_power_off_item, root, attachToRoot, component);
  }

  @NonNull
  public static SourcePowerOffItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SourcePowerOffItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the row is inflated detached; the caller must add
    // it to a container.
    return ViewDataBinding.<SourcePowerOffItemBinding>inflateInternal(inflater, R.layout.source_power_off_item, null, false, component);
  }

  public static SourcePowerOffItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SourcePowerOffItemBinding bind(@NonNull View view, @Nullable Object component) {
    // bind is asked for source_power_off_item, so view is expected to be the root of a layout
    // inflated from that file.
    return (SourcePowerOffItemBinding)bind(component, view, R.layout.source_power_off_item);
  }
}
