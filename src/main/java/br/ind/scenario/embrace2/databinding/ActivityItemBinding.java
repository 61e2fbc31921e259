/*
 * Typed view binding for the activity_item layout. It exposes the sbButton view and a bindable
 * ActivityState. Every static inflate and bind overload goes through ViewDataBinding with
 * R.layout.activity_item, and the overloads without a component argument fill in DataBindingUtil's
 * default component. setState is abstract, so the implementing class decides how a new state is
 * stored and redrawn.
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
import br.ind.scenario.embrace2.features.multiroom.models.ActivityState;
import br.ind.scenario.embrace2.visual.EmbraceAppCompatButton;

public abstract class ActivityItemBinding extends ViewDataBinding {
  @NonNull
  public final EmbraceAppCompatButton sbButton;

  /**
   * Read through getState; the only writer is the subclass's setState, which also schedules a
   * rebind.
   */
  @Bindable
  protected ActivityState mState;

  protected ActivityItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmbraceAppCompatButton sbButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sbButton = sbButton;
  }

  public abstract void setState(@Nullable ActivityState state);

  @Nullable
  public ActivityState getState() {
    return mState;
  }

  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityItemBinding>inflateInternal(inflater, R.layout.activity_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityItemBinding>inflateInternal(inflater, R.layout.activity_item, null, false, component);
  }

  @NonNull
  public static ActivityItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated; the cast holds only if that view came from the
    // activity_item layout.
    return (ActivityItemBinding)bind(component, view, R.layout.activity_item);
  }
}
