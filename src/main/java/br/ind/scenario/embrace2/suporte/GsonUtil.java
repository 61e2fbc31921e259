/*
 * Holds one shared Gson instance with custom deserializers for the two device and navigation
 * template types, so each parse of those types goes through their own Deserializer classes.
 */
package br.ind.scenario.embrace2.suporte;

import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateDeFuncionalidadeDeNavegacao;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    private static Gson instance;

    private GsonUtil() {}

    /**
     * Built on the first call and reused afterwards; adapters registered here apply to every later
     * call.
     */
    public static Gson getInstance() {
        if (instance == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(TemplateInformacoesDoDispositivo.class, new TemplateInformacoesDoDispositivo.Deserializer());
            builder.registerTypeAdapter(ItemTemplateDeFuncionalidadeDeNavegacao.class, new ItemTemplateDeFuncionalidadeDeNavegacao.Deserializer());
            instance = builder.create();
        }
        return instance;
    }
}
