/*
 * Forms one link of a chain of responsibility that turns a numeric template id into a Template.
 * Each fabricar overload compares the id with the subclass's getId. On a match it builds the
 * object itself, otherwise it passes the same arguments to the next link, and it returns null once
 * the chain runs out. Subclasses supply the id, an empty instance and the class used for JSON
 * deserialization.
 */
package br.ind.scenario.embrace2.objetos.musica.factory;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.suporte.GsonUtil;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public abstract class FabricaTemplate<T extends Template> {

    /**
     * Next link in the chain, null for the last one; assigned through setProximaFabricaTemplate.
     */
    private FabricaTemplate mProximaFabricaTemplate;

    /**
     * Parses the JSON string through the shared Gson instance into getType(), then stamps the
     * device code onto the result.
     */
    private Template fabricarProprio(String args, int codigoDispositivo) {
        Template template = GsonUtil.getInstance().fromJson(args, getType());
        template.setCodigoDispositivo(codigoDispositivo);
        return template;
    }

    /**
     * Deserializes only the object's "template" member, using the caller's Gson context rather
     * than the shared instance.
     */
    private Template fabricarProprio(JsonObject objetoJson, JsonDeserializationContext context, int codigoDispositivo) {
        Template template = context.deserialize(objetoJson.get("template"), getType());
        template.setCodigoDispositivo(codigoDispositivo);
        return template;
    }

    Template fabricar(int id, String args, int codigoDispositivo) {
        if (id != getId()) {
            if (mProximaFabricaTemplate == null) {
                return null;
            } else {
                return mProximaFabricaTemplate.fabricar(id, args, codigoDispositivo);
            }
        } else {
            return fabricarProprio(args, codigoDispositivo);
        }
    }

    Template fabricar(int id, JsonObject objetoJson, JsonDeserializationContext context, int codigoDispositivo) {
        if(id != getId()) {
            if (mProximaFabricaTemplate == null) {
                return null;
            } else {
                return mProximaFabricaTemplate.fabricar(id, objetoJson, context, codigoDispositivo);
            }
        } else {
            return fabricarProprio(objetoJson, context, codigoDispositivo);
        }
    }

    Template fabricar(int id) {
        if (id != getId()) {
            if (mProximaFabricaTemplate == null) {
                return null;
            } else {
                return mProximaFabricaTemplate.fabricar(id);
            }
        } else {
            return fabricarProprio();
        }
    }

    abstract protected T fabricarProprio();

    abstract protected int getId();

    abstract protected Type getType();

    /**
     * Returns the argument rather than this, so chained calls append each new link after the
     * previous one.
     */
    FabricaTemplate setProximaFabricaTemplate(FabricaTemplate fabricaTemplate) {
        mProximaFabricaTemplate = fabricaTemplate;
        return fabricaTemplate;
    }
}
