/*
 * Gives typed access to the eleven views of the source_power_off_fragment layout, among them two
 * buttons, and holds two bindable values, a source name and a SourcePowerOffAdapter. The static
 * inflate and bind factories build an instance through ViewDataBinding, which finds the views once
 * and passes them to the constructor. A concrete subclass implements the setters and decides when
 * the values reach the views.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.dialogs.off.SourcePowerOffAdapter;

public abstract class SourcePowerOffFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton acbAll;

  @NonNull
  public final AppCompatButton acbSelected;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout lLDescription;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final RecyclerView rvElements;

  @NonNull
  public final TextView tvSourceName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vReturn;

  /**
   * Last value given to setSourceName, null until set; getSourceName returns this field, not the
   * text currently shown.
   */
  @Bindable
  protected String mSourceName;

  /**
   * Last adapter given to setAdapter, null until set; getAdapter returns this field.
   */
  @Bindable
  protected SourcePowerOffAdapter mAdapter;

  /**
   * Receives views already located; each final field is assigned only here, and _localFieldCount
   * goes to ViewDataBinding as the number of observable fields the subclass watches.
   */
  protected SourcePowerOffFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton acbAll, AppCompatButton acbSelected,
      ConstraintLayout clContent, ImageView ivIcon, ConstraintLayout lLDescription,
      LinearLayout llButtons, RecyclerView rvElements, TextView tvSourceName, TextView tvTitle,
      View vDivider, View vReturn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acbAll = acbAll;
    this.acbSelected = acbSelected;
    this.clContent = clContent;
    this.ivIcon = ivIcon;
    this.lLDescription = lLDescription;
    this.llButtons = llButtons;
    this.rvElements = rvElements;
    this.tvSourceName = tvSourceName;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vReturn = vReturn;
  }

  /**
   * Abstract: how and when the value reaches tvSourceName is left to the concrete subclass.
   */
  public abstract void setSourceName(@Nullable String sourceName);

  @Nullable
  public String getSourceName() {
    return mSourceName;
  }

  public abstract void setAdapter(@Nullable SourcePowerOffAdapter adapter);

  @Nullable
  public SourcePowerOffAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Uses the default binding component; with attachToRoot false, the parent only supplies layout
   * parameters.
   */
  @NonNull
  public static SourcePowerOffFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller supply its own binding component instead of the default one; the layout id stays
   * fixed.
   */
  @NonNull
  @Deprecated
  public static SourcePowerOffFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SourcePowerOffFragmentBinding>inflateInternal(inflater, R.layout.source_power_off_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is detached and gets no parent layout parameters.
   */
  @NonNull
  public static SourcePowerOffFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SourcePowerOffFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SourcePowerOffFragmentBinding>inflateInternal(inflater, R.layout.source_power_off_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from source_power_off_fragment rather than inflating a new one.
   */
  public static SourcePowerOffFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind to this type, using the fixed layout id to choose the
   * binding.
   */
  @Deprecated
  public static SourcePowerOffFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SourcePowerOffFragmentBinding)bind(component, view, R.layout.source_power_off_fragment);
  }
}
