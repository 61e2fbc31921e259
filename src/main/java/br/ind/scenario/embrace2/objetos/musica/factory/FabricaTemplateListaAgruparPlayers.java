/*
 * Chain link for TemplateListaAgruparPlayers: it answers ids equal to
 * TemplateListaAgruparPlayers.ID, either creating an empty instance or deserializing JSON into
 * that class, and passes other ids along.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaAgruparPlayers;

import java.lang.reflect.Type;

public class FabricaTemplateListaAgruparPlayers extends FabricaTemplate<TemplateListaAgruparPlayers> {

    @Override
    protected TemplateListaAgruparPlayers fabricarProprio() {
        return new TemplateListaAgruparPlayers();
    }

    @Override
    protected int getId() {
        return TemplateListaAgruparPlayers.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaAgruparPlayers.class;
    }
}
