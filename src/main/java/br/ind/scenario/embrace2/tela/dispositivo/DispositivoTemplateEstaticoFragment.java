/*
 * Static variant of the device template screen, with the same arguments as the config variant. Its
 * inner fragment is built by the device for its room and placed in fLTemplate.
 */
package br.ind.scenario.embrace2.tela.dispositivo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;

public class DispositivoTemplateEstaticoFragment extends DispositivoTemplateBaseFragment {

    /**
     * Built on the first successful call to getFragment and reused by every later call.
     */
    private Fragment mFragment;

    public static DispositivoTemplateEstaticoFragment newInstance(
            Integer roomCode, Integer deviceCode, boolean fromEquipment, boolean autoCLoserTes){
        DispositivoTemplateEstaticoFragment fragment = new DispositivoTemplateEstaticoFragment();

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
        if(mFragment == null) {
            SAmbiente ambiente = getmAmbiente();
            SDispositivo dispositivo = getmDispositivo();

            // Returns null without caching while the room or device is unavailable, so a later
            // call tries again.
            if (dispositivo == null || ambiente == null)
                return null;

            mFragment = dispositivo.getFragmentEstatico(ambiente);
        }

        return mFragment;
    }

    @Override
    public int getFrame(){
        return R.id.fLTemplate;
    }
}
