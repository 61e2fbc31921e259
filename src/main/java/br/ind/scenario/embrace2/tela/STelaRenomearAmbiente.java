package br.ind.scenario.embrace2.tela;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaRenomearAmbiente extends RelativeLayout {

    public STelaRenomearAmbiente(Context context) {
        super(context);
    }

    public STelaRenomearAmbiente(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STelaRenomearAmbiente(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overlay for renaming the given ambiente. It removes itself from its parent, so it must be
     * added to a ViewGroup.
     */
    public STelaRenomearAmbiente(Context context, Activity activity, SAmbiente ambiente, IListenerRenomearAmbiente listener, boolean isSendoAvaliado) {

        super(context);

        // A clickable root consumes touches, so they do not reach the views under the overlay.
        setClickable(true);

        // Infla o layout
        RelativeLayout viewRoot = (RelativeLayout) View.inflate(getContext(), R.layout.tela_renomear_ambiente, this);

        // Encontra o edittext do ambiente
        final EditText textViewRenomearAmbiente = viewRoot.findViewById(R.id.editTextRenomearAmbiente);

        // Encontra o botão salvar
        final Button btnSalvar = viewRoot.findViewById(R.id.btnSalvar);

        // Encontra o botão cancelar
        final Button btnCancelar = viewRoot.findViewById(R.id.btnCancelar);

        // Configura o campo editText
        textViewRenomearAmbiente.setInputType(InputType.TYPE_CLASS_TEXT);
        textViewRenomearAmbiente.setText(ambiente.getNome());
        textViewRenomearAmbiente.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Configura listener do clique do botão salvar
        btnSalvar.setOnClickListener(v -> {
            // The keyboard is closed before any branch, including the ones that remove this view.
            Suporte.fecharTeclado(this, activity);
            // Se o nome for o mesmo remove a tela
            if (ambiente.getNome().equals(textViewRenomearAmbiente.getText().toString())) {
                ((ViewGroup)getParent()).removeView(this);
            } else {
                // Se o nome for vazio
                if (textViewRenomearAmbiente.getText().toString().isEmpty()) {
                    // Cria o alerta
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), (GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite));
                    // Configura a mensagem
                    builder.setMessage(R.string.nome_do_ambiente);

                    // Configura o botao positivo
                    builder.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> {

                    });

                    // Mostra o alerta
                    builder.show();

                } else {
                    // Altera o nome
                    ambiente.setNome(textViewRenomearAmbiente.getText().toString());
                    // Informa o listener do novo nome
                    if (listener != null) {
                        // The comparison above is exact, so a change only in case or spacing still
                        // reaches the listener. An unchanged name closes the overlay without
                        // notifying it.
                        listener.setRenomearAmbiente(ambiente, isSendoAvaliado);
                        // Fecha a tela
                        ((ViewGroup)getParent()).removeView(this);
                    }
                }
            }
        });

        btnCancelar.setOnClickListener(v -> {
            Suporte.fecharTeclado(this, activity);
            // Fecha a tela
            ((ViewGroup)getParent()).removeView(this);
        });

    }

}
