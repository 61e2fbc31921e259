/*
 * Error template with ID 16 that extends the message template. It shows an error dialog unless
 * that error code is already on screen. A GRAVE level can also stop the aggregator's processes.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import android.app.Activity;

import br.ind.scenario.embrace2.tela.musica.IDelegateControleMusica;
import br.ind.scenario.embrace2.tela.musica.STelaMusicaAgregador;

public class TemplateDeErro extends TemplateMensagem {

    public static final int ID = 16;
    /**
     * The error code used to spot a repeat. When it is null, the dialog is always shown.
     */
    private Integer codigoErro;
    /**
     * qualquer valor abaixo de {@link NivelErro#GRAVE} é desconsiderado
     */
    private Integer nivelErro;

    public Integer getNivelErro() {
        return nivelErro;
    }

    @Override
    public Integer mostrarMensagem(Activity pActivityAPartirDesseFragment, IDelegateControleMusica pMusica, STelaMusicaAgregador pAgregador, Integer pIdErroExibido) {
        // Suppresses a repeat: if the shown id equals this code, nothing is done and the same id
        // is returned. The return value is meant to be passed back as pIdErroExibido on the next
        // call. A null codigoErro is returned after showing, so the next error always shows.
        if (null != codigoErro && codigoErro.equals(pIdErroExibido)) {
            return pIdErroExibido;
        }

        // The level check runs before the dialog, so processes are already stopped when the dialog
        // appears.
        verificarNivel(pAgregador);
        chamarDialog(pActivityAPartirDesseFragment, pMusica);

        return codigoErro;
    }

    private void verificarNivel(STelaMusicaAgregador pAgregador) {
        if (null == pAgregador) {
            return;
        }
        if (null == nivelErro) {
            return;
        }

        // The Integer is unboxed, so the comparison is numeric. Only a level equal to GRAVE's
        // value of 3 continues: for example, 2 (MEDIO) returns here, and 3 stops processes.
        if (nivelErro != NivelErro.GRAVE.getTipoDoErro()) {
            return;
        }

        pAgregador.pararProcessos(true);
    }

    @Override
    public int getId() {
        return ID;
    }

    public enum NivelErro {
        LEVE(1),
        MEDIO(2),
        GRAVE(3);

        int tipoDoErro;

        NivelErro(int pTipoDoErro) {
            tipoDoErro = pTipoDoErro;
        }

        public int getTipoDoErro() {
            return tipoDoErro;
        }
    }
}
