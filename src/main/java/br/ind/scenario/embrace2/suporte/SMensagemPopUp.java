package br.ind.scenario.embrace2.suporte;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Classe para gerenciar as mensagens de pop up
 */

public class SMensagemPopUp {
    /**
     * This stays null until mostarNaTela runs. Calling show() before that only prints a stack
     * trace.
     */
    private AlertDialog mDialog;

    /**
     * Método que cria o PopUp
     *
     * @param titulo               Titulo
     * @param mensagem             Mensagem
     * @param contexto             Contexto
     * @param textoBotaoPositivo   Texto para o botão positivo
     * @param listenerBotaoPositivo Evento para o botao positivo
     * @param textoBotaoNegativo   Texto para o botão negatico
     * @param listenerBotaoNegativo Evento para o botao negativo
     */
    public void mostarNaTela(String titulo, String mensagem, @NonNull
            Context contexto, @NonNull String textoBotaoPositivo, @NonNull
                                     DialogInterface.OnClickListener listenerBotaoPositivo, String textoBotaoNegativo, DialogInterface.OnClickListener listenerBotaoNegativo) {
        // Uses the alert dialog theme of the given context. Since it is
        // not cancelable, only its buttons close it.
        AlertDialog.Builder criador = new AlertDialog.Builder(contexto);
        criador.setTitle(titulo);
        criador.setMessage(mensagem);
        criador.setCancelable(false);
        criador.setPositiveButton(textoBotaoPositivo, listenerBotaoPositivo);
        mDialog = criador.create();
        if (textoBotaoNegativo != null) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, textoBotaoNegativo, listenerBotaoNegativo);
        }
    }

    /**
     * Método que mostra na tela o PopUp
     */
    public void show() {
        // Any exception thrown while showing is caught and printed, not propagated.
        try {
            mDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
