/*
 * Chain link for TemplateAutenticarPorLogin: it answers ids equal to
 * TemplateAutenticarPorLogin.ID, creating an empty instance or deserializing JSON into that class,
 * and defers any other id.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateAutenticarPorLogin;

import java.lang.reflect.Type;

public class FabricaTemplateAutenticarPorLogin extends FabricaTemplate<TemplateAutenticarPorLogin> {

    @Override
    protected TemplateAutenticarPorLogin fabricarProprio() {
        return new TemplateAutenticarPorLogin();
    }

    @Override
    protected int getId() {
        return TemplateAutenticarPorLogin.ID;
    }

    @Override
    protected Type getType() {
        return TemplateAutenticarPorLogin.class;
    }
}
