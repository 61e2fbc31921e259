/*
 * Chain link for TemplateEspelho: it handles ids equal to TemplateEspelho.ID, returning a fresh
 * instance or one deserialized from JSON into that class, and defers the rest.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateEspelho;

import java.lang.reflect.Type;

public class FabricaTemplateEspelho extends FabricaTemplate<TemplateEspelho> {

    @Override
    protected TemplateEspelho fabricarProprio() {
        return new TemplateEspelho();
    }

    @Override
    protected int getId() {
        return TemplateEspelho.ID;
    }

    @Override
    protected Type getType() {
        return TemplateEspelho.class;
    }
}
