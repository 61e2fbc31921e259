/*
 * Full-screen camera viewer built around an STelaListaCameras view and opened with the name of the
 * camera to show in the "camera" extra. A double click or the back key runs closeCamActivity,
 * which maps the camera on screen to its room (ambiente) in the active project, returns that
 * room's code as the activity result, tells the view it is leaving and finishes. Camera sizes are
 * computed from the display size at creation and again on each configuration change delivered to
 * the activity.
 */
package br.ind.scenario.embrace2.visual;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.STelaListaCameras;

import java.util.ArrayList;
import java.util.List;

public class SListaCamerasActivity extends AppCompatActivity {


    private STelaListaCameras mTelaListaCameras;
    /**
     * Active project at creation; closeCamActivity searches its rooms.
     */
    protected SProject mProjeto;
    private List<SAmbiente> mListaAmbientes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FULLSCREEN
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // REMOVER TITULO
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Passed on to setMostrarCamera as is, which includes null when the extra is missing.
        String nomeCam = getIntent().getStringExtra("camera");



        this.mTelaListaCameras  = new STelaListaCameras(this, this.getSupportFragmentManager());
        this.mTelaListaCameras.setMostrarCamera(nomeCam);
        this.mProjeto           = Suporte.getInstancia().getProjetoAtivo();

        this.mTelaListaCameras.setListenerDoubleClick(this::closeCamActivity);

        this.setContentView(this.mTelaListaCameras);

        this.calcularTela();

    }

    private void closeCamActivity(){
        SCamera entradaCam = mTelaListaCameras.getCamera(mTelaListaCameras.getCurrentItem());
        // Rooms are compared by the int value of their codes, so equal numbers match even across
        // distinct Integer objects; the first match wins.
        if(this.mProjeto.getListaAmbiente() != null){
            mListaAmbientes = new ArrayList<>(this.mProjeto.getListaAmbiente().values());
            SAmbiente ambienteEscolhida = null;
            for (SAmbiente ambiente: mListaAmbientes) {
                if (ambiente.getCodigo().intValue() == entradaCam.getCodigoAmbiente().intValue()) {
                    ambienteEscolhida = ambiente;
                    break;
                }
            }
            if (ambienteEscolhida != null){
                // The room code itself is used as the result code, with no result Intent; when no
                // room matches, no result is set.
                setResult(ambienteEscolhida.getCodigo());
            }
        }
        if (mTelaListaCameras != null){
            mTelaListaCameras.saiuDaTela();
        }
        finish();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.calcularTela();
    }

    private void calcularTela(){

        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);

        if (this.mTelaListaCameras != null) {
            // The sizes passed are the display's width and height in pixels.
            this.mTelaListaCameras.calcularTamanhoCameras(size.x, size.y);
        }
    }

    @Override
    public void onBackPressed() {
        closeCamActivity();
        // closeCamActivity has already called finish() before the default back handling runs.
        super.onBackPressed();
    }
}
