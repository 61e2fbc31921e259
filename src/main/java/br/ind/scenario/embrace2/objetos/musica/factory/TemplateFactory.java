/*
 * Holds one lazily built chain of template factories and forwards each fabricar call to its head.
 * Links are checked in the order written in the constructor, starting at FabricaTemplatePlayer. An
 * id that matches no link yields null, and if two links shared an id, the earlier one would win.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

public class TemplateFactory {

    private static TemplateFactory instance;
    /**
     * Static head of the chain, assigned only in the private constructor, so it stays null until
     * getInstance first runs.
     */
    private static FabricaTemplate mFabricaTemplate;

    private TemplateFactory() {
        mFabricaTemplate = new FabricaTemplatePlayer();
        // Each call returns the link it was given, so this builds a straight list of 17 links; an
        // id equal to TemplateListaAgruparPlayers.ID is reached only after 16 hops.
        mFabricaTemplate
                .setProximaFabricaTemplate(new FabricaTemplateFuncionalidadesDeNavegacao())
                .setProximaFabricaTemplate(new FabricaTemplateInformacoesDoDispositivo())
                .setProximaFabricaTemplate(new FabricaTemplateListaComImagem())
                .setProximaFabricaTemplate(new FabricaTemplateListaSemImagem())
                .setProximaFabricaTemplate(new FabricaTemplateBuscarTodos())
                .setProximaFabricaTemplate(new FabricaTemplateEspelho())
                .setProximaFabricaTemplate(new FabricaTemplateListaPlayers())
                .setProximaFabricaTemplate(new FabricaTemplateListaContas())
                .setProximaFabricaTemplate(new FabricaTemplateAutenticarOAuth())
                .setProximaFabricaTemplate(new FabricaTemplateListaSalvarPreset())
                .setProximaFabricaTemplate(new FabricaTemplateMensagem())
                .setProximaFabricaTemplate(new FabricaTemplateListaPreset())
                .setProximaFabricaTemplate(new FabricaTemplateDeErro())
                .setProximaFabricaTemplate(new FabricaTemplateAutenticarPorLogin())
                .setProximaFabricaTemplate(new FabricaTemplateAutenticarPorPin())
                .setProximaFabricaTemplate(new FabricaTemplateListaAgruparPlayers());
    }

    /**
     * Builds the chain on first use and returns that same instance on every later call.
     */
    public static TemplateFactory getInstance() {
        if(instance == null) {
            instance = new TemplateFactory();
        }
        return instance;
    }

    public Template fabricar(int id) {
        return mFabricaTemplate.fabricar(id);
    }

    public Template fabricar(int id, String args, int codigoDispositivo) {
        return mFabricaTemplate.fabricar(id, args, codigoDispositivo);
    }

    public Template fabricar(int id, JsonObject objetoJson, JsonDeserializationContext context, int codigoDispositivo) {
        return mFabricaTemplate.fabricar(id, objetoJson, context, codigoDispositivo);
    }
}
