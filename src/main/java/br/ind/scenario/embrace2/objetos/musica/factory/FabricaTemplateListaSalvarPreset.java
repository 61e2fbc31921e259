/*
 * Chain link for TemplateListaSalvarPreset: it answers ids equal to TemplateListaSalvarPreset.ID,
 * creating an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSalvarPreset;

import java.lang.reflect.Type;

public class FabricaTemplateListaSalvarPreset extends FabricaTemplate<TemplateListaSalvarPreset> {

    @Override
    protected TemplateListaSalvarPreset fabricarProprio() {
        return new TemplateListaSalvarPreset();
    }

    @Override
    protected int getId() {
        return TemplateListaSalvarPreset.ID;
    }

    @Override
    protected Type getType() {
        return TemplateListaSalvarPreset.class;
    }
}
