/*
 * Contract a host implements to give the CAT screens lookups of ambientes, CATs by type and
 * CATAmbiente records. It also supplies the shared listeners and timer, and lets the screens show
 * a CAT template, close the CAT flow or pop a fragment.
 */
package br.ind.scenario.embrace2.cat.interfaces;

import br.ind.scenario.embrace2.cat.CATListener;
import br.ind.scenario.embrace2.cat.models.ambientes.CAT;
import br.ind.scenario.embrace2.cat.models.ambientes.CATAmbiente;
import br.ind.scenario.embrace2.luminosidade.LuminosidadeListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.visual.timer.VisualProjetoGeradoTimer;

public interface CATDelegate {

    SAmbiente getAmbienteById(int idAmbiente);

    CAT getCATByTipo(int idAmbiente, byte tipoCAT);

    CATAmbiente getCATAmbienteByID(int idAmbiente);

    void showCATTemplate(CAT cat, int idAmbiente, String ambienteNome);

    void closeCAT();

    void popFragment();

    VisualProjetoGeradoTimer getVisualProjetoGeradoTimer();

    CATListener getCATListener();

    LuminosidadeListener getLuminosidadeListener();

}
