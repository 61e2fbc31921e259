/*
 * Connects to a Wi-Fi device through mGerenciadorDispositivoWifi, shows its version, MAC, model,
 * IP and gateway, and sends it an SSID and password. Each onResume calls conectarEbWifi. It first
 * makes sure the app may write system settings, either through the system settings screen or a
 * runtime request, and both return paths call conectarEbWifi again. It then shows the loading
 * panel and calls conectar, passing this activity, which implements IListenerDispositivoWifi. The
 * listener callbacks move their view work to the UI thread with runOnUiThread and update the
 * shared flags mDispositivoConectado and mFlagConfiguracoesEnviadas. Sending starts a 10-second
 * Timer that reports failure and disconnects, unless a success or error callback cancels it first.
 */
package br.ind.scenario.embrace2.visual;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_MENSAGEM_STATUS;
import br.ind.scenario.embrace2.objetos.SCredencialWifi;
import br.ind.scenario.embrace2.objetos.SDispositivoWifi;
import br.ind.scenario.embrace2.servico.GerenciadorDispositivoWifi;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorDispositivoWifi;
import br.ind.scenario.embrace2.servico.IListenerDispositivoWifi;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class STelaConfigurarDispositivoWifiActivity extends AppCompatActivity implements IListenerDispositivoWifi {

    /**
     * Shared singleton used to show and dismiss status messages, with an OK button and a dismiss
     * action.
     */
    private Suporte suporte = Suporte.getInstancia();
    /**
     * Each activity instance creates its own manager, and every connect, send and disconnect below
     * goes through it.
     */
    private IGerenciadorDispositivoWifi mGerenciadorDispositivoWifi = new GerenciadorDispositivoWifi();

    private RelativeLayout mCarregando;
    private Spinner mSpinner;
    private ImageButton mImageButtonToogleSpinner;
    private TextView mTextViewVersão;
    private TextView mTextViewModelo;
    private TextView mTextViewIp;
    private TextView mTextViewGateway;
    private TextView mTextViewMac;
    private TextView mTextViewSenha;
    private TextView mEditTextSsid;
    /**
     * Text of the last item picked in the spinner. It stays null until a selection is made, and it
     * is the SSID used when the typed SSID field is hidden.
     */
    private String mSSIDSpinner;
    private boolean mSenhaVisivel;
    private ImageButton mBotaoMostrarSenha;

    /**
     * Set only by informacoesBasicas. Until it is true, executarClickConfigurar shows a "no
     * connection" message instead of sending.
     */
    private boolean mDispositivoConectado = false;
    /**
     * One request code serves both permission paths, so onActivityResult and
     * onRequestPermissionsResult each check it before retrying.
     */
    private static final int PERMISSIONS_REQUEST_WIFI = 1;

    /**
     * Watchdog for a pending send. It is cancelled by desligarTimer, by a new send or by onPause,
     * and it clears itself when it fires.
     */
    private Timer mTimer;
    /**
     * True between a send and its outcome, so configuracaoSucesso shows the "settings sent"
     * message only after a send.
     */
    private Boolean mFlagConfiguracoesEnviadas = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout inflates with the dark or light
        // style.
        if(GerenciadorSistema.getInstancia().estaModoDark()) {
            this.setTheme(R.style.noAnimThemeDark);
        } else {
            this.setTheme(R.style.noAnimThemeWhite);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_stela_configurar_eb_wifi);

        mCarregando = findViewById(R.id.loadingPanel);
        mEditTextSsid = findViewById(R.id.etSsid);

        mBotaoMostrarSenha = findViewById(R.id.imageButtonMostrarSenha);
        mTextViewSenha = findViewById(R.id.etSenha);
        mTextViewVersão = findViewById(R.id.tvVersaoDescricao);
        mTextViewModelo = findViewById(R.id.tvModeloDescricao);
        mTextViewIp = findViewById(R.id.tvIpDescricao);
        mTextViewGateway = findViewById(R.id.tvGatewayDescricao);
        mTextViewMac = findViewById(R.id.tvMacDescricao);
        TextView mTextViewMensagemSSID = findViewById(R.id.textViewMensagemSSID);
        mTextViewMensagemSSID.setVisibility(View.GONE);
        mSpinner = findViewById(R.id.spinner);
        mImageButtonToogleSpinner = findViewById(R.id.imageButtonToogleSpinner);
        // The keyboard icon goes with the state where the spinner is shown and the typed SSID
        // field is hidden, the same pairing trocarComponente uses.
        mImageButtonToogleSpinner.setImageResource(R.drawable.ic_icon_keyboard);
        // Starts masked, with mSenhaVisivel false, so the first clickSenha toggle reveals the
        // password.
        esconderSenha();
        mSenhaVisivel = false;
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSSIDSpinner = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the password and SSID fields from the credential last stored through the manager.
        pegarUltimaCredencial();

        ImageView mBotaoVoltar = findViewById(R.id.acaoVoltar);
        Button mBotaoConfigurar = findViewById(R.id.btnConfigurar);

        mBotaoConfigurar.setOnClickListener(v -> executarClickConfigurar());

        mBotaoVoltar.setOnClickListener(e -> {
            // Starts the projects screen as a new activity; this screen is not finished.
            startActivity(new Intent(STelaConfigurarDispositivoWifiActivity.this, STelaProjetosActivity.class));
        });

        // onResume starts the connection attempt, including on first start, and repeats it
        // whenever the screen returns to the foreground.

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when the first result is a grant. A denial or an empty result leaves the
        // screen without a connection attempt.
        if(requestCode == PERMISSIONS_REQUEST_WIFI && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            conectarEbWifi();
        }
    }

    private void executarClickConfigurar() {

        // The SSID comes from the typed field, or from the spinner when the field is GONE. For
        // example, with the field hidden and "Casa" picked, "Casa" is sent and stored. A null or
        // empty value shows a toast instead.
        if (mDispositivoConectado) {

            String ssid = mEditTextSsid.getText().toString();

            if(mEditTextSsid.getVisibility() == View.GONE) {
                ssid = mSSIDSpinner;
            }

            if (ssid != null && ssid.length() > 0) {
                mCarregando.setVisibility(View.VISIBLE);
                hideSoftKeyboard();
                mGerenciadorDispositivoWifi.enviaSsid(ssid.trim(), mTextViewSenha.getText().toString().trim());
                // The stored credential takes the SSID that was sent, whether typed or picked.
                salvarUltimaCredencial(ssid.trim(), mTextViewSenha.getText().toString().trim());
                mFlagConfiguracoesEnviadas = true;
                // Cancels any earlier watchdog so only one timer is pending per send.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                // After 10000 ms (10 s) without success or error, the timer thread shows the
                // "could not connect" message on the UI thread and then disconnects.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimer = null;
                        runOnUiThread(() -> {
                            retirarLoading();
                            Suporte.getInstancia().mostrarMensagem(
                                    STelaConfigurarDispositivoWifiActivity.this,
                                    TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR,
                                    view -> Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR),
                                    "OK");
                        });

                        // Runs on the timer thread right after the message is posted, not after
                        // the user dismisses it.
                        mGerenciadorDispositivoWifi.desconectar();
                    }
                }, 10000);
            } else {
                Toast.makeText(STelaConfigurarDispositivoWifiActivity.this, "SSID não pode estar em branco", Toast.LENGTH_SHORT).show();
            }
        } else {
            Suporte.getInstancia().mostrarMensagem(
                    this,
                    TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_SEM_CONEXAO,
                    view -> Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_SEM_CONEXAO),
                    "OK");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled before disconnecting, so a pending watchdog cannot fire after the
        // screen leaves the foreground.
        desligarTimer();
        mGerenciadorDispositivoWifi.desconectar();
    }

    private void desligarTimer() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(GerenciadorSistema.getInstancia().estaModoDark()) {
            this.setTheme(R.style.noAnimThemeDark);
        } else {
            this.setTheme(R.style.noAnimThemeWhite);
        }

        // The connection is restarted on every resume, pairing with the disconnect in onPause.
        conectarEbWifi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mGerenciadorDispositivoWifi.desconectar();
    }

    /**
     * Stores the pair through the manager. pegarUltimaCredencial reads it back on the next
     * onCreate, and clickLimpar stores empty strings to clear it.
     */
    private void salvarUltimaCredencial(String ssid, String senha) {
        SCredencialWifi credencialWifi = new SCredencialWifi(ssid, senha);
        mGerenciadorDispositivoWifi.setCredenciaisEbWifi(credencialWifi);
    }

    private void pegarUltimaCredencial() {
        final SCredencialWifi credenciais = mGerenciadorDispositivoWifi.getCredenciaisEbWifi();
        runOnUiThread(() -> {
            mTextViewSenha.setText(credenciais.getSenha());
            mEditTextSsid.setText(credenciais.getSsid());
        });
    }

    protected void conectarEbWifi() {

        boolean canWrite;
        // On API 23 and above, write access is granted in system settings and read with
        // Settings.System.canWrite; below that, the manifest permission is checked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(this);
        } else {
            canWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }

        if(canWrite) {

            runOnUiThread(() ->
                    mCarregando.setVisibility(View.VISIBLE)
            );
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            mGerenciadorDispositivoWifi.conectar(this, connectivityManager);

        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the write-settings screen for this package only. Returning from it reaches
                // onActivityResult with the same request code.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PERMISSIONS_REQUEST_WIFI);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, PERMISSIONS_REQUEST_WIFI);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries whatever the resultCode is, because conectarEbWifi reads the grant again. If
        // access is still missing, the settings screen opens again.
        if(requestCode == PERMISSIONS_REQUEST_WIFI) {
            conectarEbWifi();
        }
    }

    @Override
    public void informacoesBasicas(SDispositivoWifi dispositivoWifi, boolean dispositivoConectouAPWifi) {
        // Set before the UI work is posted, so a configure click allows sending from this point
        // on.
        this.mDispositivoConectado = true;
        runOnUiThread( () -> {
                retirarLoading();
                preencherInformacoesDispositivo(dispositivoWifi, dispositivoConectouAPWifi);
        });

    }

    @Override
    public void configuracaoSucesso() {

        runOnUiThread(() -> {
            retirarLoading();
            // Without a pending send, the callback only hides the loading panel. With one, it
            // stops the watchdog, shows the "sent" message and disconnects.
            if (mFlagConfiguracoesEnviadas) {
                desligarTimer();
                suporte.mostrarMensagem(STelaConfigurarDispositivoWifiActivity.this,
                        TIPO_MENSAGEM_STATUS.CONFIGURACOES_ENVIADAS,
                        view -> {
                            Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.CONFIGURACOES_ENVIADAS);
                            // The flag is cleared only when the user dismisses the message.
                            mFlagConfiguracoesEnviadas = false;
                        },
                        "OK");
                mGerenciadorDispositivoWifi.desconectar();
            }
        });

    }

    @Override
    public void recebeuListaSSID(List<String> ssids) {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, R.id.textViewSSID, ssids);
        // Converts 38 dp to pixels for the current display, so the drop-down list opens below the
        // spinner. For example, at a density of 2.0 this gives 76 px.
        mSpinner.setDropDownVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics()));
        runOnUiThread(() -> mSpinner.setAdapter(adapter));

    }

    @Override
    public void comandoNaoExiste() {
        // Shows a plain text message whose OK button has no dismiss action, since the action is
        // null.
        suporte.mostrarMensagem(this,"Recebeu mensagem inválida",
                null, "OK");
    }

    private void retirarLoading() {
        mCarregando.setVisibility(View.GONE);
    }

    @Override
    public void erroAoConfigurarDispositivo() {

        // Cleared first, so a later configuracaoSucesso does not report the failed send as sent.
        mFlagConfiguracoesEnviadas = false;
        runOnUiThread(() -> {
            retirarLoading();
            desligarTimer();
            suporte.mostrarMensagem(STelaConfigurarDispositivoWifiActivity.this,
                    TIPO_MENSAGEM_STATUS.ERRO_AO_CONFIGURAR_DISPOSITIVO,
                    view -> Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.ERRO_AO_CONFIGURAR_DISPOSITIVO), "OK");
        });

    }

    @Override
    public void problemaConexao() {
        runOnUiThread(() -> {
            retirarLoading();
            Suporte.getInstancia().mostrarMensagem(
                    STelaConfigurarDispositivoWifiActivity.this,
                    TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR,
                    view -> Suporte.getInstancia().removerMensagem(true, TIPO_MENSAGEM_STATUS.DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR),
                    "OK");
            // Clears only the version, MAC and model. IP and gateway keep their last values.
            limparInformacoes();
        });
    }

    private void limparInformacoes(){
        mTextViewVersão.setText("");
        mTextViewMac.setText("");
        mTextViewModelo.setText("");
    }

    private void preencherInformacoesDispositivo(SDispositivoWifi dispositivoWifi, boolean dispositivoConectouAPWifi) {
        mTextViewVersão.setText(dispositivoWifi.getVersao());
        mTextViewMac.setText(dispositivoWifi.getMac());
        mTextViewModelo.setText(dispositivoWifi.getModelo().toString(this));
        // IP and gateway are shown only when the device did not join the access point and has a
        // non-empty IP; otherwise both are blanked.
        if(!dispositivoConectouAPWifi && dispositivoWifi.getIp().length() > 0) {
            mTextViewIp.setText(dispositivoWifi.getIp());
            mTextViewGateway.setText(dispositivoWifi.getGateway());
        } else {
            mTextViewIp.setText("");
            mTextViewGateway.setText("");
        }
    }

    public void hideSoftKeyboard(){
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if(this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    INPUT_METHOD_SERVICE);
            if(imm != null)
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Switches between the typed SSID field and the spinner. The icon shows the input the next tap
     * switches to, and executarClickConfigurar reads whichever one is visible.
     */
    public void trocarComponente(View view) {
        if(mEditTextSsid.getVisibility() == View.GONE) {
            mImageButtonToogleSpinner.setImageResource(R.drawable.ic_icon_list);
            mEditTextSsid.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.GONE);
        } else {
            mImageButtonToogleSpinner.setImageResource(R.drawable.ic_icon_keyboard);
            mEditTextSsid.setVisibility(View.GONE);
            mSpinner.setVisibility(View.VISIBLE);
        }
    }

    public void clickSenha(View view) {
        // Flips the flag first, then applies the matching icon and input type. Plain
        // TYPE_CLASS_TEXT shows the characters.
        mSenhaVisivel = !mSenhaVisivel;
        if(mSenhaVisivel) {
            mBotaoMostrarSenha.setImageResource(R.drawable.ic_icon_password_unlock);
            mTextViewSenha.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mBotaoMostrarSenha.setImageResource(R.drawable.ic_icon_password_lock);
            esconderSenha();
        }

    }

    private void esconderSenha() {
        // The password variation masks the characters while keeping text input.
        mTextViewSenha.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);
    }

    public void clickConfigWireless(View view) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Empties the SSID list, both fields and the stored credential, so the next onCreate starts
     * blank.
     */
    public void clickLimpar(View view) {
        mSpinner.setAdapter(null);
        mTextViewSenha.setText("");
        mEditTextSsid.setText("");
        salvarUltimaCredencial("", "");
    }
}
