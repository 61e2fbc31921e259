/*
 * Binds one curtain row. setCurtain stores the model and sets bit 0x1. executeBindings reads the
 * name, slider flag and state from the model to set the name text, the slider visibility and which
 * of the close, open and pause buttons is activated. Bit 0x2 is the full-pass bit set by
 * invalidateAll, which the constructor calls so the first pass fills every view. Dirty bits are
 * taken and cleared under the instance lock before any view is written, so a setter that races
 * with a pass schedules another one.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain;
import br.ind.scenario.embrace2.features.equipments.curtains.models.CurtainState;
import br.ind.scenario.embrace2.util.DataBindingAdaptersKt;

@SuppressWarnings("unchecked")
public class EquipmentsCurtainItemBindingImpl extends EquipmentsCurtainItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view is reached through a layout tag rather than by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView tvCurtainName;

    /**
     * The curtain is held as a plain reference, not an observable field, so nothing arrives here.
     * Changes inside an already set Curtain show only after setCurtain or invalidateAll is called
     * again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * mapBindings collects 6 views into slots: 0 root, 1 name text, 2 close, 3 pause, 4 open, 5
     * slider.
     */
    public EquipmentsCurtainItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EquipmentsCurtainItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (br.ind.scenario.embrace2.visual.components.EmbraceButton) bindings[2]
            , (br.ind.scenario.embrace2.visual.components.EmbraceButton) bindings[4]
            , (br.ind.scenario.embrace2.visual.components.EmbraceButton) bindings[3]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[5]
            );
        this.ebClose.setTag(null);
        this.ebOpen.setTag(null);
        this.ebPause.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCurtainName = (android.widget.TextView) bindings[1];
        this.tvCurtainName.setTag(null);
        this.svSlider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone matches 0x3, the only mask used in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (5 == variableId) {
            setCurtain((br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks the row dirty even for the same instance, so setting a Curtain again after changing it
     * still refreshes the row.
     */
    @Override
    public void setCurtain(@Nullable br.ind.scenario.embrace2.features.equipments.curtains.models.Curtain Curtain) {
        this.mCurtain = Curtain;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        Curtain curtain = mCurtain;

        java.lang.String curtainName = null;
        boolean curtainEnabledSlider = false;
        CurtainState curtainState = null;
        int svSliderVisibility = 0;
        boolean curtainStateStop = false;
        boolean curtainStateUp = false;
        boolean curtainStateDown = false;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null curtain the name stays null and the slider is hidden. The null state
            // matches no constant, so no button is activated.
            if (curtain != null) {
                // read Curtain.name
                curtainName = curtain.getName();
                // read Curtain.enabledSlider
                curtainEnabledSlider = curtain.getEnabledSlider();
                // read Curtain.state
                curtainState = curtain.getState();
            }
            // 0x4 and 0x8 only record which slider branch was taken; nothing in this method reads
            // them back.
            if((dirtyFlags & 0x3L) != 0) {
                if(curtainEnabledSlider) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                svSliderVisibility = ((curtainEnabledSlider) ? (View.VISIBLE) : (View.GONE));
                // Reference comparison of enum constants: STOP, UP and DOWN each make exactly one
                // flag true, and a null state makes all three false.
                curtainStateStop = (curtainState) == (CurtainState.STOP);
                curtainStateUp = (curtainState) == (CurtainState.UP);
                curtainStateDown = (curtainState) == (CurtainState.DOWN);
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // Close follows DOWN, open follows UP and pause follows STOP, each applied through
                // setIsActivated from DataBindingAdaptersKt.
                DataBindingAdaptersKt.setIsActivated(this.ebClose, curtainStateDown);
                DataBindingAdaptersKt.setIsActivated(this.ebOpen, curtainStateUp);
                DataBindingAdaptersKt.setIsActivated(this.ebPause, curtainStateStop);
                TextViewBindingAdapter.setText(this.tvCurtainName, curtainName);
                this.svSlider.setVisibility(svSliderVisibility);
        }
    }
}
