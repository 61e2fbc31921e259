/*
 * A fragment whose view is an STelaEquipamentos inflated from a layout; it keeps that view so that
 * atualizarTela and removeFragments pass their work to it. atualizarTela does nothing before
 * onCreateView, while removeFragments needs the view to exist.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ind.scenario.embrace2.R;

public class STelaEquipamentoFragment extends STelaFragment {

    private STelaEquipamentos mSTelaEquipamento;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be an STelaEquipamentos, and attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        mSTelaEquipamento = (STelaEquipamentos) inflater.inflate(R.layout.fragment_stela_equipamento, container, false);

        return mSTelaEquipamento;
    }

    public void atualizarTela() {
        if (mSTelaEquipamento != null) {
            mSTelaEquipamento.atualizar();
        }
    }

    @Override
    public void removeFragments() {
        mSTelaEquipamento.removeFragments();
    }

}
