/*
 * Chain link for TemplateListaPreset: it handles ids equal to TemplateListaPreset.ID, returning a
 * fresh instance or one deserialized from JSON into that class, and defers the rest.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaPreset;

import java.lang.reflect.Type;

public class FabricaTemplateListaPreset extends FabricaTemplate<TemplateListaPreset> {

    @Override
    protected TemplateListaPreset fabricarProprio() {
        return new TemplateListaPreset();
    }

    @Override
    protected int getId() {
        return TemplateListaPreset.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaPreset.class;
    }
}
