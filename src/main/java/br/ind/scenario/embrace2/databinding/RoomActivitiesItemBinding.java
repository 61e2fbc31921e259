/*
 * Declares the typed view handles and bindable inputs for one room row in the room_activities_item
 * layout: room name, source name, image, three visibility switches, an activities adapter, a view
 * model and a room code. Callers set inputs through the abstract setters, which the subclass
 * implements to mark them stale and schedule a rebind. The getters only return the stored fields.
 * Static factories inflate the layout or attach to an existing root, and all of them end in
 * ViewDataBinding with this layout id.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.adapters.ActivitiesAdapter;
import br.ind.scenario.embrace2.features.souce.SourceViewModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class RoomActivitiesItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoom;

  @NonNull
  public final LottieAnimationView lavStatus;

  @NonNull
  public final RecyclerView rvElements;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvVolName;

  /**
   * String passed to setImageUrl for the room picture, together with a placeholder drawable.
   */
  @Bindable
  protected String mImage;

  /**
   * The three Boolean switches are nullable; the subclass unboxes null as false, which hides the
   * matching view.
   */
  @Bindable
  protected Boolean mShowSourceName;

  @Bindable
  protected Boolean mShowStatus;

  @Bindable
  protected String mRoomName;

  @Bindable
  protected Boolean mShowActivities;

  /**
   * Set directly on rvElements at bind time; a null value detaches any current adapter.
   */
  @Bindable
  protected ActivitiesAdapter mActivitiesAdapter;

  @Bindable
  protected String mSourceName;

  /**
   * Stored and returned only: no binding expression in this layout reads it, so setting it changes
   * no view.
   */
  @Bindable
  protected SourceViewModel mViewModel;

  /**
   * Like mViewModel, this is kept for callers to read back; the subclass neither marks it dirty
   * nor rebinds when it changes.
   */
  @Bindable
  protected Integer mRoomCode;

  /**
   * The subclass resolves the views before this runs, and the constructor only stores them, so
   * they stay non-null for the life of the binding.
   */
  protected RoomActivitiesItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoom, LottieAnimationView lavStatus, RecyclerView rvElements,
      TextView tvRoomName, TextView tvVolName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoom = clRoom;
    this.lavStatus = lavStatus;
    this.rvElements = rvElements;
    this.tvRoomName = tvRoomName;
    this.tvVolName = tvVolName;
  }

  public abstract void setImage(@Nullable String image);

  @Nullable
  public String getImage() {
    return mImage;
  }

  public abstract void setShowSourceName(@Nullable Boolean showSourceName);

  @Nullable
  public Boolean getShowSourceName() {
    return mShowSourceName;
  }

  public abstract void setShowStatus(@Nullable Boolean showStatus);

  @Nullable
  public Boolean getShowStatus() {
    return mShowStatus;
  }

  public abstract void setRoomName(@Nullable String roomName);

  @Nullable
  public String getRoomName() {
    return mRoomName;
  }

  public abstract void setShowActivities(@Nullable Boolean showActivities);

  @Nullable
  public Boolean getShowActivities() {
    return mShowActivities;
  }

  public abstract void setActivitiesAdapter(@Nullable ActivitiesAdapter activitiesAdapter);

  @Nullable
  public ActivitiesAdapter getActivitiesAdapter() {
    return mActivitiesAdapter;
  }

  public abstract void setSourceName(@Nullable String sourceName);

  @Nullable
  public String getSourceName() {
    return mSourceName;
  }

  public abstract void setViewModel(@Nullable SourceViewModel viewModel);

  @Nullable
  public SourceViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setRoomCode(@Nullable Integer roomCode);

  @Nullable
  public Integer getRoomCode() {
    return mRoomCode;
  }

  @NonNull
  public static RoomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RoomActivitiesItemBinding>inflateInternal(inflater, R.layout.room_activities_item, root, attachToRoot, component);
  }

  @NonNull
  public static RoomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoomActivitiesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RoomActivitiesItemBinding>inflateInternal(inflater, R.layout.room_activities_item, null, false, component);
  }

  public static RoomActivitiesItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RoomActivitiesItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id, so view must be the root of a
    // room_activities_item layout.
    return (RoomActivitiesItemBinding)bind(component, view, R.layout.room_activities_item);
  }
}
