/*
 * Declares the typed view handle for a source card in the source_rooms_item layout. It exposes
 * playback, volume and metadata views together with seven bindable values. The protected
 * constructor receives every view already located and stores it once. The static inflate and bind
 * helpers produce instances for that layout. Setters for the bindable values are abstract, so a
 * concrete subclass decides how each value reaches the views, while the getters only return the
 * last stored value.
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
import br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario;
import br.ind.scenario.embrace2.componentes.SliderVolume;
import br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll;
import br.ind.scenario.embrace2.componentes.VolumeButton;
import br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer;
import br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;
import br.ind.scenario.embrace2.widgets.EmbraceImageButton;

public abstract class SourceRoomsItemBinding extends ViewDataBinding {
  /**
   * The view fields are public and final and are set once in the constructor. Callers can attach
   * listeners straight to them, and a rebind never replaces them.
   */
  @NonNull
  public final VibrateImageButtonOnScroll btnChNext;

  @NonNull
  public final VibrateImageButtonOnScroll btnChPrevious;

  @NonNull
  public final VolumeButton btnDown;

  @NonNull
  public final EmbraceImageButton btnMute;

  @NonNull
  public final VibrateImageButtonOnScroll btnPlayPause;

  @NonNull
  public final VibrateImageButtonOnScroll btnTvNext;

  @NonNull
  public final VibrateImageButtonOnScroll btnTvPrev;

  @NonNull
  public final VolumeButton btnUp;

  @NonNull
  public final ConstraintLayout clAdd;

  @NonNull
  public final ConstraintLayout clAleatorio;

  @NonNull
  public final ConstraintLayout clAnterior;

  /**
   * clDefaultPlayer and clPlayBack are declared as LinearLayout even though the other cl fields
   * are ConstraintLayout. Callers get the declared type, so layout-specific calls must match it.
   */
  @NonNull
  public final LinearLayout clDefaultPlayer;

  @NonNull
  public final ConstraintLayout clDfAnterior;

  @NonNull
  public final ConstraintLayout clDfPause;

  @NonNull
  public final ConstraintLayout clDfPlay;

  @NonNull
  public final ConstraintLayout clDfPlayPause;

  @NonNull
  public final ConstraintLayout clDfProximo;

  @NonNull
  public final ConstraintLayout clDfStop;

  @NonNull
  public final ConstraintLayout clMetadata;

  @NonNull
  public final LinearLayout clPlayBack;

  @NonNull
  public final ConstraintLayout clPlayPause;

  @NonNull
  public final ConstraintLayout clPower;

  @NonNull
  public final ConstraintLayout clProximo;

  @NonNull
  public final ConstraintLayout clRepetir;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageViewAnimationScenario ivAleatorio;

  @NonNull
  public final ImageViewAnimationScenario ivAnterior;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfAnterior;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfPause;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfPlay;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfPlayPause;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfProximo;

  @NonNull
  public final VibrateImageButtonOnScroll ivDfStop;

  @NonNull
  public final SImageView ivImage;

  @NonNull
  public final ImageViewAnimationScenario ivPlayPause;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final ImageViewAnimationScenario ivProximo;

  @NonNull
  public final ImageViewAnimationScenario ivRepetir;

  @NonNull
  public final LinearLayout llChannels;

  @NonNull
  public final LinearLayout llCollapseArea;

  @NonNull
  public final LinearLayout llSmartTv;

  @NonNull
  public final LinearLayout llUpDownVolume;

  /**
   * rvVolumes is typed as RoomVolumeList, so callers get that class's API rather than a plain list
   * view's.
   */
  @NonNull
  public final RoomVolumeList rvVolumes;

  @NonNull
  public final SliderVolume sliderVolume;

  @NonNull
  public final TextView tvRoomsName;

  @NonNull
  public final TextView tvSourceName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Each bindable value is null until its setter runs. The getters return the stored value as is
   * and apply no default.
   */
  @Bindable
  protected String mSourceName;

  @Bindable
  protected MiniPlayer mMiniPlayer;

  /**
   * The flags are boxed Boolean. Unboxing getShowVolMaster, getShowPowerOff, getEnablePlusButton
   * or getExpanded before the matching setter has run throws NullPointerException, so compare
   * against Boolean.TRUE or check for null.
   */
  @Bindable
  protected Boolean mShowVolMaster;

  @Bindable
  protected Boolean mShowPowerOff;

  @Bindable
  protected Boolean mEnablePlusButton;

  /**
   * Holds a TIPO_CONTROLE value. Like the others, it is null until setVolumeType runs.
   */
  @Bindable
  protected TIPO_CONTROLE mVolumeType;

  @Bindable
  protected Boolean mExpanded;

  /**
   * The parameter order must match the order in which the concrete subclass passes its slot views.
   * Swapping two views of the same type would still compile but attach the wrong view to a field.
   */
  protected SourceRoomsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VibrateImageButtonOnScroll btnChNext, VibrateImageButtonOnScroll btnChPrevious,
      VolumeButton btnDown, EmbraceImageButton btnMute, VibrateImageButtonOnScroll btnPlayPause,
      VibrateImageButtonOnScroll btnTvNext, VibrateImageButtonOnScroll btnTvPrev,
      VolumeButton btnUp, ConstraintLayout clAdd, ConstraintLayout clAleatorio,
      ConstraintLayout clAnterior, LinearLayout clDefaultPlayer, ConstraintLayout clDfAnterior,
      ConstraintLayout clDfPause, ConstraintLayout clDfPlay, ConstraintLayout clDfPlayPause,
      ConstraintLayout clDfProximo, ConstraintLayout clDfStop, ConstraintLayout clMetadata,
      LinearLayout clPlayBack, ConstraintLayout clPlayPause, ConstraintLayout clPower,
      ConstraintLayout clProximo, ConstraintLayout clRepetir, ImageView ivAdd,
      ImageViewAnimationScenario ivAleatorio, ImageViewAnimationScenario ivAnterior,
      VibrateImageButtonOnScroll ivDfAnterior, VibrateImageButtonOnScroll ivDfPause,
      VibrateImageButtonOnScroll ivDfPlay, VibrateImageButtonOnScroll ivDfPlayPause,
      VibrateImageButtonOnScroll ivDfProximo, VibrateImageButtonOnScroll ivDfStop,
      SImageView ivImage, ImageViewAnimationScenario ivPlayPause, ImageView ivPower,
      ImageViewAnimationScenario ivProximo, ImageViewAnimationScenario ivRepetir,
      LinearLayout llChannels, LinearLayout llCollapseArea, LinearLayout llSmartTv,
      LinearLayout llUpDownVolume, RoomVolumeList rvVolumes, SliderVolume sliderVolume,
      TextView tvRoomsName, TextView tvSourceName, TextView tvSubtitle, TextView tvTitle) {
    // _localFieldCount tells the parent binding how many observable fields the subclass tracks for
    // change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChNext = btnChNext;
    this.btnChPrevious = btnChPrevious;
    this.btnDown = btnDown;
    this.btnMute = btnMute;
    this.btnPlayPause = btnPlayPause;
    this.btnTvNext = btnTvNext;
    this.btnTvPrev = btnTvPrev;
    this.btnUp = btnUp;
    this.clAdd = clAdd;
    this.clAleatorio = clAleatorio;
    this.clAnterior = clAnterior;
    this.clDefaultPlayer = clDefaultPlayer;
    this.clDfAnterior = clDfAnterior;
    this.clDfPause = clDfPause;
    this.clDfPlay = clDfPlay;
    this.clDfPlayPause = clDfPlayPause;
    this.clDfProximo = clDfProximo;
    this.clDfStop = clDfStop;
    this.clMetadata = clMetadata;
    this.clPlayBack = clPlayBack;
    this.clPlayPause = clPlayPause;
    this.clPower = clPower;
    this.clProximo = clProximo;
    this.clRepetir = clRepetir;
    this.ivAdd = ivAdd;
    this.ivAleatorio = ivAleatorio;
    this.ivAnterior = ivAnterior;
    this.ivDfAnterior = ivDfAnterior;
    this.ivDfPause = ivDfPause;
    this.ivDfPlay = ivDfPlay;
    this.ivDfPlayPause = ivDfPlayPause;
    this.ivDfProximo = ivDfProximo;
    this.ivDfStop = ivDfStop;
    this.ivImage = ivImage;
    this.ivPlayPause = ivPlayPause;
    this.ivPower = ivPower;
    this.ivProximo = ivProximo;
    this.ivRepetir = ivRepetir;
    this.llChannels = llChannels;
    this.llCollapseArea = llCollapseArea;
    this.llSmartTv = llSmartTv;
    this.llUpDownVolume = llUpDownVolume;
    this.rvVolumes = rvVolumes;
    this.sliderVolume = sliderVolume;
    this.tvRoomsName = tvRoomsName;
    this.tvSourceName = tvSourceName;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * The setters are abstract: storing the value and scheduling a rebind is up to the concrete
   * subclass. This base class by itself never updates any view.
   */
  public abstract void setSourceName(@Nullable String sourceName);

  @Nullable
  public String getSourceName() {
    return mSourceName;
  }

  public abstract void setMiniPlayer(@Nullable MiniPlayer miniPlayer);

  @Nullable
  public MiniPlayer getMiniPlayer() {
    return mMiniPlayer;
  }

  public abstract void setShowVolMaster(@Nullable Boolean showVolMaster);

  @Nullable
  public Boolean getShowVolMaster() {
    return mShowVolMaster;
  }

  public abstract void setShowPowerOff(@Nullable Boolean showPowerOff);

  @Nullable
  public Boolean getShowPowerOff() {
    return mShowPowerOff;
  }

  public abstract void setEnablePlusButton(@Nullable Boolean enablePlusButton);

  @Nullable
  public Boolean getEnablePlusButton() {
    return mEnablePlusButton;
  }

  public abstract void setVolumeType(@Nullable TIPO_CONTROLE volumeType);

  @Nullable
  public TIPO_CONTROLE getVolumeType() {
    return mVolumeType;
  }

  public abstract void setExpanded(@Nullable Boolean expanded);

  @Nullable
  public Boolean getExpanded() {
    return mExpanded;
  }

  @NonNull
  public static SourceRoomsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplying the default component lets this three-argument form delegate to the deprecated
    // four-argument one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SourceRoomsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates source_rooms_item under root, attaches it only when attachToRoot is
    // true, and returns the binding for the new view tree.
    return ViewDataBinding.<SourceRoomsItemBinding>inflateInternal(inflater, R.layout.source_rooms_item, root, attachToRoot, component);
  }

  @NonNull
  public static SourceRoomsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SourceRoomsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached and its root layout parameters are not
    // resolved against any container.
    return ViewDataBinding.<SourceRoomsItemBinding>inflateInternal(inflater, R.layout.source_rooms_item, null, false, component);
  }

  public static SourceRoomsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SourceRoomsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a source_rooms_item layout, since bind is asked for
    // that layout id.
    return (SourceRoomsItemBinding)bind(component, view, R.layout.source_rooms_item);
  }
}
