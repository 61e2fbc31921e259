/*
 * Describes one navigation option: its functionality id, default flag, order index, name, reload
 * command and an embedded Template. The Deserializer builds that template through TemplateFactory
 * from the same JSON object. Each field is read in its own try block that swallows any Throwable.
 * A missing, null or wrong-typed value therefore leaves that field at its default (0, false or
 * null), and the rest of the item is still parsed.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.objetos.musica.factory.TemplateFactory;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * cada item é mantido pelas opcoes de navegacao
 */
public class ItemTemplateDeFuncionalidadeDeNavegacao {
    private int funcionalidadeId;
    private boolean padrao;
    private short index;
    private String nome;
    private int templateId;
    private Template template;

    private String comandoRecarregar;

    public int getTemplateId() {
        return templateId;
    }

    public int getFuncionalidadeId() {
        return funcionalidadeId;
    }

    public boolean isPadrao() {
        return padrao;
    }

    public short getIndex() {
        return index;
    }

    public String getNome() {
        return nome;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * The only mutator, so the embedded template can be replaced after deserialization.
     */
    public void setTemplate(Template pTemplate) {
        template = pTemplate;
    }

    public String getComandoRecarregar() {
        return comandoRecarregar;
    }

    public static class Deserializer implements JsonDeserializer<ItemTemplateDeFuncionalidadeDeNavegacao> {
        @Override
        public ItemTemplateDeFuncionalidadeDeNavegacao deserialize(JsonElement pJsonElement, Type pType, JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {
            // Outside any try, so a JSON element that is not an object makes Gson throw and aborts
            // the whole item.
            JsonObject jsonObject = pJsonElement.getAsJsonObject();
            ItemTemplateDeFuncionalidadeDeNavegacao item = new ItemTemplateDeFuncionalidadeDeNavegacao();

            // jsonObject.get returns null for an absent key, and the following getAs call then
            // throws; the catch turns that into "leave the default".
            try {
                item.templateId = jsonObject.get("templateId").getAsInt();
            } catch (Throwable t) {
            }

            // Must run after templateId is read, because the factory picks the template by that
            // id. If templateId was missing it stays 0, the factory is called with 0, and any
            // failure leaves template null.
            try {
                item.template = TemplateFactory.getInstance().fabricar(item.templateId, jsonObject, pJsonDeserializationContext, 0);
            } catch (Throwable t1) {
            }

            try {
                item.funcionalidadeId = jsonObject.get("funcionalidadeId").getAsInt();
            } catch (Throwable t) {
            }

            try {
                item.padrao = jsonObject.get("padrao").getAsBoolean();
            } catch (Throwable t) {
            }

            try {
                item.index = jsonObject.get("index").getAsShort();
            } catch (Throwable t) {
            }

            try {
                item.nome = jsonObject.get("nome").getAsString();
            } catch (Throwable t) {
            }

            try {
                item.comandoRecarregar = jsonObject.get("comandoRecarregar").getAsString();
            } catch (Throwable t) {
            }
            // Always returns an item, even when every field failed to parse.
            return item;
        }
    }
}
