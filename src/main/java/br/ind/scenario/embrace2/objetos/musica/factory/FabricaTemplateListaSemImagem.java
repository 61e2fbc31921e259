/*
 * Chain link for TemplateListaSemImagem: it answers ids equal to TemplateListaSemImagem.ID,
 * creating an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSemImagem;

import java.lang.reflect.Type;

public class FabricaTemplateListaSemImagem extends FabricaTemplate<TemplateListaSemImagem> {

    @Override
    protected TemplateListaSemImagem fabricarProprio() {
        return new TemplateListaSemImagem();
    }

    @Override
    protected int getId() {
        return TemplateListaSemImagem.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaSemImagem.class;
    }
}
