/*
 * Password entry screen with a show/hide toggle. On devices that Suporte.isTablet does not report
 * as tablets, it is locked to portrait.
 */
package br.ind.scenario.embrace2.visual;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.Suporte;

/**
 * Password entry screen. Both buttons return the launching Intent, with RESULT_OK and the typed
 * text under "senha", or with RESULT_CANCELED.
 */
public class STelaDigitarSenhaActivity extends AppCompatActivity {

    private EditText mEditTextSenha;
    private ImageButton mMostarSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tela_digitar_senha);

        mMostarSenha = findViewById(R.id.imageButtonVerSenha);
        mMostarSenha.setOnClickListener(v -> {

            // The transformation method holds the toggle state: non-null means masked, so clearing
            // it reveals the text and swaps to the eye-off icon.
            if (mEditTextSenha.getTransformationMethod() != null) {
                mEditTextSenha.setTransformationMethod(null);
                mMostarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye_off, this.getTheme()));
            } else {
                mEditTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mMostarSenha.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_eye, this.getTheme()));
            }
        });

        vincularComponentes();

        if(!Suporte.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void vincularComponentes() {

        mEditTextSenha = findViewById(R.id.editTextSenha);

        Button btnCancelar = findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        });

        Button btnEnviar = findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(v -> {
            // The password is added to the launching Intent itself, which is returned as the
            // result data.
            setResult(RESULT_OK, getIntent().putExtra("senha", mEditTextSenha.getText().toString()));
            finish();
        });

    }
}
