package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.res.Resources;

import br.ind.scenario.embrace2.R;

/**
 * Messages about sending configuration to a Wi-Fi device. toString(Resources) maps each value to a
 * string resource, so every new value needs a case there.
 */
@SuppressWarnings("unused")
public enum TIPO_MENSAGEM_DISPOSITIVO_WIFI
{
    /**
     * Mensagem indicando que configurações foram enviadas para o dispositivo
     */
    CONFIGURACOES_ENVIADAS,
    /**
     * Erro ao enviar as configurações para o dispositivo
     */
    FALAHA_AO_ENVIAR_CONFIGURACOES,
    /**
     * Mensagem indicando que encontrou o dispositivo
     */
    DISPOSITIVO_WIFI_ENCONTRADO,

    /**
     * Mensagem indicando que não encontrou o dispositivo
     */
    DISPOSITIVO_WIFI_NAO_ENCONTRADO;

    /**
     * Resolved in the language of res. Any value without a case returns an empty string.
     */
    public String toString(Resources res)
    {
        String texto = "";

        switch (this)
        {
            case CONFIGURACOES_ENVIADAS:
                texto = res.getString(R.string.configuracoes_enviadas);
                break;
            case FALAHA_AO_ENVIAR_CONFIGURACOES:
                texto = res.getString(R.string.erro_ao_enviar_configuracoes);
                break;
            case DISPOSITIVO_WIFI_ENCONTRADO:
                texto = res.getString(R.string.configuracoes_enviadas);
                break;
            case DISPOSITIVO_WIFI_NAO_ENCONTRADO:
                texto = res.getString(R.string.dispositivo_wifi_nao_encontrado);
                break;
        }
        return texto;
    }

}
