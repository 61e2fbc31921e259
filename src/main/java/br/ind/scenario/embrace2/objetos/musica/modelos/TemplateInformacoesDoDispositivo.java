/*
 * Holds device and account details (authentication and association flags, names, version, account
 * commands) plus one nested template, and builds itself from JSON through its own Gson
 * deserializer. The deserializer reads each key on its own, so a missing or malformed key leaves
 * only that field null. templateId is read before the nested template, which TemplateFactory
 * builds from the same JSON object; setCodigoDispositivo later forwards the device code to that
 * nested template.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.factory.TemplateFactory;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Objects;

public class TemplateInformacoesDoDispositivo extends Template {

    public static final int ID = 10;
    /**
     * Boxed, so a key the deserializer could not read leaves null rather than false; callers must
     * check before unboxing.
     */
    private Boolean estaAutenticado;
    private Boolean estaAssociado;
    /**
     * The deserializer never reads this field; it is only assigned through
     * setNomeDispositivoEmbrace.
     */
    private String nomeDispositivoEmbrace;
    private String descricaoConta;
    private String nomeDispositivoConta;
    private String nome;
    private String versao;
    private String comandoRemoverAutenticacao;
    private String comandoAutenticar;
    private String comandoListarDispostivoConta;
    private Integer templateId;
    private Template template;
    private String comandoListarContas;

    /**
     * Marked transient, so Gson skips it; it is only assigned at runtime through setAmbiente.
     */
    private transient SAmbiente mAmbiente;

    public String getNomeDispositivoEmbrace() {
        return nomeDispositivoEmbrace;
    }

    public String getDescricaoConta() {
        return descricaoConta;
    }

    public String getNomeDispositivoConta() {
        return nomeDispositivoConta;
    }

    public Boolean getEstaAutenticado() {
        return estaAutenticado;
    }

    public Boolean getEstaAssociado() {
        return estaAssociado;
    }

    public String getComandoAutenticar() {
        return comandoAutenticar;
    }

    public String getComandoListarDispostivoConta() {
        return comandoListarDispostivoConta;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public Template getTemplate() {
        return template;
    }

    public String getComandoListarContas() {
        return comandoListarContas;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Forwards the code only if a nested template was built; the template is null when templateId
     * was absent or fabricar failed.
     */
    @Override
    public void setCodigoDispositivo(Integer codigoDispositivo) {
        super.setCodigoDispositivo(codigoDispositivo);
        if (template != null)
            template.setCodigoDispositivo(codigoDispositivo);
    }

    public void setNomeDispositivoEmbrace(String nomeDispositivoEmbrace) {
        this.nomeDispositivoEmbrace = nomeDispositivoEmbrace;
    }

    public String getComandoRemoverAutenticacao() {
        return comandoRemoverAutenticacao;
    }

    public String getVersao() {
        return versao;
    }

    public SAmbiente getAmbiente() {
        return mAmbiente;
    }

    public void setAmbiente(SAmbiente ambiente) {
        this.mAmbiente = ambiente;
    }

    @Override
    public int getId() {
        return ID;
    }

    public static class Deserializer implements JsonDeserializer<TemplateInformacoesDoDispositivo> {

        @Override
        public TemplateInformacoesDoDispositivo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            TemplateInformacoesDoDispositivo deserialized = new TemplateInformacoesDoDispositivo();
            try {
                deserialized.descricaoConta = object.get("descricaoConta").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.nomeDispositivoConta = object.get("nomeDispositivoConta").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.estaAutenticado = object.get("estaAutenticado").getAsBoolean();
            } catch (Throwable t) {
            }
            try {
                deserialized.estaAssociado = object.get("estaAssociado").getAsBoolean();
            } catch (Throwable t) {
            }
            try {
                deserialized.comandoAutenticar = object.get("comandoAutenticar").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.comandoRemoverAutenticacao = object.get("comandoRemoverAutenticacao").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.versao = object.get("versao").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.comandoListarDispostivoConta = object.get("comandoListarDispostivoConta").getAsString();
            } catch (Throwable t) {
            }
            // Must run before the template block, which reads templateId.
            try {
                deserialized.templateId = object.get("templateId").getAsInt();
            } catch (Throwable t) {
            }
            // requireNonNull turns an absent templateId into an exception, caught below, so no
            // nested template is built. Otherwise the factory receives the whole JSON object, the
            // context and 0, and any failure it throws leaves template null.
            try {
                deserialized.template = TemplateFactory.getInstance().fabricar(
                        Objects.requireNonNull(deserialized.templateId),
                        object,
                        context,
                        0
                );
            } catch (Throwable t) {
            }
            try {
                deserialized.comandoListarContas = object.get("comandoListarContas").getAsString();
            } catch (Throwable t) {
            }
            try {
                deserialized.nome = object.get("nome").getAsString();
            } catch (Throwable t) {
            }

            return deserialized;
        }
    }
}
