/*
 * Declares the typed view handles and the single bindable adapter for the fragment_rooms_sourcers
 * layout, plus static factories that inflate that layout or attach to an already inflated view.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with this layout id. The concrete
 * subclass supplies setRoomsAdapter and the rebind logic that pushes the adapter into rvElements.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.RoomsSourcesAdapter;

public abstract class FragmentRoomsSourcersBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flMultirromModal;

  @NonNull
  public final RecyclerView rvElements;

  /**
   * Holds the last adapter passed to setRoomsAdapter; it stays null until one is set, and a null
   * value is bound to the list as it is.
   */
  @Bindable
  protected RoomsSourcesAdapter mRoomsAdapter;

  protected FragmentRoomsSourcersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flMultirromModal, RecyclerView rvElements) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flMultirromModal = flMultirromModal;
    this.rvElements = rvElements;
  }

  /**
   * Implementations store the adapter and schedule a rebind, so the value reaches rvElements only
   * on the next binding pass, not during this call.
   */
  public abstract void setRoomsAdapter(@Nullable RoomsSourcesAdapter roomsAdapter);

  @Nullable
  public RoomsSourcesAdapter getRoomsAdapter() {
    return mRoomsAdapter;
  }

  @NonNull
  public static FragmentRoomsSourcersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component from DataBindingUtil to the four-argument overload,
    // which does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoomsSourcersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_rooms_sourcers, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRoomsSourcersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoomsSourcersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_rooms_sourcers, null, false, component);
  }

  public static FragmentRoomsSourcersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRoomsSourcersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a fragment_rooms_sourcers layout, since bind
    // looks the binding up by that layout id.
    return (FragmentRoomsSourcersBinding)bind(component, view, R.layout.fragment_rooms_sourcers);
  }
}
