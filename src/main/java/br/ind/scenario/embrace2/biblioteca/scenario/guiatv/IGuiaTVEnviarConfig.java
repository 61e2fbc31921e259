package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * The port is passed as a String. The doc lists only VAZIO, FIM and CONECTADO, but getEstado can
 * return any GUIATV_ENVIA_CONFIGURACAO value, including the per-file states.
 */
@SuppressWarnings("unused")
interface IGuiaTVEnviarConfig {

    /**
     * Inicia a conexão com o IPhone para enviar os arquivos de conf do guiaTV
     * @param pIp IP do IPhone
     * @param pPorta Porta de conexão
     * @param pSenha Senha escolhida para conexão segura
     */
    void iniciarEnviarGuiaTV(String pIp, String pPorta, String pSenha);

    /**
     * Pega o estado da transferência
     *
     * VAZIO             -> Caso o canal aberto e o favorito estejão nulos
     * FIM               -> Termino do envio arquivos;
     * CONECTADO         -> So foi conectado
     *
     * @return Retosa o estado Atual do envio
     */
    GUIATV_ENVIA_CONFIGURACAO getEstado();

    /**
     * Cancelar envio (Caso precise cancelar antes da hora)
     */
    void disconnect();

}
