/*
 * Declares the binding for fragment_equipments_curtains, which exposes one RecyclerView, rvRooms,
 * and a bindable EquipmentsCurtainsAdapter. The static inflate and bind overloads without a
 * component call the overloads that take one, passing DataBindingUtil's default component. Those
 * overloads inflate or bind R.layout.fragment_equipments_curtains. Storing and applying the
 * adapter is left to the subclass's setAdapter.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.equipments.curtains.EquipmentsCurtainsAdapter;

public abstract class FragmentEquipmentsCurtainsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvRooms;

  /**
   * Returned by getAdapter; the subclass sets it on rvRooms at the next binding pass.
   */
  @Bindable
  protected EquipmentsCurtainsAdapter mAdapter;

  protected FragmentEquipmentsCurtainsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvRooms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRooms = rvRooms;
  }

  /**
   * The implementation in this document accepts null and then sets rvRooms' adapter to null.
   */
  public abstract void setAdapter(@Nullable EquipmentsCurtainsAdapter adapter);

  @Nullable
  public EquipmentsCurtainsAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * root may be null, and attachToRoot decides whether the inflated view is added to it.
   */
  @NonNull
  public static FragmentEquipmentsCurtainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsCurtainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsCurtainsBinding>inflateInternal(inflater, R.layout.fragment_equipments_curtains, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEquipmentsCurtainsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsCurtainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsCurtainsBinding>inflateInternal(inflater, R.layout.fragment_equipments_curtains, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_equipments_curtains; the cast depends on the view
   * coming from that layout.
   */
  public static FragmentEquipmentsCurtainsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEquipmentsCurtainsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentEquipmentsCurtainsBinding)bind(component, view, R.layout.fragment_equipments_curtains);
  }
}
