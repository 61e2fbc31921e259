/*
 * Chain link for TemplateListaDeContas: it answers ids equal to TemplateListaDeContas.ID, creating
 * an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDeContas;

import java.lang.reflect.Type;

public class FabricaTemplateListaContas extends FabricaTemplate<TemplateListaDeContas> {

    @Override
    protected TemplateListaDeContas fabricarProprio() {
        return new TemplateListaDeContas();
    }

    @Override
    protected int getId() {
        return TemplateListaDeContas.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaDeContas.class;
    }
}
