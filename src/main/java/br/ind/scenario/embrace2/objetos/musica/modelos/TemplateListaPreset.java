/*
 * Preset list template that reuses the image-list fields of TemplateListaComImagemBase;
 * getFragment wraps it in a new STelaMusicaListaPreset.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaPreset;

public class TemplateListaPreset extends TemplateListaComImagemBase<STelaMusicaListaPreset> {

    public static final int ID = 15;

    @Override
    public STelaMusicaListaPreset getFragment() {
        return new STelaMusicaListaPreset(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
