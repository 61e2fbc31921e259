/*
 * Configuration variant of the device template screen. newInstance stores the room code, device
 * code and two flags under keys taken from the base class's companion. Passing null for either
 * code throws NullPointerException when putInt unboxes it. getFrame names the container that hosts
 * the inner fragment.
 */
package br.ind.scenario.embrace2.tela.dispositivo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;

public class DispositivoTemplateConfigFragment extends DispositivoTemplateBaseFragment {

    public static DispositivoTemplateConfigFragment newInstance(
            Integer roomCode, Integer deviceCode, boolean fromEquipment, boolean autoCLoserTes){
        DispositivoTemplateConfigFragment fragment = new DispositivoTemplateConfigFragment();

        Bundle args = new Bundle();
        args.putInt(DispositivoTemplateBaseFragment.Companion.getROOM_CODE(), roomCode);
        args.putInt(DispositivoTemplateBaseFragment.Companion.getDEVICE_CODE(), deviceCode);
        args.putBoolean(DispositivoTemplateBaseFragment.Companion.getFROM_EQUIPMENTS(), fromEquipment);
        args.putBoolean(DispositivoTemplateBaseFragment.Companion.getAUTO_CLOSE(), autoCLoserTes);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Fragment getFragment() {
        // A new pages fragment is built on every call; nothing is cached here, unlike the static
        // variant.
        return new PagesTemplateFragment(getmDispositivo());
    }

    @Override
    public int getFrame(){
        return R.id.fLPagerTemplate;
    }
}
