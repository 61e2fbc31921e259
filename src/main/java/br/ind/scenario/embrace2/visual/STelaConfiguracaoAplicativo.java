/*
 * Builds the app settings screen: the activity picks a dark or light theme, then shows
 * Prefs1Fragment, which inflates R.xml.preferences and binds each preference to the object
 * returned by GerenciadorSistema.getInstancia(). Each control starts from a getter on that
 * manager, and its change listener writes the new value back through the matching setter; all
 * checkboxes but one send the value as the string "true" or "false". Two read-only entries show
 * the screen resolution and the app version. On back, the activity reads the static flag
 * mReiniciarApp to decide whether to restart the process instead of closing normally.
 */
package br.ind.scenario.embrace2.visual;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.View;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.TIPO_VIZUALIZACAO_GUIATV;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Log;
import br.ind.scenario.embrace2.suporte.Suporte;

/**
 * Classe que representa um activity que terá acesso aos cenários de configuração do aplicativo.
 *
 */
public class STelaConfiguracaoAplicativo extends PreferenceActivity
{
    /**
     * Preference fragment that does all of its binding in onCreate, so each key in
     * R.xml.preferences must match the string resource passed to findPreference, or the cast or
     * the following call fails.
     */
    public static class Prefs1Fragment extends PreferenceFragment{

       /**
        * Dark-mode state read when the fragment object is constructed, before onCreate runs.
        */
       private boolean mUltimoEstadoModoTema;
       private IGerenciadorSistema mGerenciadorSistema;
        /**
         * Static so the activity's onBackPressed can read it without a fragment reference; when
         * true, pressing back restarts the app.
         */
        public static boolean mReiniciarApp;

        public Prefs1Fragment(){
            mUltimoEstadoModoTema = GerenciadorSistema.getInstancia().estaModoDark();
        }

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

            mGerenciadorSistema = GerenciadorSistema.getInstancia();

            addPreferencesFromResource(R.xml.preferences);


            // Each checkbox follows one pattern: labels for on and off, an initial state from the
            // manager, and a listener that stores Boolean.toString of the new value, so the
            // manager receives "true" or "false"; returning true lets the preference accept and
            // persist the change.
            final CheckBoxPreference lModoTeste = (CheckBoxPreference) findPreference(getString(R.string.ModoTeste));
            lModoTeste.setSummaryOn(getString(R.string.ligado));
            lModoTeste.setSummaryOff(getResources().getString(R.string.desligado));
            lModoTeste.setChecked(mGerenciadorSistema.getModoTeste());
            lModoTeste.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setModoTeste(Boolean.toString((boolean)  newValue));
                    return true;
                }
            });

            final CheckBoxPreference lModoServico = (CheckBoxPreference) findPreference(getString(R.string.ModoServico));
            lModoServico.setSummaryOn(getString(R.string.ligado));
            lModoServico.setSummaryOff(getResources().getString(R.string.desligado));
            lModoServico.setChecked(mGerenciadorSistema.getModoServico());
            lModoServico.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setModoServico(Boolean.toString((boolean) newValue));
                    return true;
                }
            });


            CheckBoxPreference lAtualizacaoAutomatica = (CheckBoxPreference) findPreference(getString(R.string.AtualizacaoAutomatica));
            lAtualizacaoAutomatica.setSummaryOn(getString(R.string.ligado));
            lAtualizacaoAutomatica.setSummaryOff(getResources().getString(R.string.desligado));
            lAtualizacaoAutomatica.setChecked(mGerenciadorSistema.estaLigadoAtualizacaoAutomatica());
            lAtualizacaoAutomatica.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setAtualizacaoAutomatica(Boolean.toString((boolean) newValue));
                    return true;
                }
            });

            final CheckBoxPreference lDormir = (CheckBoxPreference) findPreference(getString(R.string.dormir));
            lDormir.setSummaryOn(getString(R.string.ligado));
            lDormir.setSummaryOff(getResources().getString(R.string.desligado));
            lDormir.setChecked(mGerenciadorSistema.getDormir());
            lDormir.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setDormir(Boolean.toString((boolean) newValue));
                    return true;
                }
            });

            final CheckBoxPreference lModoTablet = (CheckBoxPreference) findPreference(getString(R.string.modoTablet));
            lModoTablet.setSummaryOn(getString(R.string.ligado));
            lModoTablet.setSummaryOff(getResources().getString(R.string.desligado));
            lModoTablet.setChecked(mGerenciadorSistema.getModoTablet());
            lModoTablet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setModoTablet(Boolean.toString((boolean) newValue));
                    return true;
                }
            });


            final ListPreference lBacklight = (ListPreference) findPreference(getString(R.string.Backlight));
            // The entry values are replaced in code by these six constants, which pair by position
            // with the labels from the XML, so the XML must list its labels in the same order.
            CharSequence[] listaValoresBacklight = new CharSequence[]{Constantes.CONST_TEMPO_5SEGUNDOS, Constantes.CONST_TEMPO_10SEGUNDOS, Constantes.CONST_TEMPO_15SEGUNDOS, Constantes.CONST_TEMPO_30SEGUNDOS, Constantes.CONST_TEMPO_1MINUTO, Constantes.CONST_NUNCA};
            String lTempoBacklight = mGerenciadorSistema.getTempoBacklight();
            lBacklight.setEntryValues(listaValoresBacklight);
            // Fallback when no time is stored is the last entry; with six labels that is index 5,
            // which pairs with CONST_NUNCA.
            int lPadrao = lBacklight.getEntries().length - 1;
            lBacklight.setValueIndex(lTempoBacklight != null ? lBacklight.findIndexOfValue(lTempoBacklight) : lPadrao);
            // The summary shows the readable label of the selected entry, not the stored constant.
            lBacklight.setSummary(lBacklight.getEntry());
            lBacklight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()  {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ListPreference listPreference = (ListPreference) preference;
                    String stringValue = (String) newValue;
                    // The new value is mapped back to its position so the summary can show the
                    // label at that index; the index is set explicitly before the manager stores
                    // the raw constant string.
                    int newIndex = listPreference.findIndexOfValue(stringValue);
                    CharSequence lIndexValue = lBacklight.getEntries()[newIndex];
                    listPreference.setValueIndex(newIndex);
                    preference.setSummary(lIndexValue);
                    mGerenciadorSistema.setTempoBacklight(stringValue);
                    return true;
                }
            });

            final ListPreference lVisaulizacao = (ListPreference) findPreference(getString(R.string.Visualizacao));
            TIPO_VIZUALIZACAO_GUIATV lVizualizacao = mGerenciadorSistema.getGuiaTvModoVizualicao();
            // The enum's getValor() is used directly as the list index, so the entry order in the
            // XML must follow those values; when no mode is stored, index 0 is selected.
            lVisaulizacao.setValueIndex((lVizualizacao != null) ? lVizualizacao.getValor() : 0);
            lVisaulizacao.setSummary(lVisaulizacao.getEntry());
            lVisaulizacao.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()  {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    ListPreference listPreference = (ListPreference) preference;
                    String stringValue = (String) newValue;
                    int newIndex = listPreference.findIndexOfValue(stringValue);
                    CharSequence lIndexValue = lVisaulizacao.getEntries()[newIndex];
                    listPreference.setValueIndex(newIndex);
                    preference.setSummary(lIndexValue);
                    // Entry values must be integer strings: a value of "1" becomes 1 through
                    // Integer.valueOf, then TIPO_VIZUALIZACAO_GUIATV.valor(1) before it is stored.
                    mGerenciadorSistema.setGuiaTvModoVizualicao(TIPO_VIZUALIZACAO_GUIATV.valor(Integer.valueOf(stringValue)));
                    return true;
                }
            });


            final CheckBoxPreference glAtualizar3G = (CheckBoxPreference) findPreference(getString(R.string.atualizarVia3G));
            glAtualizar3G.setSummaryOn(getString(R.string.ligado));
            glAtualizar3G.setSummaryOff(getResources().getString(R.string.desligado));
            glAtualizar3G.setChecked(mGerenciadorSistema.getAtualizarVia3G());
            glAtualizar3G.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mGerenciadorSistema.setAtualizarVia3G(Boolean.toString((boolean) newValue));
                    return true;
                }
            });


            final CheckBoxPreference lGuiaRapido = (CheckBoxPreference) findPreference(getString(R.string.ativarguiarapido));
            lGuiaRapido.setSummaryOn(getString(R.string.ligado));
            lGuiaRapido.setSummaryOff(getResources().getString(R.string.desligado));
            lGuiaRapido.setChecked(mGerenciadorSistema.getUsarGuiaRapido());
            lGuiaRapido.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Unlike the other checkboxes, this setter receives the boolean itself rather
                    // than its string form.
                    mGerenciadorSistema.setUsarGuiaRapido((boolean) newValue);
                    return true;
                }
            });

            Preference lResolucao = findPreference(getString(R.string.resolucao));
            int larguraTela = Suporte.pegarResolucaoLargura(getResources().getDisplayMetrics());
            String lAltura = getResources().getString(R.string.altura);
            int alturaTela = Suporte.pegarResolucaoAltura(getResources().getDisplayMetrics());
            // The summary reads like "<width label> 1080 <height label> 1920", using the values
            // Suporte computes from the display metrics.
            lResolucao.setSummary( getResources().getString(R.string.largura) + " " + larguraTela + " " + lAltura + " " + alturaTela );

            // Shown as versionName followed by versionCode in parentheses, for example "1.4 (12)";
            // if the package lookup fails, the summary stays empty.
            String versaoAplicativo = "";
            try {
                versaoAplicativo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                versaoAplicativo += " (" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + ")";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Preference lVersao = findPreference(getString(R.string.versao));

            lVersao.setSummary(versaoAplicativo);


            PreferenceCategory lLogCategoria = (PreferenceCategory) findPreference(getString(R.string.logCategoria));
            // Removing the category hides it and all its entries from this screen.
            getPreferenceScreen().removePreference(lLogCategoria);
        }

        /**
         * Opens the log viewer activity and always returns false.
         */
        private boolean abrirLogAplicativo(Preference p_preferencia) {

            Intent lIntentSisconfigApp = new Intent(getActivity(), STelaLogAplicativoActivity.class);
            startActivity(lIntentSisconfigApp);
            return false;
        }

        /**
         * Clears the application log, then enables the given preference only if Log still reports
         * a log, so an emptied log leaves it disabled.
         */
        private static boolean limparLog(Preference p_preferencia, Preference p_preferenciaEntrada) {

            Log.limparLogAplicativo();
            p_preferencia.setEnabled(Log.existeLogAplicativo());
            return false;
        }




    }

    /**
     * setTheme runs after super.onCreate but before the fragment is created, so the fragment's
     * views use it; the dark configuration theme is the default and the light one replaces it when
     * dark mode is off.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppThemeDarkConfiguracao);

        if(!GerenciadorSistema.getInstancia().estaModoDark()){

            setTheme(R.style.AppThemeWhiteConfiguracao);
        }

        // Replacing android.R.id.content shows the fragment as the whole screen instead of the
        // PreferenceActivity header list.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new Prefs1Fragment()).commit();

        // Phones are locked to portrait; tablets keep free rotation.
        if(!Suporte.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Accepts only Prefs1Fragment, so PreferenceActivity refuses an intent that names any
        // other fragment class.
        return Prefs1Fragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onBackPressed() {

        // When a change needs a restart, the user sees a message whose OK button triggers the
        // restart instead of a normal back.
        if(Prefs1Fragment.mReiniciarApp){

            Suporte.getInstancia().mostrarMensagem(this, getString(R.string.aplicativoReiniciado), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context appContext = getApplicationContext();
                    Intent intent = new Intent(appContext, STelaPrincipal.class);
                    // Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier pending
                    // intent for the same target before it is scheduled.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(
                            appContext, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr = (AlarmManager) appContext
                            .getSystemService(Context.ALARM_SERVICE);
                    // The alarm fires 100 ms after the current time and System.exit(0) ends the
                    // process at once, so STelaPrincipal starts in a new process rather than the
                    // current one.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                            mPendingIntent);
                    System.exit(0);
                }
            },"OK");
        }else{
            super.onBackPressed();
        }
    }

}
