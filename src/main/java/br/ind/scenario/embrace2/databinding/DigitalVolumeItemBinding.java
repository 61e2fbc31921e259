/*
 * Declares the binding for the digital_volume_item layout. It holds five view fields, for the up,
 * down and mute controls, their row and the name label, plus a single nullable roomName variable.
 * The static inflate and bind overloads resolve to this layout resource with either the library's
 * default component or a supplied one. The concrete setter writes the name into the label.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class DigitalVolumeItemBinding extends ViewDataBinding {
  @NonNull
  public final VolumeButton btnDown;

  @NonNull
  public final EmbraceImageButton btnMute;

  @NonNull
  public final VolumeButton btnUp;

  @NonNull
  public final LinearLayout llUpDownVolume;

  @NonNull
  public final TextView tvVolumeName;

  /**
   * Holds the last value given to setRoomName. The implementation shows it in tvVolumeName.
   */
  @Bindable
  protected String mRoomName;

  /**
   * Each view argument is stored in a final field, so the views stay fixed for the life of the
   * binding.
   */
  protected DigitalVolumeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VolumeButton btnDown, EmbraceImageButton btnMute, VolumeButton btnUp,
      LinearLayout llUpDownVolume, TextView tvVolumeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDown = btnDown;
    this.btnMute = btnMute;
    this.btnUp = btnUp;
    this.llUpDownVolume = llUpDownVolume;
    this.tvVolumeName = tvVolumeName;
  }

  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  @NonNull
  public static DigitalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DigitalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated row is added to root. Root is also used to build
    // the layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.digital_volume_item, root, attachToRoot, component);
  }

  @NonNull
  public static DigitalVolumeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DigitalVolumeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the root view itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.digital_volume_item, null, false, component);
  }

  @NonNull
  public static DigitalVolumeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DigitalVolumeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a view of this layout that already exists instead of inflating one.
    return (DigitalVolumeItemBinding)bind(component, view, R.layout.digital_volume_item);
  }
}
