/*
 * Shows the configuration screen for one project: the activity takes the SProject passed in its
 * launching intent, hands it to an SConfiguracaoProjetoFragment and shows that fragment as the
 * whole screen, locked to portrait on phones. Back always leads to the project list.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.SConfiguracaoProjetoFragment;

/**
 * Representa o activity da construção da janela de configuração do projeto.
 *
 */
public class STelaConfiguracaoProjeto extends PreferenceActivity
{
    private IGerenciadorSistema mGerenciadorSistema;
    private SProject projeto;

    public STelaConfiguracaoProjeto(){
        mGerenciadorSistema = GerenciadorSistema.getInstancia();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always the dark configuration theme here, whatever the app's dark-mode setting.
        setTheme(R.style.AppThemeDarkConfiguracao);

        // Callers must put the project as a serializable extra keyed by SProject's class name;
        // without it the fragment receives null.
        projeto = (SProject) getIntent().getSerializableExtra(SProject.class.getName());

        SConfiguracaoProjetoFragment sConfiguracaoProjetoFragment = new SConfiguracaoProjetoFragment();
        sConfiguracaoProjetoFragment.setProjeto(projeto);

        getFragmentManager().beginTransaction().replace(android.R.id.content, sConfiguracaoProjetoFragment).commit();

        if(!Suporte.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName){
        // Only this fragment class passes when PreferenceActivity validates fragment names.
        return SConfiguracaoProjetoFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onBackPressed() {

        // Back opens STelaProjetosActivity and finishes this screen, instead of returning to
        // whatever launched it.
        startActivity(new Intent(STelaConfiguracaoProjeto.this, STelaProjetosActivity.class));
        finish();
    }




}
