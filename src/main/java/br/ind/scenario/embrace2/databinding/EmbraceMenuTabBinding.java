/*
 * Declares the binding for the embrace_menu_tab layout. It exposes the four top buttons, two
 * constraint containers and a background view as final fields, plus one nullable roomName
 * variable. As in the other layouts, the static inflate and bind overloads pass the
 * embrace_menu_tab resource and a component to the ViewDataBinding helpers and return the
 * resulting binding. The room name is only held for callers through getRoomName; no view in the
 * layout is updated from it.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.VibrateImageButton;

public abstract class EmbraceMenuTabBinding extends ViewDataBinding {
  @NonNull
  public final VibrateImageButton acbTopButtonAV;

  @NonNull
  public final VibrateImageButton acbTopButtonEquipments;

  @NonNull
  public final VibrateImageButton acbTopButtonGlobalActivities;

  @NonNull
  public final VibrateImageButton acbTopButtonRoom;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * An inner container, separate from the root container clContainer.
   */
  @NonNull
  public final ConstraintLayout clTopButtons;

  @NonNull
  public final View vBackground;

  /**
   * Written by setRoomName and read back by getRoomName. Nothing else uses it.
   */
  @Bindable
  protected String mRoomName;

  /**
   * Takes seven views in the order the implementation passes them. Field order here follows
   * parameter order, not slot order.
   */
  protected EmbraceMenuTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VibrateImageButton acbTopButtonAV, VibrateImageButton acbTopButtonEquipments,
      VibrateImageButton acbTopButtonGlobalActivities, VibrateImageButton acbTopButtonRoom,
      ConstraintLayout clContainer, ConstraintLayout clTopButtons, View vBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acbTopButtonAV = acbTopButtonAV;
    this.acbTopButtonEquipments = acbTopButtonEquipments;
    this.acbTopButtonGlobalActivities = acbTopButtonGlobalActivities;
    this.acbTopButtonRoom = acbTopButtonRoom;
    this.clContainer = clContainer;
    this.clTopButtons = clTopButtons;
    this.vBackground = vBackground;
  }

  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  @NonNull
  public static EmbraceMenuTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmbraceMenuTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Adds the inflated tab to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.embrace_menu_tab, root, attachToRoot, component);
  }

  @NonNull
  public static EmbraceMenuTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmbraceMenuTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the root view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.embrace_menu_tab, null, false, component);
  }

  @NonNull
  public static EmbraceMenuTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmbraceMenuTabBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view of this layout that is already inflated instead of inflating a new one.
    return (EmbraceMenuTabBinding)bind(component, view, R.layout.embrace_menu_tab);
  }
}
