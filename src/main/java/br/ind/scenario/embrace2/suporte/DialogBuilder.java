/*
 * Builds the "Alterar imagem" photo-options dialog, styled to match dark or light mode. It maps
 * the tapped option to one of the three DialogFotoInterface callbacks, and a Cancel button just
 * dismisses it.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

public class DialogBuilder {

    public static Dialog criarDialogFoto(Context context, DialogFotoInterface dfi) {
        // The dialog style is read from GerenciadorSistema once, when the dialog is built, so a
        // later mode change does not restyle an existing dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
        builder.setTitle("Alterar imagem")
                .setItems(Constantes.CONST_OPCOES_FOTOS, (dialog, i) -> {
                    // The switch matches the tapped option's text, not its position, so each entry
                    // in CONST_OPCOES_FOTOS must equal "Câmera", "Fotos" or "Apagar" exactly; any
                    // other label is ignored without error.
                    switch (Constantes.CONST_OPCOES_FOTOS[i]) {
                        case "Câmera":
                            dfi.camera();
                            break;
                        case "Fotos":
                            dfi.fotos();
                            break;
                        case "Apagar":
                            dfi.apagar();
                            break;
                    }
                });
        builder.setNegativeButton(R.string.Cancelar, (dialog, i) -> dialog.dismiss());
        return builder.create();
    }

    public interface DialogFotoInterface {
        void camera();
        void fotos();
        void apagar();
    }

}
