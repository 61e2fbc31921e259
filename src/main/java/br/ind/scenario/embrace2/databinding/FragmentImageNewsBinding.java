/*
 * Declares the typed handle for the fragment_image_news layout: it exposes the OK button and the
 * checkbox row as fields and holds the ImageNewsViewModel that the concrete binding renders. The
 * static inflate and bind overloads all end in ViewDataBinding calls with this layout's resource
 * id, and the short forms fill in DataBindingUtil's default component. The object returned is the
 * concrete subclass, whose setViewModel stores the model and schedules the rebind.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.tela.novidades.image.ImageNewsViewModel;

public abstract class FragmentImageNewsBinding extends ViewDataBinding {

    public final AppCompatButton acbOk;

    public final LinearLayout llCheckBox;

    /**
     * This is set only through setViewModel in the subclass, which also schedules a rebind.
     * getViewModel returns it as is, which is null until a model is set.
     */
    @Bindable
    protected ImageNewsViewModel mViewModel;

    protected FragmentImageNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton acbOk, LinearLayout llCheckBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acbOk = acbOk;
        this.llCheckBox = llCheckBox;
    }

    public abstract void setViewModel(@Nullable ImageNewsViewModel viewModel);

    @Nullable
    public ImageNewsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentImageNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout params and the caller adds the
        // view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentImageNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentImageNewsBinding>inflateInternal(inflater, R.layout.fragment_image_news, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentImageNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentImageNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is passed, so the inflated root gets no layout params from a container.
        return ViewDataBinding.<FragmentImageNewsBinding>inflateInternal(inflater, R.layout.fragment_image_news, null, false, component);
    }

    @NonNull
    public static FragmentImageNewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentImageNewsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a fragment_image_news layout, because the result is cast to
        // this type.
        return (FragmentImageNewsBinding)bind(component, view, R.layout.fragment_image_news);
    }
}
