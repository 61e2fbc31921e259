/*
 * Chain link for TemplateAutenticarPorPin: it answers ids equal to TemplateAutenticarPorPin.ID,
 * creating an empty instance or deserializing JSON into that class, and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorPin;

import java.lang.reflect.Type;

public class FabricaTemplateAutenticarPorPin extends FabricaTemplate<TemplateAutenticarPorPin> {

    @Override
    protected TemplateAutenticarPorPin fabricarProprio() {
        return new TemplateAutenticarPorPin();
    }

    @Override
    protected int getId() {
        return TemplateAutenticarPorPin.ID;
    }

    @Override
    protected Type getType() {
        return TemplateAutenticarPorPin.class;
    }
}
