/*
 * Declares the binding for the equipments_activity_item layout. It exposes twelve views and seven
 * nullable variables: roomName, roomState, three activation flags, volumeName and a TIPO_CONTROLE
 * volumeType. Callers fill the variables through abstract setters that a concrete subclass must
 * implement. The getters only return the stored field. The inflate and bind overloads resolve to
 * the equipments_activity_item resource with either a default or a supplied component, following
 * the same path as the other item bindings.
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
import br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class EquipmentsActivityItemBinding extends ViewDataBinding {
  @NonNull
  public final VolumeButton btnDown;

  @NonNull
  public final EmbraceImageButton btnMute;

  @NonNull
  public final VolumeButton btnUp;

  @NonNull
  public final ConstraintLayout clStatus;

  @NonNull
  public final SImageView ivImage;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llUpDownVolume;

  @NonNull
  public final SliderVolume sliderVolume;

  @NonNull
  public final TextView tvEquipmentRoomName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVolumeName;

  /**
   * This and the six Bindable fields below are nullable and are set through their abstract
   * setters.
   */
  @Bindable
  protected String mRoomName;

  /**
   * A Boolean object rather than a primitive, so null is a possible third state besides true and
   * false.
   */
  @Bindable
  protected Boolean mRoomState;

  @Bindable
  protected Boolean mHasActivatedSource;

  @Bindable
  protected Boolean mHasActivatedSourceTexts;

  @Bindable
  protected Boolean mHasActivatedVolume;

  @Bindable
  protected String mVolumeName;

  /**
   * Typed as TIPO_CONTROLE, so only values of that type can be stored here.
   */
  @Bindable
  protected TIPO_CONTROLE mVolumeType;

  /**
   * Takes twelve views plus the component, root and local field count. Each view argument is
   * assigned to its field one for one.
   */
  protected EquipmentsActivityItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VolumeButton btnDown, EmbraceImageButton btnMute, VolumeButton btnUp,
      ConstraintLayout clStatus, SImageView ivImage, ImageView ivStatus, LinearLayout llUpDownVolume,
      SliderVolume sliderVolume, TextView tvEquipmentRoomName, TextView tvSubtitle, TextView tvTitle,
      TextView tvVolumeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDown = btnDown;
    this.btnMute = btnMute;
    this.btnUp = btnUp;
    this.clStatus = clStatus;
    this.ivImage = ivImage;
    this.ivStatus = ivStatus;
    this.llUpDownVolume = llUpDownVolume;
    this.sliderVolume = sliderVolume;
    this.tvEquipmentRoomName = tvEquipmentRoomName;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvVolumeName = tvVolumeName;
  }

  /**
   * Each abstract setter below pairs with a getter that returns the stored field without any
   * conversion.
   */
  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  public abstract void setRoomState(@Nullable Boolean roomState);

  @Nullable
  public Boolean getRoomState() {
    return mRoomState;
  }

  public abstract void setHasActivatedSource(@Nullable Boolean hasActivatedSource);

  @Nullable
  public Boolean getHasActivatedSource() {
    return mHasActivatedSource;
  }

  public abstract void setHasActivatedSourceTexts(@Nullable Boolean hasActivatedSourceTexts);

  @Nullable
  public Boolean getHasActivatedSourceTexts() {
    return mHasActivatedSourceTexts;
  }

  public abstract void setHasActivatedVolume(@Nullable Boolean hasActivatedVolume);

  @Nullable
  public Boolean getHasActivatedVolume() {
    return mHasActivatedVolume;
  }

  /**
   * Accepts null, which leaves the getter returning null.
   */
  public abstract void setVolumeName(@Nullable String volumeName);

  @Nullable
  public String getVolumeName() {
    return mVolumeName;
  }

  /**
   * Accepts null as well as any TIPO_CONTROLE value.
   */
  public abstract void setVolumeType(@Nullable TIPO_CONTROLE volumeType);

  @Nullable
  public TIPO_CONTROLE getVolumeType() {
    return mVolumeType;
  }

  @NonNull
  public static EquipmentsActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that supplies the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the item layout. root supplies layout parameters and receives the view only when
    // attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.equipments_activity_item, root, attachToRoot, component);
  }

  @NonNull
  public static EquipmentsActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the inflated item is not attached anywhere and the caller must add
    // it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.equipments_activity_item, null, false, component);
  }

  @NonNull
  public static EquipmentsActivityItemBinding bind(@NonNull View view) {
    // Binds an item view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquipmentsActivityItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's bind result to this type for the equipments_activity_item layout.
    return (EquipmentsActivityItemBinding)bind(component, view, R.layout.equipments_activity_item);
  }
}
