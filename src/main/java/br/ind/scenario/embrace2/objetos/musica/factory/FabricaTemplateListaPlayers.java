/*
 * Chain link for TemplateListaDePlayers: it answers ids equal to TemplateListaDePlayers.ID,
 * creating an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDePlayers;

import java.lang.reflect.Type;

public class FabricaTemplateListaPlayers extends FabricaTemplate<TemplateListaDePlayers> {

    @Override
    protected TemplateListaDePlayers fabricarProprio() {
        return new TemplateListaDePlayers();
    }

    @Override
    protected int getId() {
        return TemplateListaDePlayers.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaDePlayers.class;
    }
}
