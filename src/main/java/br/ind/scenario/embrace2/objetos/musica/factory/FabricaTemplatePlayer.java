/*
 * Chain link for TemplatePlayer, the head of the chain: it handles ids equal to TemplatePlayer.ID,
 * returning a fresh or JSON-deserialized instance of that class.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplatePlayer;

import java.lang.reflect.Type;

public class FabricaTemplatePlayer extends FabricaTemplate <TemplatePlayer> {
    @Override
    protected TemplatePlayer fabricarProprio() {
        return new TemplatePlayer();
    }

    @Override
    protected int getId() {
        return TemplatePlayer.ID;
    }

    @Override
    protected Type getType() {
        return TemplatePlayer.class;
    }
}
