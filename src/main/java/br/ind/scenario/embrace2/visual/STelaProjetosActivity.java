/*
 * Hosts the project list screen: it picks the theme from dark mode, keeps the screen on, shows a
 * splash and, on a fresh start only, adds STelaFragmentProjetos to the fragmentTelaProjetos
 * container. It is the listener for its fragments, which call back to swap in the
 * recovered-projects list or a new projects list, remove the splash, size or hide the side frame
 * fragmentTelaProjetos2, and set or read the abriuProjeto flag. Outside tablet mode the screen is
 * held in sensor portrait.
 */
package br.ind.scenario.embrace2.visual;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.IListenerFragmentProjetosRecuperados;
import br.ind.scenario.embrace2.tela.STelaFragmentListaProjetosRecuperados;
import br.ind.scenario.embrace2.tela.STelaFragmentProjetos;

public class STelaProjetosActivity  extends ActivityBase implements STelaFragmentProjetos.IListenerFragmentListaProjetos, IListenerFragmentProjetosRecuperados {


  private STelaFragmentProjetos mFragmentListaProjetosDownload;
  public STelaSplash mSplash;
  /**
   * Time of the last back press that showed the toast; zero at start, so the first press always
   * shows it.
   */
  private long mTempoDoUltimoClick;
  /**
   * Set by fragments through setAbriuProjeto, read through abriu, and cleared again whenever the
   * splash is removed.
   */
  private boolean abriuProjeto = false;
  private View mLayoutFragmentProjetos;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // setTheme comes before setContentView so the inflated layout uses the chosen dark or light
    // style.
    if (GerenciadorSistema.getInstancia().estaModoDark()) {
      setTheme(R.style.noAnimThemeDark);
    } else {
      setTheme(R.style.noAnimThemeWhite);
    }
    setContentView(R.layout.activity_tela_projetos);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mSplash = new STelaSplash(this);
    mSplash.mostrarNaTela();

    // Created every time, but added only when there is no saved state; after recreation the
    // fragment manager restores its own instance and this one stays unattached.
    mFragmentListaProjetosDownload = new STelaFragmentProjetos();
    mLayoutFragmentProjetos    = (View) findViewById(R.id.fragmentTelaProjetos2);

    if (savedInstanceState == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(R.id.fragmentTelaProjetos, mFragmentListaProjetosDownload, "FragListaProjetos");
      fragmentTransaction.addToBackStack("FragListaProjetos");
      fragmentTransaction.commit();
    }

    if(!Suporte.getInstancia().isModoTablet()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Only a projects-list fragment in the main container has its adapter rebuilt; the side frame
    // is resized only if it is already visible.
    Fragment fragmentAtual = getSupportFragmentManager().findFragmentById(R.id.fragmentTelaProjetos);
    if (fragmentAtual instanceof STelaFragmentProjetos) {
      ((STelaFragmentProjetos) fragmentAtual).configurarAdapter();
    }

    if(mLayoutFragmentProjetos.getVisibility() == View.VISIBLE){
      carregaLarguraDosFrames();
    }
  }

    @Override
    public void onBackPressed() {

      // Back must be pressed twice within 4000 ms to close: with a toast at t=10,000, a press at
      // 12,000 finishes, because 10,000 < 8,000 is false, while a press at 15,000 shows the toast
      // again.
      if (mTempoDoUltimoClick < System.currentTimeMillis() - 4000) {
        Toast.makeText(this, getString(R.string.voltarParaHome), Toast.LENGTH_SHORT).show();
        mTempoDoUltimoClick = System.currentTimeMillis();

      } else {
        finish();
      }

    }

  @Override
  public void enviarProjetos() {
    STelaFragmentProjetos listaProjetos = new STelaFragmentProjetos();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // replace drops the fragment now in the container and puts in a fresh projects list, stacked
    // under the same name as the first one.
    fragmentTransaction.replace(R.id.fragmentTelaProjetos, listaProjetos, "FragListaProjetos");
    fragmentTransaction.addToBackStack("FragListaProjetos");
    fragmentTransaction.commit();
  }


  @Override
  public void abrirProjetosRecuperados(int ultimaPosicao) {
    STelaFragmentListaProjetosRecuperados listaRecuperados = new STelaFragmentListaProjetosRecuperados();
    listaRecuperados.setUltimaPosicao(ultimaPosicao);

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragmentTelaProjetos, listaRecuperados, "FragListaProjetosRecuperados");
    // Recovered-projects list goes on the back stack unnamed, with the last position passed in
    // before it is shown.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public void retirarSplash() {
    if (mSplash != null) {
      mSplash.retirarDaTela();
    }
    // Removing the splash also clears abriuProjeto, so abriu reports false until a fragment calls
    // setAbriuProjeto again.
    abriuProjeto = false;
  }

  @Override
  public void carregaLarguraDosFrames() {
    if (Suporte.getInstancia().isModoTablet()) {

      ViewGroup.LayoutParams layoutParams = mLayoutFragmentProjetos.getLayoutParams();

      // Width comes from Suporte using the display metrics and is truncated to whole pixels;
      // outside tablet mode the frame is simply hidden.
      float width = Suporte.retornaLarguraFragmentItem(getResources().getDisplayMetrics());
      layoutParams.width = (int) width;
      mLayoutFragmentProjetos.setLayoutParams(layoutParams);
      mLayoutFragmentProjetos.setVisibility(View.VISIBLE);
    }
    else{
      mLayoutFragmentProjetos.setVisibility(View.GONE);
    }
  }

  @Override
  public void resetarLarguraDosFrames() {
    mLayoutFragmentProjetos.setVisibility(View.GONE);
  }

  @Override
  public void alterouDadosConexao(ConnectivityManager connectivityManager) {

  }

  @Override
  public boolean abriu() {
    return abriuProjeto;
  }

  @Override
  public void setAbriuProjeto() {
    abriuProjeto = true;
  }
}
