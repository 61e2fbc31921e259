/*
 * Declares the binding type for a room list item layout. Static factories inflate the layout or
 * bind an existing view, and three views are exposed for direct use. Five bindable values are held
 * here: a room name, an on state, a device type, an extra text and whether that text applies. A
 * subclass supplies the setters that store them and refresh the views.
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
import br.ind.scenario.embrace2.objetos.TipoDispositivo;

public abstract class EquipmentsRoomItemBinding extends ViewDataBinding {
    /**
     * Inflates with the default binding component; the deprecated overload below lets a caller
     * pass its own component through to inflateInternal.
     */
    @NonNull
    public static EquipmentsRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EquipmentsRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<EquipmentsRoomItemBinding>inflateInternal(inflater, R.layout.equipments_room_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static EquipmentsRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, leaving placement of the root view to the
     * caller.
     */
    @NonNull
    @Deprecated
    public static EquipmentsRoomItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return androidx.databinding.ViewDataBinding.<EquipmentsRoomItemBinding>inflateInternal(inflater, R.layout.equipments_room_item, null, false, bindingComponent);
    }
    public static EquipmentsRoomItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the binding found for the view, so the view must come from the room item layout.
     */
    @Deprecated
    public static EquipmentsRoomItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (EquipmentsRoomItemBinding)bind(bindingComponent, view, R.layout.equipments_room_item);
    }

    /**
     * Each bindable field stays null until its setter runs. The getters return it as stored, so a
     * null Boolean reaches callers as null, not false.
     */
    @Bindable
    protected String mRoomName;
    @Bindable
    protected Boolean mHasAdditional;
    @Bindable
    protected Boolean mRoomState;
    @Bindable
    protected TipoDispositivo mType;
    @Bindable
    protected String mAdditional;
    @NonNull
    public final android.widget.ImageView ivStatus;
    @NonNull
    public final android.widget.TextView tvEquipmentRoomName;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clStatus;
    /**
     * The subclass has already looked up the views and passes them in this fixed order: status
     * container, status image, name text.
     */
    protected EquipmentsRoomItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clStatus, android.widget.ImageView ivStatus, android.widget.TextView tvEquipmentRoomName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clStatus = clStatus;
        this.ivStatus = ivStatus;
        this.tvEquipmentRoomName = tvEquipmentRoomName;
    }
    public abstract void setRoomName(@Nullable String RoomName);
    public String getRoomName() {
        return mRoomName;
    }
    public abstract void setHasAdditional(@Nullable Boolean HasAdditional);
    public Boolean getHasAdditional() {
        return mHasAdditional;
    }
    public abstract void setRoomState(@Nullable Boolean RoomState);
    public Boolean getRoomState() {
        return mRoomState;
    }
    /**
     * The type is passed together with the unboxed room state to setDeviceType for both status
     * images.
     */
    public abstract void setType(@Nullable TipoDispositivo Type);
    public TipoDispositivo getType() {
        return mType;
    }
    public abstract void setAdditional(@Nullable String Additional);
    public String getAdditional() {
        return mAdditional;
    }
}
