/*
 * Host callbacks for the guide view: test mode, loading start and end, database state, sending
 * channel digits, view mode and exit.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

public interface IListenerGuiaTV {

    boolean isModoTeste();

    void comecouACarregar();

    void acabouDeCarregar();

    void setCarregandoBanco(boolean value);

    void forcarDownloadBanco();

    boolean isUnzipandoBanco();

    void enviarDigitosGuiaTV(GTVConfiguracao pConfiguracao, String pCanal);

    TIPO_VIZUALIZACAO_GUIATV getModoVizualicao();

    void sairGuiaTV();

    void checarGuiaTV();

}
