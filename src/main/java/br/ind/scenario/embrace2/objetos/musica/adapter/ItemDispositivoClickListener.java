/*
 * Declares two callbacks for a device row, one for a tap on its account section and one for a tap
 * on its device section. Both receive the same device information template.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

public interface ItemDispositivoClickListener {
    void onContaClick(TemplateInformacoesDoDispositivo templateInformacoesDoDispositivo);
    void onDispositivoClick(TemplateInformacoesDoDispositivo templateInformacoesDoDispositivo);
}
