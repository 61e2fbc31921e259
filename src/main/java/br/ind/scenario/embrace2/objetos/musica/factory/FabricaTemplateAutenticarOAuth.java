/*
 * Chain link for TemplateAutenticarPorOAuth: it answers ids equal to
 * TemplateAutenticarPorOAuth.ID, creating an empty instance or deserializing JSON into that class,
 * and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorOAuth;

import java.lang.reflect.Type;

public class FabricaTemplateAutenticarOAuth extends FabricaTemplate<TemplateAutenticarPorOAuth> {

    @Override
    protected TemplateAutenticarPorOAuth fabricarProprio() {
        return new TemplateAutenticarPorOAuth();
    }

    @Override
    protected int getId() {
        return TemplateAutenticarPorOAuth.ID;
    }

    @Override
    protected Type getType() {
        return TemplateAutenticarPorOAuth.class;
    }
}
