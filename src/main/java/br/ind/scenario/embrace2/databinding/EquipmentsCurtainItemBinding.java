/*
 * Declares the binding type for one curtain row: three buttons and a slider as final view fields,
 * plus a bindable Curtain that a subclass turns into view state through setCurtain. Every static
 * inflate and bind method ends in ViewDataBinding's inflateInternal or bind with the
 * equipments_curtain_item layout, using DataBindingUtil's default component unless one is passed.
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

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain;
import br.ind.scenario.embrace2.visual.components.EmbraceButton;

public abstract class EquipmentsCurtainItemBinding extends ViewDataBinding {
  @NonNull
  public final EmbraceButton ebClose;

  @NonNull
  public final EmbraceButton ebOpen;

  @NonNull
  public final EmbraceButton ebPause;

  @NonNull
  public final SliderVolume svSlider;

  /**
   * Returned by getCurtain; in this class it is only read, and it is assigned through the abstract
   * setCurtain.
   */
  @Bindable
  protected Curtain mCurtain;

  /**
   * The views arrive already resolved; _localFieldCount tells the base class how many observable
   * fields to track.
   */
  protected EquipmentsCurtainItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmbraceButton ebClose, EmbraceButton ebOpen, EmbraceButton ebPause, SliderVolume svSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ebClose = ebClose;
    this.ebOpen = ebOpen;
    this.ebPause = ebPause;
    this.svSlider = svSlider;
  }

  public abstract void setCurtain(@Nullable Curtain curtain);

  @Nullable
  public Curtain getCurtain() {
    return mCurtain;
  }

  @NonNull
  public static EquipmentsCurtainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the row is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsCurtainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EquipmentsCurtainItemBinding>inflateInternal(inflater, R.layout.equipments_curtain_item, root, attachToRoot, component);
  }

  @NonNull
  public static EquipmentsCurtainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsCurtainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view's layout parameters are not resolved against any
    // container.
    return ViewDataBinding.<EquipmentsCurtainItemBinding>inflateInternal(inflater, R.layout.equipments_curtain_item, null, false, component);
  }

  public static EquipmentsCurtainItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EquipmentsCurtainItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of an equipments_curtain_item hierarchy; the base result is
    // cast to this type.
    return (EquipmentsCurtainItemBinding)bind(component, view, R.layout.equipments_curtain_item);
  }
}
