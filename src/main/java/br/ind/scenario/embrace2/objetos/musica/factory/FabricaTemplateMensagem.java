/*
 * Chain link for TemplateMensagem: it handles ids equal to TemplateMensagem.ID, returning a fresh
 * instance or one deserialized from JSON into that class, and defers the rest.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateMensagem;

import java.lang.reflect.Type;

public class FabricaTemplateMensagem extends FabricaTemplate<TemplateMensagem> {

    @Override
    protected TemplateMensagem fabricarProprio() {
        return new TemplateMensagem();
    }

    @Override
    protected int getId() {
        return TemplateMensagem.ID;
    }

    @Override
    protected Type getType() {
        return TemplateMensagem.class;
    }
}
