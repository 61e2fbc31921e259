/*
 * Launch activity that prepares app-wide state and then routes to the next screen. onCreate starts
 * remote config, stores the version name, asks for the messaging token, creates the notification
 * channel and shows a splash, then either requests runtime permissions or calls executarTela at
 * once. executarTela records tablet mode and both screen orientations' sizes when needed, then
 * calls executarProximaTela. That method may first show the news fragment, whose closing calls
 * back through removerFragmentNovidades; otherwise it opens project download, the last saved
 * project or the project list, and finishes this activity.
 */
package br.ind.scenario.embrace2.visual;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.novidades.NovidadesFragmentDelegate;
import br.ind.scenario.embrace2.tela.novidades.image.ImageNewsFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class STelaPrincipal extends AppCompatActivity implements NovidadesFragmentDelegate {
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; only results
     * carrying it continue startup.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    public STelaSplash mSplash;
    /**
     * Same singleton that executarTela and executarProximaTela also fetch through
     * GerenciadorSistema.getInstancia().
     */
    private IGerenciadorSistema gerenciadorSistema = GerenciadorSistema.getInstancia();
    private String versaoAtualApp = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean mostrouNovidades = false;
    private static final boolean DEBUG = false;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the fragment manager restores no earlier
        // fragments, so startup always begins from scratch.
        super.onCreate(null);

        iniciarRemoteConfig();

        getExternalFilesDirs(null);

        // Fallback kept only when the package lookup throws NameNotFoundException.
        versaoAtualApp = "1.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versaoAtualApp = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Suporte.getInstancia().setVersaoApp(versaoAtualApp);

        solicitarFirebaseDeviceToken();

        createNotificationChannel();

        // requestWindowFeature has to run before setContentView, which is why it comes ahead of
        // the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mSplash = new STelaSplash(this);
        mSplash.mostrarNaTela();

        setContentView(R.layout.principal_activity);

        if (Suporte.versaoMaiorQueMarshmallow()) {
            boolean permissao1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean permissao2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            boolean permissao3 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Non-short-circuit &, so all three checks run; on Android 13 and later the
            // notification permission also has to be granted.
            boolean permissoes = permissao1 & permissao2 & permissao3;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                boolean permissao4 = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                permissoes = permissoes & permissao4;
            }

            if (!permissoes) {

                // Wrapping List.of in an ArrayList gives a mutable copy, so POST_NOTIFICATIONS can
                // be appended on Android 13 and later.
                List<String> permissions = new ArrayList(List.of(
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_LOGS
                ));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.POST_NOTIFICATIONS);
                }

                // solicita as permissões se alguma ainda não foi concedida
                boolean checkPermissions = true;

                // Stops at the first permission not yet granted; the request below then asks for
                // the whole list in a single call, already granted ones included.
                for (String permission: permissions) {
                    checkPermissions = ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
                    if (!checkPermissions) {
                        break;
                    }
                }

                if (!checkPermissions) {
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[]{}), REQUEST_WRITE_STORAGE);
                }
            } else {
                executarTela();
            }

        } else {
            executarTela();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    private void iniciarRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseRemoteConfig.fetchAndActivate();
    }

    private void executarTela() {

        // Tablet mode is decided only while no tablet-mode key is stored, and only a big tablet
        // stores "true", so on other devices nothing is saved and the check runs again on the next
        // launch.
        if (!GerenciadorSistema.getInstancia().verificaChaveModoTabletExiste()) {
            if (Suporte.isTablet(this)) {
                if (Suporte.isBigTablet(this)) {
                    GerenciadorSistema.getInstancia().setModoTablet(Boolean.toString(true));
                }
            }
        }

        final boolean precisaRecalcular = precisaCalcularTamanhoDaTela();

        if (precisaRecalcular) {
            WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);

            if (wm == null) {
                return;
            }
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);

            // The landscape pair puts the long side first and the portrait pair the short side
            // first, whatever the current orientation; a portrait phone with a real size of
            // 1080x2340 gives sw=2340, sh=1080, pw=1080, ph=2340.
            int sw = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? size.x : size.y;
            int sh = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? size.y : size.x;

            int pw = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? size.x : size.y;
            int ph = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? size.y : size.x;

            // Both orientations are saved in one pass, so a later rotation needs no new
            // measurement.
            gerenciadorSistema.salvarDadosTela(sw, sh, Configuration.ORIENTATION_LANDSCAPE);
            gerenciadorSistema.salvarDadosTela(pw, ph, Configuration.ORIENTATION_PORTRAIT);
        }

        executarProximaTela();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // Startup continues only when the first entry of the result is granted, which belongs
            // to the first permission of the list built in onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                executarTela();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    protected boolean precisaCalcularTamanhoDaTela() {
        return gerenciadorSistema.precisaCalcularTamanhoTela();
    }

    private void abrirTelaNovidades()
    {
        FragmentManager fragmentManager;

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The news fragment goes into the fragment_novidades container and onto the back stack; it
        // reports that it is done through removerFragmentNovidades.
        fragmentTransaction.add(R.id.fragment_novidades, ImageNewsFragment.Companion.newInstance());
        fragmentTransaction.addToBackStack("NOVIDADES_STACK");
        fragmentTransaction.commit();

    }

    @Override
    public void removerFragmentNovidades() {
        // The flag is set before routing again so mostrarNovidades returns false on the second
        // pass and routing proceeds.
        mostrouNovidades = true;
        executarProximaTela();
    }

    private boolean mostrarNovidades () {
        if (mostrouNovidades) {
            return false;
        }

        // Compares a fixed marker with the stored preference; any difference, including the ""
        // default on first run, opens the news and returns true so the caller stops and waits for
        // removerFragmentNovidades.
        String versaoAtual = "n0724";
        String versaoAtualUsuario = GerenciadorSistema.getInstancia().lerStringPreference(this, "SHARED_PREFERENCE_NOVIDADES_ATUAL", "");
        if (versaoAtual.equals(versaoAtualUsuario)) {
            return false;
        } else {
            abrirTelaNovidades();
        }
        return true;
    }

    public void executarProximaTela() {
        if (mostrarNovidades()) {
            return;
        }

        Intent intent = null;

        // Download mode goes either to the list of centrals found by discovery or straight to the
        // projects of one central built from the stored local and external addresses.
        if (GerenciadorSistema.getInstancia().getModoCarregarProjeto()) {

            //exibe a tela de adicionar novo projeto (escanear qrcode/ ip manual)
            if(GerenciadorSistema.getInstancia().getModoDiscovery())
                intent = new Intent(this, SListaCentraisActivity.class);
            else {

                String ipDownload = GerenciadorSistema.getInstancia().getIpDownloadProjeto();
                String ipExterno = GerenciadorSistema.getInstancia().getIpExternoDownloadProjeto();
                Central central = new Central(ipDownload, "", ipExterno);
                intent = new Intent(this, SListaProjetosActivity.class);
                intent.putExtra("Central", central);
            }

        } else {
            IGerenciadorSistema instance = GerenciadorSistema.getInstancia();

            HashMap<String, String> hashProjeto = instance.getArquivoProjetoSalvado();

            if (hashProjeto != null) {

                // A saved project counts when UltimaPagina exists and is not "-1", or when
                // NomeProjeto is present and non-null; {UltimaPagina="-1", NomeProjeto="X"} still
                // qualifies through the name.
                if ( (hashProjeto.containsKey("UltimaPagina") && !hashProjeto.get("UltimaPagina").equals("-1"))
                        ||  (hashProjeto.containsKey("NomeProjeto") && hashProjeto.get("NomeProjeto") != null) ){

                    //projeto salvo
                    String nome = hashProjeto.get("NomeProjeto");
                    String ultimaPagina = hashProjeto.get("UltimaPagina");

                    List<SProject> projetos = instance.listaDeProjetos();
                    boolean achou = false;
                    if(projetos != null)
                    {
                        for (SProject projeto : projetos) {

                            // The match is by getGuidComMac against the saved name; a saved page
                            // is parsed with Integer.valueOf, which throws NumberFormatException
                            // on non-numeric text, and without a page the saved environment is set
                            // instead.
                            if (nome != null && nome.equals(projeto.getGuidComMac())) {

                                if(ultimaPagina != null){
                                    projeto.setCodigoUltimaPaginaAcessada(Integer.valueOf(ultimaPagina));
                                }else{
                                    projeto.setCodigoAmbienteSelecionado(hashProjeto.get("AmbienteSelecionado"));
                                }

                                String localXML = projeto.getLocalXML();
                                // Only a matching project with a local XML is opened; a match
                                // without one lets the loop go on, and if nothing opens the
                                // project list is shown.
                                if (localXML != null) {
                                    SNavegacaoTela.abrirProjeto(projeto, this);
                                    achou = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!achou) {
                        intent = new Intent(this, STelaProjetosActivity.class);
                    }
                } else {
                    //projeto não salvo
                    intent = new Intent(this, STelaProjetosActivity.class);
                }
            } else {
                //nenhum projeto salvo
                intent = new Intent(this, STelaProjetosActivity.class);
            }
        }


        // Intent stays null when SNavegacaoTela opened a project itself, so nothing more is
        // started here, but finish runs on every path that got past the news check.
        if (intent != null) {
            startActivity(intent);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when the stored news version is empty or null, or when the current version is
     * newer; it reads one digit each for major and minor from characters 0 and 2, so "1.3.0"
     * against a stored "1.2.9" gives 1 == 1 and 3 > 2, which is true.
     */
    public boolean verificaVersao() {

        String versao = Suporte.getInstancia().getVersaoApp();
        String ultimaVersao = gerenciadorSistema.getUltimaVersaoNovidade();

        boolean houveMudanca = false;

        if (ultimaVersao == null) {
            ultimaVersao = "";
        }

        // Parsed before the empty check, so the current version needs digits at characters 0 and 2
        // even on the path that returns true.
        int versao1 = Integer.parseInt(versao.substring(0, 1)); //major
        int versao2 = Integer.parseInt(versao.substring(2, 3)); //minor

        if (ultimaVersao.length() == 0) {
            return true;
        }

        int ultimaVersao1 = Integer.parseInt(ultimaVersao.substring(0, 1)); //major
        int ultimaVersao2 = Integer.parseInt(ultimaVersao.substring(2, 3)); //minor

        if (versao1 > ultimaVersao1 || (versao1 == ultimaVersao1 && versao2 > ultimaVersao2)) {
            houveMudanca = true;
        }

        return houveMudanca;
    }

    private void solicitarFirebaseDeviceToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    Suporte.getInstancia().setTokenApp(token);
                });
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(getString(R.string.channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            // Without a NotificationManager the channel is not created and notifications have no
            // channel to use.
            if (notificationManager == null) {
                return;
            }

            notificationManager.createNotificationChannel(channel);
        }
    }

    private void calcularTamanhoTela(int orientacao)
    {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }
}
