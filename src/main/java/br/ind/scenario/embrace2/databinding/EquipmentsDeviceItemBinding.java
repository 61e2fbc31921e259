/*
 * Declares the binding type for a device list item layout. Static factories either inflate that
 * layout or bind a view that is already inflated. The two bindable values, a selection flag and an
 * icon, are held here, while a subclass supplies the setters that store them and refresh the
 * views.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import br.ind.scenario.embrace2.R;

public abstract class EquipmentsDeviceItemBinding extends ViewDataBinding {
    /**
     * Inflates with the default binding component; root and attachToRoot behave as in
     * LayoutInflater.inflate.
     */
    @NonNull
    public static EquipmentsDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EquipmentsDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<EquipmentsDeviceItemBinding>inflateInternal(inflater, R.layout.equipments_device_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Uses no parent and never attaches, so the caller must add the returned root view to a
     * container itself.
     */
    @NonNull
    public static EquipmentsDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EquipmentsDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<EquipmentsDeviceItemBinding>inflateInternal(inflater, R.layout.equipments_device_item, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from the device item layout; the cast assumes that layout
     * produced the binding.
     */
    public static EquipmentsDeviceItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static EquipmentsDeviceItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (EquipmentsDeviceItemBinding)bind(bindingComponent, view, R.layout.equipments_device_item);
    }

    /**
     * Written only by the subclass setters and null until first set; the getters return it
     * unchanged.
     */
    @Bindable
    protected Boolean mIsSelected;
    @Bindable
    protected Integer mIcon;
    protected EquipmentsDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setIsSelected(@Nullable Boolean IsSelected);
    public Boolean getIsSelected() {
        return mIsSelected;
    }
    public abstract void setIcon(@Nullable Integer Icon);
    public Integer getIcon() {
        return mIcon;
    }
}
