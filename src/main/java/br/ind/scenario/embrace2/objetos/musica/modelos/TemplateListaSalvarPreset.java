/*
 * Save-preset list template that reuses the image-list fields of TemplateListaComImagemBase;
 * getFragment wraps it in a new STelaMusicaListaSalvarPreset.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaListaSalvarPreset;

public class TemplateListaSalvarPreset extends TemplateListaComImagemBase<STelaMusicaListaSalvarPreset> {

    public static final int ID = 14;

    @Override
    public STelaMusicaListaSalvarPreset getFragment() {
        return new STelaMusicaListaSalvarPreset(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
