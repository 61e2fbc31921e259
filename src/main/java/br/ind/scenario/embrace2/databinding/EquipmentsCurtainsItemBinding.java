/*
 * Declares the binding type for a room's group of curtains: a status area with an icon image, the
 * room name text and a RecyclerView. It holds three bindable variables, room name, icon and an
 * EquipmentsCurtainAdapter. They are read through getters here and written only through abstract
 * setters that a concrete subclass implements. Inflating and binding go through ViewDataBinding
 * with the equipments_curtains_item layout and DataBindingUtil's default component unless one is
 * passed.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.equipments.curtains.adapter.EquipmentsCurtainAdapter;

public abstract class EquipmentsCurtainsItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clStatus;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final RecyclerView rvCurtains;

  @NonNull
  public final TextView tvEquipmentRoomName;

  @Bindable
  protected String mRoomName;

  /**
   * Boxed, so it stays null until setIcon gives it a value.
   */
  @Bindable
  protected Integer mIcon;

  /**
   * Only stored here; this class never attaches it to rvCurtains itself.
   */
  @Bindable
  protected EquipmentsCurtainAdapter mAdapter;

  /**
   * Each view field is assigned once from views the subclass has already resolved;
   * _localFieldCount tells the base class how many observable fields to track.
   */
  protected EquipmentsCurtainsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clStatus, ImageView ivStatus, RecyclerView rvCurtains,
      TextView tvEquipmentRoomName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clStatus = clStatus;
    this.ivStatus = ivStatus;
    this.rvCurtains = rvCurtains;
    this.tvEquipmentRoomName = tvEquipmentRoomName;
  }

  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  public abstract void setIcon(@Nullable Integer icon);

  @Nullable
  public Integer getIcon() {
    return mIcon;
  }

  public abstract void setAdapter(@Nullable EquipmentsCurtainAdapter adapter);

  @Nullable
  public EquipmentsCurtainAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static EquipmentsCurtainsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the group is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsCurtainsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EquipmentsCurtainsItemBinding>inflateInternal(inflater, R.layout.equipments_curtains_item, root, attachToRoot, component);
  }

  @NonNull
  public static EquipmentsCurtainsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsCurtainsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view's layout parameters are not resolved against any
    // container.
    return ViewDataBinding.<EquipmentsCurtainsItemBinding>inflateInternal(inflater, R.layout.equipments_curtains_item, null, false, component);
  }

  public static EquipmentsCurtainsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EquipmentsCurtainsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of an equipments_curtains_item hierarchy; the base result is
    // cast to this type.
    return (EquipmentsCurtainsItemBinding)bind(component, view, R.layout.equipments_curtains_item);
  }
}
