/*
 * Builds the project settings screen from a preference resource and keeps three of its entries in
 * step with the Central held by the project given through setProjeto. The log entry opens
 * SVisualLog with the project's location and name. The force-local-connection checkbox, the
 * central IP and the central port each write their new value into the project's Central, creating
 * one when it is absent, and then save the project through GerenciadorSistema. The IP and port
 * entries are enabled only while the force-local-connection flag is on. setProjeto must run before
 * onCreate, because every loader and getter reads mProjeto.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;

import java.util.regex.Matcher;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.visual.SVisualLog;

public class SConfiguracaoProjetoFragment extends PreferenceFragment {

    private EditTextPreference etpPort;
    private SProject mProjeto;
    private EditTextPreference editIpInterno;

    public SConfiguracaoProjetoFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_projeto);

        // The log preference is found by the VisualizarLog string and then gets that same string
        // as both its title and its key.
        Preference visualizarLog = findPreference(getResources().getString(R.string.VisualizarLog));
        visualizarLog.setTitle(getResources().getString(R.string.VisualizarLog));
        visualizarLog.setKey(getResources().getString(R.string.VisualizarLog));
        visualizarLog.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), SVisualLog.class);
            intent.putExtra("localProjeto", mProjeto.getLocalProjeto());
            intent.putExtra("nomeProjeto", mProjeto.getNomeDoProjeto());
            startActivity(intent);
            // Returning false marks the click as not consumed by this listener, after the activity
            // has already been started.
            return false;
        });

        loadForceLocalConnectionPreference();
        loadIPPreference();
        loadPortPreference();

        // This runs after all three loaders, so editIpInterno and etpPort are already set. With no
        // Central, or with forceIp off, the IP and port entries start disabled.
        showIpAndPortPreferences(isForceLocalConnectionValue());
    }

    private void loadForceLocalConnectionPreference() {
        CheckBoxPreference preference = (CheckBoxPreference) findPreference("ForceLocalConnetion");

        preference.setSummaryOn(getString(R.string.ligado));
        preference.setSummaryOff(getResources().getString(R.string.desligado));

        // The checked state is taken from the project's Central, and is false when the project has
        // none.
        preference.setChecked(isForceLocalConnectionValue());

        preference.setOnPreferenceChangeListener((preference1, o) -> {
            if(mProjeto.getCentral() == null)
                mProjeto.setCentral(new Central());
            mProjeto.getCentral().setForceIp((Boolean) o);
            GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(mProjeto);
            // Reads back the flag that was just written, so the IP and port entries are enabled or
            // disabled to match the new checkbox value.
            showIpAndPortPreferences(isForceLocalConnectionValue());
            return true;
        });
    }

    private void loadIPPreference() {
        editIpInterno = (EditTextPreference) findPreference("CentralIP");

        editIpInterno.setSummary(getIPValue());
        editIpInterno.setOnPreferenceChangeListener((preference, newValue) -> {
            String value = newValue.toString();
            EditTextPreference ip = (EditTextPreference) preference;

            Matcher m = Patterns.IP_ADDRESS.matcher(value);
            Matcher m2 = Patterns.DOMAIN_NAME.matcher(value);
            if (m.matches() || m2.matches()) {
                ip.setSummary(value);
                if(mProjeto.getCentral() == null)
                    mProjeto.setCentral(new Central());
                mProjeto.getCentral().setIpCentral(value);
                GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(mProjeto);
                return true;
            }
            // Input matching neither pattern is still accepted by the preference, but the summary
            // and the project keep their previous IP.
            return true;
        });

        editIpInterno.setOnPreferenceClickListener(preference -> {
            EditTextPreference ip = (EditTextPreference) preference;
            // On each tap the dialog's field is set to plain text without suggestions, with a Done
            // action, and filled with the IP currently held by the project. The listener returns
            // false, so the default click handling then shows the dialog.
            ip.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            ip.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            ip.getEditText().setText(getIPValue());
            return false;
        });
    }

    private void loadPortPreference() {
        etpPort = (EditTextPreference) findPreference("CentralPort");

        etpPort.setSummary(getPortValue());
        etpPort.setOnPreferenceChangeListener((preference, newValue) -> {
            try {
                int porta;
                // Blank or whitespace-only input is stored as port 0, which getPortValue later
                // shows as the default-port text.
                if(newValue.toString().trim().isEmpty()){
                    porta = 0;
                }else{
                    // Text that is not a whole number, such as "80a", makes parseInt throw. The
                    // catch below only prints the stack trace, so nothing is stored.
                    porta = Integer.parseInt((String) newValue);
                }
                // Values above 65535, the highest TCP/UDP port number, are not stored, and the
                // listener still returns true.
                if(porta > 65535){
                    return true;
                }else {
                    if(mProjeto.getCentral() == null)
                        mProjeto.setCentral(new Central());

                    mProjeto.getCentral().setPortaCentral(porta);
                    GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(mProjeto);
                    // The summary is rebuilt through getPortValue, so a port of 0 or one equal to
                    // Constantes.PORTA_CENTRAL shows the default-port text instead of the number.
                    etpPort.setSummary(getPortValue());
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

            return true;
        });
        etpPort.setOnPreferenceClickListener(preference -> {
            // The field is filled with the displayed value, so when the default-port text is
            // shown, that text is what gets filled in rather than digits.
            etpPort.getEditText().setText(getPortValue());
            return false;
        });
    }

    /**
     * The null checks let this method be called before the loaders have assigned the fields.
     */
    private void showIpAndPortPreferences(boolean show){
        if (editIpInterno != null){
            editIpInterno.setEnabled(show);
        }

        if (etpPort != null) {
            etpPort.setEnabled(show);
        }
    }

    private String getPortValue(){
        // The default-port label is used when there is no Central, when the stored port is 0, or
        // when it equals Constantes.PORTA_CENTRAL. Any other value is shown as its decimal digits.
        boolean usarPadrao = mProjeto.getCentral() == null || mProjeto.getCentral().getPortaCentral() == 0  ||  mProjeto.getCentral().getPortaCentral() == Constantes.PORTA_CENTRAL;

        if(usarPadrao) {
            return getString(R.string.port_default);

        } else {
            return String.valueOf(mProjeto.getCentral().getPortaCentral());
        }
    }

    private boolean isForceLocalConnectionValue() {
        return mProjeto.getCentral() != null && mProjeto.getCentral().isForceIp();
    }

    private String getIPValue() {
        // Returns empty text when there is no Central or no IP set, so both the summary and the
        // dialog field show nothing.
        if(mProjeto.getCentral() == null || mProjeto.getCentral().getIpCentral() == null) {
            return "";
        }

        return mProjeto.getCentral().getIpCentral();
    }

    /**
     * Must be called before the fragment is created, because onCreate and every listener read this
     * project.
     */
    public void setProjeto(SProject projeto) {
        mProjeto = projeto;
    }
}
