/*
 * Shows a non-cancelable, titleless dialog with a network message and a seconds countdown, which a
 * background Timer updates on the main thread. When the count passes zero, or Cancel is tapped,
 * the timer stops and the dialog is dismissed.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SMensagemRede;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Classe para gerenciar a mensagem que mostra na tela o tempo
 */

public class SMensagemPorTempo {
    private final TextView mTextViewTempo;
    private int mTempo;
    private Timer mTimer;
    private Dialog mDialog;

    /**
     * Builds the dialog and starts the countdown right away, so time keeps running even before
     * mostrarMensagem shows it.
     */
    public SMensagemPorTempo(SMensagemRede rede, Context contexto) {
        mDialog = new Dialog(contexto);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.mensagem_rede);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        TextView tvTitulo = (TextView) mDialog.findViewById(R.id.tvTituloTopo);
        tvTitulo.setTypeface(Fontes.getFonte(contexto, "Montserrat-Light"));
        mTextViewTempo = (TextView) mDialog.findViewById(R.id.textViewtempo);
        mTextViewTempo.setTypeface(Fontes.getFonte(contexto, "Montserrat-Light"));
        TextView tvMensagem= (TextView) mDialog.findViewById(R.id.textViewMensagem);
        tvMensagem.setTypeface(Fontes.getFonte(contexto, "Montserrat-Light"));
        tvMensagem.setText(rede.getMensagem());
        tvTitulo.setText(rede.getTitulo());
        mTextViewTempo.setText(String.valueOf(rede.getTempo()));
        Button botaoCancelar = (Button) mDialog.findViewById(R.id.buttonCancelar);
        botaoCancelar.setOnClickListener(clickCancelar());
        // With a time of zero or less, no timer is created and only the Cancel button closes the
        // dialog.
        if (rede.getTempo() > 0) {
            mTempo = rede.getTempo();
            mTimer = new Timer("TimerMensagem");
            // The first tick comes one second after construction, and ticks repeat every second.
            mTimer.schedule(task(), 1000, 1000);
        }
    }

    private TimerTask task() {
        return new TimerTask() {
            @Override
            public void run() {
                // Trace for a time of 3: ticks at 1, 2 and 3 s show 2, 1 and 0, and the tick at 4
                // s dismisses the dialog.
                if (mTempo == 0) {
                    retirarMensagem();
                } else {
                    mTempo--;
                    // Timer ticks run on the timer's own thread, so the text update is posted to
                    // the main looper.
                    Handler mainHandler = new Handler(mTextViewTempo.getContext().getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        public void run() {
                            mTextViewTempo.setText(String.valueOf(mTempo));
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        };
    }

    private View.OnClickListener clickCancelar() {
        return v -> retirarMensagem();
    }

    /**
     * Cancelling the timer stops further ticks; an exception from dismiss is printed and not
     * rethrown.
     */
    private void retirarMensagem() {
        if (mTimer != null)
            mTimer.cancel();
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Método que mostra na tela a mensagem
     */
    public void mostrarMensagem() {
        // Exceptions from show are printed, so an invalid window context does not crash the
        // caller.
        if (mDialog != null) {
            try {
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
