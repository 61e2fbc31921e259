/*
 * Declares the data-binding contract for the botao_atividade_view layout. It exposes the button
 * and its container as fields, plus two nullable Boolean variables, starting and on, whose setters
 * a subclass supplies. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or the library's bind, keyed to this layout resource. Callers
 * set the variables after inflating, and the getters return only the last stored value.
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
import br.ind.scenario.embrace2.componentes.Botao;

public abstract class BotaoAtividadeViewBinding extends ViewDataBinding {
  @NonNull
  public final Botao bButton;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * Nullable. The implementation unboxes null to false when it updates views.
   */
  @Bindable
  protected Boolean mStarting;

  @Bindable
  protected Boolean mOn;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Both views are stored once in final fields
   * and never replaced.
   */
  protected BotaoAtividadeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Botao bButton, ConstraintLayout clContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bButton = bButton;
    this.clContainer = clContainer;
  }

  public abstract void setStarting(@Nullable Boolean starting);

  @Nullable
  public Boolean getStarting() {
    return mStarting;
  }

  public abstract void setOn(@Nullable Boolean on);

  @Nullable
  public Boolean getOn() {
    return mOn;
  }

  @NonNull
  public static BotaoAtividadeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component. The overload below takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BotaoAtividadeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.botao_atividade_view, root, attachToRoot, component);
  }

  @NonNull
  public static BotaoAtividadeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BotaoAtividadeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.botao_atividade_view, null, false, component);
  }

  @NonNull
  public static BotaoAtividadeViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BotaoAtividadeViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view of this layout that is already inflated instead of inflating a new one.
    return (BotaoAtividadeViewBinding)bind(component, view, R.layout.botao_atividade_view);
  }
}
