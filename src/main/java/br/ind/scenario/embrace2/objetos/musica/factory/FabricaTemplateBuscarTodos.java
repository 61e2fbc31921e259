/*
 * Chain link for TemplateBuscarTodos: it handles ids equal to TemplateBuscarTodos.ID, returning a
 * fresh instance or one deserialized from JSON into that class, and defers the rest.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateBuscarTodos;

import java.lang.reflect.Type;

public class FabricaTemplateBuscarTodos extends FabricaTemplate<TemplateBuscarTodos> {

    @Override
    protected TemplateBuscarTodos fabricarProprio() {
        return new TemplateBuscarTodos();
    }

    @Override
    protected int getId() {
        return TemplateBuscarTodos.ID;
    }

    @Override
    protected Type getType() {
        return TemplateBuscarTodos.class;
    }
}
