/*
 * Chain link for TemplateListaComImagem: it answers ids equal to TemplateListaComImagem.ID,
 * creating an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaComImagem;

import java.lang.reflect.Type;

public class FabricaTemplateListaComImagem extends FabricaTemplate<TemplateListaComImagem> {

    @Override
    protected TemplateListaComImagem fabricarProprio() {
        return new TemplateListaComImagem();
    }

    @Override
    protected int getId() {
        return TemplateListaComImagem.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaComImagem.class;
    }
}
