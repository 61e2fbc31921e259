/*
 * Typed view binding for the analogical_volume_item layout. It exposes a mute button, a
 * SliderVolume and the volume name label, plus a bindable room name string. Every inflate and bind
 * overload routes to ViewDataBinding with R.layout.analogical_volume_item, using DataBindingUtil's
 * default component when none is passed. setRoomName is abstract, so the implementing class stores
 * the value and triggers the rebind that updates the label.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class AnalogicalVolumeItemBinding extends ViewDataBinding {
  @NonNull
  public final EmbraceImageButton btnMute;

  @NonNull
  public final SliderVolume sliderVolume;

  @NonNull
  public final TextView tvVolumeName;

  /**
   * Exposed through getRoomName; written only by the subclass's setRoomName.
   */
  @Bindable
  protected String mRoomName;

  protected AnalogicalVolumeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmbraceImageButton btnMute, SliderVolume sliderVolume, TextView tvVolumeName) {
    super(_bindingComponent, _root, _localFieldCount);
    // The three views come already resolved from the inflated layout and stay fixed for the life
    // of the binding.
    this.btnMute = btnMute;
    this.sliderVolume = sliderVolume;
    this.tvVolumeName = tvVolumeName;
  }

  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  @NonNull
  public static AnalogicalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnalogicalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new item is added to root or root only supplies layout
    // parameters.
    return ViewDataBinding.<AnalogicalVolumeItemBinding>inflateInternal(inflater, R.layout.analogical_volume_item, root, attachToRoot, component);
  }

  @NonNull
  public static AnalogicalVolumeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnalogicalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must add the root view.
    return ViewDataBinding.<AnalogicalVolumeItemBinding>inflateInternal(inflater, R.layout.analogical_volume_item, null, false, component);
  }

  @NonNull
  public static AnalogicalVolumeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnalogicalVolumeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from analogical_volume_item; any other layout fails the cast.
    return (AnalogicalVolumeItemBinding)bind(component, view, R.layout.analogical_volume_item);
  }
}
