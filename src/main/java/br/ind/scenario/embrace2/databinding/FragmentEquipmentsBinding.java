/*
 * Declares the binding for the fragment_equipments layout. It keeps six of the layout's views as
 * public final fields, holds a bindable EquipmentsAdapter and offers static inflate and bind
 * factories. Each factory without a component argument passes DataBindingUtil's default component
 * to the matching overload, which inflates or binds R.layout.fragment_equipments. Applying the
 * adapter is left to the subclass's setAdapter.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.equipments.EquipmentsAdapter;

public abstract class FragmentEquipmentsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAtalhos;

  @NonNull
  public final FrameLayout flDevices;

  @NonNull
  public final ImageView ivTemAtalhoDireita;

  @NonNull
  public final ImageView ivTemAtalhoEsquerda;

  @NonNull
  public final LinearLayout llAtalhos;

  @NonNull
  public final RecyclerView rvAtalhos;

  @Bindable
  protected EquipmentsAdapter mAdapter;

  /**
   * The subclass finds the views and passes them in, so each field is set once here and never
   * changes.
   */
  protected FragmentEquipmentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAtalhos, FrameLayout flDevices, ImageView ivTemAtalhoDireita,
      ImageView ivTemAtalhoEsquerda, LinearLayout llAtalhos, RecyclerView rvAtalhos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAtalhos = clAtalhos;
    this.flDevices = flDevices;
    this.ivTemAtalhoDireita = ivTemAtalhoDireita;
    this.ivTemAtalhoEsquerda = ivTemAtalhoEsquerda;
    this.llAtalhos = llAtalhos;
    this.rvAtalhos = rvAtalhos;
  }

  /**
   * The implementation in this document stores the adapter, marks it dirty and schedules a rebind;
   * null is accepted.
   */
  public abstract void setAdapter(@Nullable EquipmentsAdapter adapter);

  @Nullable
  public EquipmentsAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * If attachToRoot is true, the inflated layout is added to root. root may be null.
   */
  @NonNull
  public static FragmentEquipmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsBinding>inflateInternal(inflater, R.layout.fragment_equipments, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching the view to anything.
   */
  @NonNull
  public static FragmentEquipmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEquipmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEquipmentsBinding>inflateInternal(inflater, R.layout.fragment_equipments, null, false, component);
  }

  /**
   * Binds a view that was already inflated from fragment_equipments; the cast depends on the view
   * coming from that layout.
   */
  public static FragmentEquipmentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEquipmentsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEquipmentsBinding)bind(component, view, R.layout.fragment_equipments);
  }
}
