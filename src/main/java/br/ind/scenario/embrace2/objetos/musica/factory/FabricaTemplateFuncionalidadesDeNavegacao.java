/*
 * Chain link for TemplateFuncionalidadesDeNavegacao: it answers ids equal to
 * TemplateFuncionalidadesDeNavegacao.ID, either creating an empty instance or deserializing JSON
 * into that class, and passes any other id along the chain.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateFuncionalidadesDeNavegacao;

import java.lang.reflect.Type;

public class FabricaTemplateFuncionalidadesDeNavegacao extends FabricaTemplate<TemplateFuncionalidadesDeNavegacao> {

    @Override
    protected TemplateFuncionalidadesDeNavegacao fabricarProprio() {
        return new TemplateFuncionalidadesDeNavegacao();
    }

    @Override
    protected int getId() {
        return TemplateFuncionalidadesDeNavegacao.ID;
    }

    @Override
    protected Type getType() {
        return TemplateFuncionalidadesDeNavegacao.class;
    }
}
