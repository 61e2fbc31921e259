/*
 * Declares the typed view handles for the fragment_svisual_projeto_gerado layout, an app bar and a
 * RecyclerView, with no bindable variables. It also holds static factories that inflate the layout
 * or attach to an existing view. Every factory ends in ViewDataBinding.inflateInternal or bind
 * with this layout id, and the subclass holds the rebind bookkeeping.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentSvisualProjetoGeradoBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0
   * because nothing here is observed.
   */
  protected FragmentSvisualProjetoGeradoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentSvisualProjetoGeradoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil to the overload that does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSvisualProjetoGeradoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSvisualProjetoGeradoBinding>inflateInternal(inflater, br.ind.scenario.embrace2.R.layout.fragment_svisual_projeto_gerado, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSvisualProjetoGeradoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSvisualProjetoGeradoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSvisualProjetoGeradoBinding>inflateInternal(inflater, br.ind.scenario.embrace2.R.layout.fragment_svisual_projeto_gerado, null, false, component);
  }

  public static FragmentSvisualProjetoGeradoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSvisualProjetoGeradoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast succeeds only when view is the root of this layout, since bind resolves the binding
    // by that layout id.
    return (FragmentSvisualProjetoGeradoBinding)bind(component, view, br.ind.scenario.embrace2.R.layout.fragment_svisual_projeto_gerado);
  }
}
