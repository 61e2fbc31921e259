/*
 * Shows a "what's new" screen with a checkbox and an OK button, and returns RESULT_OK with an
 * empty Intent whether it is closed by OK or by back. Only OK with the box checked stores the
 * current app version from Suporte as the last version whose news was seen.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.SCheckBox;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

public class STelaNovidades extends AppCompatActivity {

    private Suporte mSuporte = Suporte.getInstancia();
    private Button mBotaoOk;
    private SCheckBox mCheckBox;
    private IGerenciadorSistema mGerenciadorSistema = GerenciadorSistema.getInstancia();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stela_novidades);

        mCheckBox = findViewById(R.id.checkBoxTelaNovidades);
        // The click handler flips the selected state itself, so each tap toggles the box.
        mCheckBox.setOnClickListener(view -> {
            SCheckBox checkBox = (SCheckBox) view;
            boolean selected = checkBox.estaSelecionado();
            checkBox.setSelecionado(!selected);
        });

        mBotaoOk = findViewById(R.id.botaoOkNovidades);
        mBotaoOk.setOnClickListener(view -> {
            Intent retIntent = new Intent();

            // The version is saved only when the box is checked at the moment of pressing OK; an
            // unchecked box leaves the stored value unchanged.
            if (mCheckBox.estaSelecionado()) {
                mGerenciadorSistema.setUltimaVersaoNovidade(mSuporte.getVersaoApp());
            }

            setResult(RESULT_OK, retIntent);
            finish();
        });


    }

    @Override
    public void onBackPressed() {

        // Back gives the caller the same result as OK but never saves the version.
        Intent retIntent = new Intent();
        setResult(RESULT_OK, retIntent);
        finish();
    }
}
