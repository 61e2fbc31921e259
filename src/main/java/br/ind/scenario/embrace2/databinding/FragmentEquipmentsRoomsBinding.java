/*
 * Declares the binding for fragment_equipments_rooms, which exposes the RecyclerView rvRooms and
 * two bindable values: an EquipmentsRoomsAdapter and a GridLayoutManager. Both setters are
 * abstract, so a subclass decides how and when each value is applied. The getters only return the
 * stored fields, which stay null until set. The static inflate and bind overloads without a
 * component use DataBindingUtil's default component to inflate or bind
 * R.layout.fragment_equipments_rooms.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.equipments.generic.EquipmentsRoomsAdapter;

public abstract class FragmentEquipmentsRoomsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvRooms;

  @Bindable
  protected EquipmentsRoomsAdapter mAdapter;

  /**
   * Returned by getLayoutManager; it stays null until a subclass's setLayoutManager stores one.
   */
  @Bindable
  protected GridLayoutManager mLayoutManager;

  /**
   * The subclass finds rvRooms and passes it in, and the field is set once.
   */
  protected FragmentEquipmentsRoomsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvRooms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvRooms = rvRooms;
  }

  public abstract void setAdapter(@Nullable EquipmentsRoomsAdapter adapter);

  public abstract void setLayoutManager(@Nullable GridLayoutManager layoutManager);

  @Nullable
  public EquipmentsRoomsAdapter getAdapter() {
    return mAdapter;
  }

  @Nullable
  public GridLayoutManager getLayoutManager() {
    return mLayoutManager;
  }

  /**
   * root may be null, and attachToRoot decides whether the new view is added to it.
   */
  @NonNull
  public static FragmentEquipmentsRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsRoomsBinding>inflateInternal(inflater, R.layout.fragment_equipments_rooms, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching the view.
   */
  @NonNull
  public static FragmentEquipmentsRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsRoomsBinding>inflateInternal(inflater, R.layout.fragment_equipments_rooms, null, false, component);
  }

  /**
   * Binds an existing view inflated from fragment_equipments_rooms; the cast depends on the view
   * coming from that layout.
   */
  public static FragmentEquipmentsRoomsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEquipmentsRoomsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentEquipmentsRoomsBinding)bind(component, view, R.layout.fragment_equipments_rooms);
  }
}
