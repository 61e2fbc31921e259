/*
 * Chain link for TemplateInformacoesDoDispositivo: it answers ids equal to
 * TemplateInformacoesDoDispositivo.ID, either creating an empty instance or deserializing JSON
 * into that class, and passes other ids along the chain.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

import java.lang.reflect.Type;

public class FabricaTemplateInformacoesDoDispositivo extends FabricaTemplate<TemplateInformacoesDoDispositivo> {

    @Override
    protected TemplateInformacoesDoDispositivo fabricarProprio() {
        return new TemplateInformacoesDoDispositivo();
    }

    @Override
    protected int getId() {
        return TemplateInformacoesDoDispositivo.ID;
    }

    @Override
    protected Type getType() {
        return TemplateInformacoesDoDispositivo.class;
    }
}
