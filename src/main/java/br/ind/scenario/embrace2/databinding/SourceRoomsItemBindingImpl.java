/*
 * Pushes seven nullable inputs into one row's views, almost entirely by switching visibility
 * between VISIBLE and GONE, plus setting one text. Each setter stores its value, sets its own bit
 * in mDirtyFlags and requests a rebind. executeBindings later snapshots those bits, recomputes
 * only the values whose bit (or the full-rebind bit 0x80) is set, and applies only the matching
 * views. The constructor must map the views, clear their tags and only then call invalidateAll, so
 * the first pass sets every view. The mini player's type picks which control group is shown, and
 * its function list is consulted only when that type is the default player.
 */
package br.ind.scenario.embrace2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.features.multiroom.models.PlayerFunctions;
import br.ind.scenario.embrace2.features.multiroom.models.PlayerType;
import br.ind.scenario.embrace2.objetos.TIPO_CONTROLE;

import java.util.List;

/**
 * Holds no observable fields, so every update arrives through the setters; a change made inside a
 * MiniPlayer already passed in is not seen until setMiniPlayer or invalidateAll runs again.
 */
public class SourceRoomsItemBindingImpl extends SourceRoomsItemBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 20 to 51 are views found by
        // id, while slots 0 to 19 are tagged views that the constructor untags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivAdd, 20);
        sViewsWithIds.put(R.id.ivPower, 21);
        sViewsWithIds.put(R.id.clMetadata, 22);
        sViewsWithIds.put(R.id.ivImage, 23);
        sViewsWithIds.put(R.id.tvTitle, 24);
        sViewsWithIds.put(R.id.tvSubtitle, 25);
        sViewsWithIds.put(R.id.clAleatorio, 26);
        sViewsWithIds.put(R.id.ivAleatorio, 27);
        sViewsWithIds.put(R.id.clAnterior, 28);
        sViewsWithIds.put(R.id.ivAnterior, 29);
        sViewsWithIds.put(R.id.clPlayPause, 30);
        sViewsWithIds.put(R.id.ivPlayPause, 31);
        sViewsWithIds.put(R.id.clProximo, 32);
        sViewsWithIds.put(R.id.ivProximo, 33);
        sViewsWithIds.put(R.id.clRepetir, 34);
        sViewsWithIds.put(R.id.ivRepetir, 35);
        sViewsWithIds.put(R.id.btnTvPrev, 36);
        sViewsWithIds.put(R.id.btnPlayPause, 37);
        sViewsWithIds.put(R.id.btnTvNext, 38);
        sViewsWithIds.put(R.id.btnChPrevious, 39);
        sViewsWithIds.put(R.id.btnChNext, 40);
        sViewsWithIds.put(R.id.ivDfAnterior, 41);
        sViewsWithIds.put(R.id.ivDfStop, 42);
        sViewsWithIds.put(R.id.ivDfPlay, 43);
        sViewsWithIds.put(R.id.ivDfPause, 44);
        sViewsWithIds.put(R.id.ivDfPlayPause, 45);
        sViewsWithIds.put(R.id.ivDfProximo, 46);
        sViewsWithIds.put(R.id.btnDown, 47);
        sViewsWithIds.put(R.id.btnUp, 48);
        sViewsWithIds.put(R.id.btnMute, 49);
        sViewsWithIds.put(R.id.rvVolumes, 50);
        sViewsWithIds.put(R.id.tvRoomsName, 51);
    }
    /**
     * One bit per input: 0x1 expanded, 0x2 sourceName, 0x4 volumeType, 0x8 enablePlusButton, 0x10
     * showVolMaster, 0x20 miniPlayer, 0x40 showPowerOff, and 0x80 for rebinding everything. It
     * starts as all ones, so a pass counts as pending even before invalidateAll narrows it to
     * 0x80.
     */
    private long mDirtyFlags = -1L;
    /**
     * Views driven by expressions but lacking ids, so they are held privately rather than as
     * public fields. Slot 0 is the root, 14 follows showVolMaster, and 18 and 19 follow expanded
     * in opposite directions.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.ImageView mboundView18;
    @NonNull
    private final android.widget.ImageView mboundView19;

    /**
     * Builds a 52-entry array (slots 0 to 51) of the views under root and hands it to the private
     * constructor.
     */
    public SourceRoomsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 local fields to the superclass because nothing is observed. Each cast must match
     * the view type found at that slot, or construction throws ClassCastException.
     */
    private SourceRoomsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[40]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[39]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[47]
            , (br.ind.scenario.embrace2.widgets.EmbraceImageButton) bindings[49]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[37]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[38]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[36]
            , (br.ind.scenario.embrace2.componentes.VolumeButton) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.ImageView) bindings[20]
            , (br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario) bindings[27]
            , (br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario) bindings[29]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[41]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[44]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[43]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[45]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[46]
            , (br.ind.scenario.embrace2.componentes.VibrateImageButtonOnScroll) bindings[42]
            , (br.ind.scenario.embrace2.biblioteca.scenario.imagem.SImageView) bindings[23]
            , (br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario) bindings[31]
            , (android.widget.ImageView) bindings[21]
            , (br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario) bindings[33]
            , (br.ind.scenario.embrace2.componentes.ImageViewAnimationScenario) bindings[35]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (br.ind.scenario.embrace2.features.multiroom.view.RoomVolumeList) bindings[50]
            , (br.ind.scenario.embrace2.componentes.SliderVolume) bindings[15]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            );
        // Removes the marker tags that mapBindings used to locate the slotted views, so they are
        // not left on the views.
        this.clAdd.setTag(null);
        this.clDefaultPlayer.setTag(null);
        this.clDfAnterior.setTag(null);
        this.clDfPause.setTag(null);
        this.clDfPlay.setTag(null);
        this.clDfPlayPause.setTag(null);
        this.clDfProximo.setTag(null);
        this.clDfStop.setTag(null);
        this.clPlayBack.setTag(null);
        this.clPower.setTag(null);
        this.llChannels.setTag(null);
        this.llCollapseArea.setTag(null);
        this.llSmartTv.setTag(null);
        this.llUpDownVolume.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView18 = (android.widget.ImageView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.sliderVolume.setTag(null);
        this.tvSourceName.setTag(null);
        // Tags the root with this binding so the binding can be retrieved from the view later.
        setRootTag(root);
        // Must come after every field assignment, because the pass it schedules reads these view
        // fields; 0x80 makes that first pass set every view, even for inputs still null.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x80. Every mask in executeBindings includes 0x80, so the
     * next pass recomputes and reapplies all values.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, meaning a pass was requested but executeBindings has not yet
     * consumed the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter; each id matches the one that setter passes to
     * notifyPropertyChanged. A value of the wrong type throws ClassCastException from the cast.
     * Unknown ids return false and leave every field untouched.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setExpanded((java.lang.Boolean) variable);
        }
        else if (28 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else if (34 == variableId) {
            setVolumeType((br.ind.scenario.embrace2.objetos.TIPO_CONTROLE) variable);
        }
        else if (6 == variableId) {
            setEnablePlusButton((java.lang.Boolean) variable);
        }
        else if (27 == variableId) {
            setShowVolMaster((java.lang.Boolean) variable);
        }
        else if (16 == variableId) {
            setMiniPlayer((br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer) variable);
        }
        else if (24 == variableId) {
            setShowPowerOff((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set its bit under the lock, notify
     * listeners of that id, then request a rebind. Setting the bit before requestRebind ensures
     * the scheduled pass sees this input as changed.
     */
    @Override
    public void setExpanded(@Nullable java.lang.Boolean Expanded) {
        this.mExpanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x2; affects only tvSourceName.
     */
    @Override
    public void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    /**
     * Bit 0x4; chooses between the slider and the up/down volume buttons.
     */
    @Override
    public void setVolumeType(@Nullable br.ind.scenario.embrace2.objetos.TIPO_CONTROLE VolumeType) {
        this.mVolumeType = VolumeType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    /**
     * Bit 0x8; shows or hides clAdd.
     */
    @Override
    public void setEnablePlusButton(@Nullable java.lang.Boolean EnablePlusButton) {
        this.mEnablePlusButton = EnablePlusButton;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Bit 0x10; shows or hides llCollapseArea and mboundView14 together.
     */
    @Override
    public void setShowVolMaster(@Nullable java.lang.Boolean ShowVolMaster) {
        this.mShowVolMaster = ShowVolMaster;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Bit 0x20; drives every player-specific group, including the six default-player function
     * buttons.
     */
    @Override
    public void setMiniPlayer(@Nullable br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer MiniPlayer) {
        this.mMiniPlayer = MiniPlayer;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x40; shows or hides clPower.
     */
    @Override
    public void setShowPowerOff(@Nullable java.lang.Boolean ShowPowerOff) {
        this.mShowPowerOff = ShowPowerOff;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so no field change ever requests a rebind from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter called during this pass sets a fresh
        // bit and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once, so all views in this pass use the same values even if a setter
        // runs meanwhile.
        java.lang.Boolean expanded = mExpanded;
        java.lang.String sourceName = mSourceName;
        br.ind.scenario.embrace2.objetos.TIPO_CONTROLE volumeType = mVolumeType;
        java.lang.Boolean enablePlusButton = mEnablePlusButton;
        java.lang.Boolean showVolMaster = mShowVolMaster;
        br.ind.scenario.embrace2.features.multiroom.models.MiniPlayer miniPlayer = mMiniPlayer;
        java.lang.Boolean showPowerOff = mShowPowerOff;
        // Locals keep these defaults when their block is skipped. 0 equals View.VISIBLE, but a
        // value is only applied under the same mask that computed it, so a default never reaches a
        // view.
        boolean expandedJavaLangBooleanTrue = false;
        int expandedViewVISIBLEViewGONE = 0;
        int expandedViewGONEViewVISIBLE = 0;
        boolean volumeTypeTIPOANALOGICO = false;
        boolean volumeTypeTIPODIGITAL = false;
        int volumeTypeTIPOANALOGICOViewVISIBLEViewGONE = 0;
        int volumeTypeTIPODIGITALViewVISIBLEViewGONE = 0;
        boolean enablePlusButtonJavaLangBooleanTrue = false;
        int enablePlusButtonViewVISIBLEViewGONE = 0;
        boolean showVolMasterJavaLangBooleanTrue = false;
        int showVolMasterViewVISIBLEViewGONE = 0;
        PlayerType miniPlayerPlayerType = null;
        boolean miniPlayerPlayerTypeTvGuidePlayer = false;
        boolean miniPlayerPlayerTypeSmartTvPlayer = false;
        boolean miniPlayerPlayerTypeDefaultPlayer = false;
        boolean miniPlayerPlayerTypeMusicPlayer = false;
        int miniPlayerPlayerTypeTvGuidePlayerViewVISIBLEViewGONE = 0;
        int miniPlayerPlayerTypeSmartTvPlayerViewVISIBLEViewGONE = 0;
        int miniPlayerPlayerTypeMusicPlayerViewVISIBLEViewGONE = 0;
        boolean showPowerOffJavaLangBooleanTrue = false;
        int showPowerOffViewVISIBLEViewGONE = 0;
        List<PlayerFunctions> miniPlayerGetFunctions = null;
        boolean miniPlayerGetFunctionsSizeInt0 = false;
        boolean miniPlayerPlayerTypeDefaultPlayerMiniPlayerGetFunctionsSizeInt0 = false;
        int miniPlayerGetFunctionsSizeInt0ViewVISIBLEViewGONE = 0;

        // Runs when expanded changed or on a full rebind.
        if ((dirtyFlags & 0x81L) != 0) {


                // A null Boolean counts as false. So expanded == null gives the collapsed state:
                // mboundView18 GONE and mboundView19 VISIBLE.
                if (expanded != null) {
                    // read expanded
                    expandedJavaLangBooleanTrue = expanded;
                }
                // Records the branch taken as extra local bits; of all such branch bits in this
                // method, only 0x200000 is tested again.
                if((dirtyFlags & 0x81L) != 0) {
                    if(expandedJavaLangBooleanTrue) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                // read expanded ? View.VISIBLE : View.GONE
                expandedViewVISIBLEViewGONE = ((expandedJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read expanded ? View.GONE : View.VISIBLE
                expandedViewGONEViewVISIBLE = ((expandedJavaLangBooleanTrue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Compared by identity against the enum constants, so a null volumeType matches neither
        // and hides both the slider and llUpDownVolume.
        if ((dirtyFlags & 0x84L) != 0) {



                    // read volumeType == TIPO_CONTROLE.TIPO_ANALOGICO
                    volumeTypeTIPOANALOGICO = (volumeType) == (TIPO_CONTROLE.TIPO_ANALOGICO);
                    // read volumeType == TIPO_CONTROLE.TIPO_DIGITAL
                    volumeTypeTIPODIGITAL = (volumeType) == (TIPO_CONTROLE.TIPO_DIGITAL);
                if((dirtyFlags & 0x84L) != 0) {
                    if(volumeTypeTIPOANALOGICO) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x84L) != 0) {
                    if(volumeTypeTIPODIGITAL) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                // read volumeType == TIPO_CONTROLE.TIPO_ANALOGICO ? View.VISIBLE : View.GONE
                volumeTypeTIPOANALOGICOViewVISIBLEViewGONE = ((volumeTypeTIPOANALOGICO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read volumeType == TIPO_CONTROLE.TIPO_DIGITAL ? View.VISIBLE : View.GONE
                volumeTypeTIPODIGITALViewVISIBLEViewGONE = ((volumeTypeTIPODIGITAL) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // A null enablePlusButton counts as false and hides clAdd.
        if ((dirtyFlags & 0x88L) != 0) {


                if (enablePlusButton != null) {
                    // read enablePlusButton
                    enablePlusButtonJavaLangBooleanTrue = enablePlusButton;
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(enablePlusButtonJavaLangBooleanTrue) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                // read enablePlusButton ? View.VISIBLE : View.GONE
                enablePlusButtonViewVISIBLEViewGONE = ((enablePlusButtonJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // One computed value serves both llCollapseArea and mboundView14, so they are always shown
        // or hidden together.
        if ((dirtyFlags & 0x90L) != 0) {


                if (showVolMaster != null) {
                    // read showVolMaster
                    showVolMasterJavaLangBooleanTrue = showVolMaster;
                }
                if((dirtyFlags & 0x90L) != 0) {
                    if(showVolMasterJavaLangBooleanTrue) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                // read showVolMaster ? View.VISIBLE : View.GONE
                showVolMasterViewVISIBLEViewGONE = ((showVolMasterJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The four type tests are mutually exclusive, so at most one of clPlayBack, llChannels,
        // llSmartTv and clDefaultPlayer ends up visible. A null miniPlayer leaves the type null
        // and hides all four.
        if ((dirtyFlags & 0xa0L) != 0) {


                // getType is called only on a non-null player; otherwise the type stays null.
                if (miniPlayer != null) {
                    // read miniPlayer.type
                    miniPlayerPlayerType = miniPlayer.getType();
                }


                // read miniPlayer.type == PlayerType.TV_GUIDE_PLAYER
                miniPlayerPlayerTypeTvGuidePlayer = (miniPlayerPlayerType) == (PlayerType.TV_GUIDE_PLAYER);
                // read miniPlayer.type == PlayerType.SMART_TV_PLAYER
                miniPlayerPlayerTypeSmartTvPlayer = (miniPlayerPlayerType) == (PlayerType.SMART_TV_PLAYER);
                // read miniPlayer.type == PlayerType.DEFAULT_PLAYER
                miniPlayerPlayerTypeDefaultPlayer = (miniPlayerPlayerType) == (PlayerType.DEFAULT_PLAYER);
                // read miniPlayer.type == PlayerType.MUSIC_PLAYER
                miniPlayerPlayerTypeMusicPlayer = (miniPlayerPlayerType) == (PlayerType.MUSIC_PLAYER);
            if((dirtyFlags & 0xa0L) != 0) {
                if(miniPlayerPlayerTypeTvGuidePlayer) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0xa0L) != 0) {
                if(miniPlayerPlayerTypeSmartTvPlayer) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            // This is the one branch bit read later: 0x200000 is set only when the type is
            // DEFAULT_PLAYER, and it alone unlocks reading the functions list below.
            if((dirtyFlags & 0xa0L) != 0) {
                if(miniPlayerPlayerTypeDefaultPlayer) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xa0L) != 0) {
                if(miniPlayerPlayerTypeMusicPlayer) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }


                // read miniPlayer.type == PlayerType.TV_GUIDE_PLAYER ? View.VISIBLE : View.GONE
                miniPlayerPlayerTypeTvGuidePlayerViewVISIBLEViewGONE = ((miniPlayerPlayerTypeTvGuidePlayer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read miniPlayer.type == PlayerType.SMART_TV_PLAYER ? View.VISIBLE : View.GONE
                miniPlayerPlayerTypeSmartTvPlayerViewVISIBLEViewGONE = ((miniPlayerPlayerTypeSmartTvPlayer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read miniPlayer.type == PlayerType.MUSIC_PLAYER ? View.VISIBLE : View.GONE
                miniPlayerPlayerTypeMusicPlayerViewVISIBLEViewGONE = ((miniPlayerPlayerTypeMusicPlayer) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xc0L) != 0) {


                if (showPowerOff != null) {
                    // read showPowerOff
                    showPowerOffJavaLangBooleanTrue = showPowerOff;
                }
                if((dirtyFlags & 0xc0L) != 0) {
                    if(showPowerOffJavaLangBooleanTrue) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }


                // read showPowerOff ? View.VISIBLE : View.GONE
                showPowerOffViewVISIBLEViewGONE = ((showPowerOffJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // the functions list is only read for a default player
        if ((dirtyFlags & 0x200000L) != 0) {

                // A null list counts as size 0, so a null or empty list both yield false and keep
                // clDefaultPlayer hidden.
                if (miniPlayer != null) {
                    // read miniPlayer.functions
                    miniPlayerGetFunctions = miniPlayer.getFunctions();
                }

                // read miniPlayer.functions.size() > 0
                miniPlayerGetFunctionsSizeInt0 = (miniPlayerGetFunctions != null ? miniPlayerGetFunctions.size() : 0) > 0;
        }
        // Worked case: DEFAULT_PLAYER with two functions gives true, so clDefaultPlayer is
        // VISIBLE. MUSIC_PLAYER never reads the list and gives false and GONE, whatever the list
        // holds.
        if ((dirtyFlags & 0xa0L) != 0) {

                // read miniPlayer.type == PlayerType.DEFAULT_PLAYER ? miniPlayer.functions.size() > 0 : false
                miniPlayerPlayerTypeDefaultPlayerMiniPlayerGetFunctionsSizeInt0 = ((miniPlayerPlayerTypeDefaultPlayer) ? (miniPlayerGetFunctionsSizeInt0) : (false));
            if((dirtyFlags & 0xa0L) != 0) {
                if(miniPlayerPlayerTypeDefaultPlayerMiniPlayerGetFunctionsSizeInt0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read (miniPlayer.type == PlayerType.DEFAULT_PLAYER ? miniPlayer.functions.size() > 0 : false) ? View.VISIBLE : View.GONE
                miniPlayerGetFunctionsSizeInt0ViewVISIBLEViewGONE = ((miniPlayerPlayerTypeDefaultPlayerMiniPlayerGetFunctionsSizeInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Apply phase: each view is touched only if its input bit or 0x80 is in the snapshot,
        // using the value computed above under the same mask.
        if ((dirtyFlags & 0x88L) != 0) {

            this.clAdd.setVisibility(enablePlusButtonViewVISIBLEViewGONE);
        }
        // The six function buttons each receive the whole miniPlayer plus one PlayerFunctions
        // value. They are updated on every player change, even when clDefaultPlayer itself is
        // GONE.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.clDefaultPlayer.setVisibility(miniPlayerGetFunctionsSizeInt0ViewVISIBLEViewGONE);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfAnterior, miniPlayer, PlayerFunctions.PREVIOUS);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfPause, miniPlayer, PlayerFunctions.PAUSE);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfPlay, miniPlayer, PlayerFunctions.PLAY);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfPlayPause, miniPlayer, PlayerFunctions.PLAY_PAUSE);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfProximo, miniPlayer, PlayerFunctions.NEXT);
            br.ind.scenario.embrace2.util.DataBindingAdaptersKt.setVisibilityByPlayer(this.clDfStop, miniPlayer, PlayerFunctions.STOP);
            this.clPlayBack.setVisibility(miniPlayerPlayerTypeMusicPlayerViewVISIBLEViewGONE);
            this.llChannels.setVisibility(miniPlayerPlayerTypeTvGuidePlayerViewVISIBLEViewGONE);
            this.llSmartTv.setVisibility(miniPlayerPlayerTypeSmartTvPlayerViewVISIBLEViewGONE);
        }
        // clPower is VISIBLE only when showPowerOff is true; null and false both hide it.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.clPower.setVisibility(showPowerOffViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.llCollapseArea.setVisibility(showVolMasterViewVISIBLEViewGONE);
            this.mboundView14.setVisibility(showVolMasterViewVISIBLEViewGONE);
        }
        // At most one of llUpDownVolume and sliderVolume is visible, since volumeType cannot equal
        // both constants.
        if ((dirtyFlags & 0x84L) != 0) {

            this.llUpDownVolume.setVisibility(volumeTypeTIPODIGITALViewVISIBLEViewGONE);
            this.sliderVolume.setVisibility(volumeTypeTIPOANALOGICOViewVISIBLEViewGONE);
        }
        // The two views are exact opposites: whenever one is VISIBLE, the other is GONE.
        if ((dirtyFlags & 0x81L) != 0) {

            this.mboundView18.setVisibility(expandedViewVISIBLEViewGONE);
            this.mboundView19.setVisibility(expandedViewGONEViewVISIBLE);
        }
        // Updates only when sourceName or 0x80 is set; a null name is handed to the adapter as is.
        if ((dirtyFlags & 0x82L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSourceName, sourceName);
        }
    }
}
