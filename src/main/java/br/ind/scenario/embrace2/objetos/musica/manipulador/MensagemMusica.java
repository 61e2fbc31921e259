package br.ind.scenario.embrace2.objetos.musica.manipulador;

import br.ind.scenario.embrace2.objetos.musica.modelos.Template;

/**
 * <p>
 * Uma mensagem para a uma funcionalidade do projeto Music
 * </p>
 */
public class MensagemMusica {
    private int idEmbrace;
    private Template template;
    /**
     * Handlers pass this id along to abrirTela, atualizarTela and recarregarTela. All three fields
     * stay mutable through setters after construction.
     */
    private int idFuncionalidade;


    /**
     * @param pIdEmbrace controle para quando uma mensagem partiu de um interacao do usuario no smartphone
     * @param pTemplate  a mensagem recebida
     */
    public MensagemMusica(int pIdEmbrace, Template pTemplate, int pIdFuncionalidade) {
        idEmbrace = pIdEmbrace;
        template = pTemplate;
        idFuncionalidade = pIdFuncionalidade;
    }

    public int getIdEmbrace() {
        return idEmbrace;
    }

    public void setIdEmbrace(int idEmbrace) {
        this.idEmbrace = idEmbrace;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public int getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public void setIdFuncionalidade(int idFuncionalidade) {
        this.idFuncionalidade = idFuncionalidade;
    }
}
