/*
 * Chain link for TemplateDeErro: it handles ids equal to TemplateDeErro.ID, returning a fresh
 * instance or one deserialized from JSON into that class.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateDeErro;

import java.lang.reflect.Type;

public class FabricaTemplateDeErro extends FabricaTemplate<TemplateDeErro> {

    @Override
    protected TemplateDeErro fabricarProprio() {
        return new TemplateDeErro();
    }

    @Override
    protected int getId() {
        return TemplateDeErro.ID;
    }

    @Override
    protected Type getType() {
        return TemplateDeErro.class;
    }
}
