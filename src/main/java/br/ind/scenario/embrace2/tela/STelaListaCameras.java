/*
 * Pages through full-screen players for every camera device of the active project. Construction
 * walks the project's environments in position order and disconnects the first component of each
 * camera device. It wraps a clone of that component in a FragmentCamera and keeps clones and
 * fragments in two lists in the same order. Selecting a page connects that camera and disconnects
 * its immediate neighbours, and a task run 100 ms after construction jumps to the camera whose
 * code was passed to setMostrarCamera. saiuDaTela and a player's double click both disconnect
 * every clone; the double click is then forwarded to the listener.
 */
package br.ind.scenario.embrace2.tela;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.ind.scenario.embrace2.biblioteca.scenario.IListenerZoomCamera;
import br.ind.scenario.embrace2.componentes.Camera;
import br.ind.scenario.embrace2.componentes.SCamera;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.IListenerDoubliClick;
import br.ind.scenario.embrace2.visual.SListaCamerasActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class STelaListaCameras extends ViewPager implements IListenerZoomCamera {

    /**
     * Code of the camera to open first; the delayed task in init reads it once and then clears it,
     * so it must be set before that task runs.
     */
    private String mMostrarCamera;
    private boolean mLigado;
    /**
     * Index i here and index i in mListaCameras refer to the same clone, since both lists are
     * appended in the same loop step.
     */
    private List<FragmentCamera> mFragmentCameraList = new ArrayList<>();
    /**
     * Stays null when the project has no cameras; calcularTamanhoCameras checks for that case.
     */
    private List<Camera> mListaCameras;
    private IListenerDoubliClick mListenerDoubleClick;
    private SListaCameraAdapter mPageAdapter;
    /**
     * Set only by the constructor that takes the activity; with the other two constructors the
     * adapter is built with null.
     */
    private FragmentManager supportFragmentManager;

    public STelaListaCameras(Context context) {
        super(context);
        init();
    }

    public STelaListaCameras(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public STelaListaCameras(SListaCamerasActivity context, FragmentManager supportFragmentManager) {
        super(context);
        this.supportFragmentManager = supportFragmentManager;
        init();
    }

    private void init() {
        mLigado = true;
        setId(65537);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(Color.BLACK);

        // Cria a lista de câmeras (Players)
        SProject projetoAtivo = Suporte.getInstancia().getProjetoAtivo();
        if (projetoAtivo != null) {
            List<SAmbiente> ambientes = projetoAtivo.getListaAmbienteOrdenadaPosicao();
            if (ambientes != null) {
                for (SAmbiente ambiente : ambientes) {
                    HashMap<TipoDispositivo, List<SDispositivo>> mapDispositivos = ambiente.getMapDispositivos();
                    if (mapDispositivos != null) {
                        if (mapDispositivos.containsKey(TipoDispositivo.Camera)) {
                            List<SDispositivo> listaCamera = ambiente.getMapDispositivos().get(TipoDispositivo.Camera);
                            for (SDispositivo d : listaCamera) {
                                if (mListaCameras == null)
                                    mListaCameras = new ArrayList<>();

                                Camera novoPlayer;
                                // Each camera device contributes its first component, cast to
                                // Camera.
                                Camera cameraOriginal = (Camera) d.getListaComponentes().get(0);
                                cameraOriginal.desconectar();

                                novoPlayer = Camera.clone(cameraOriginal);
                                // Clones get the zoom flag set here, and saiuDaTela clears it
                                // again.
                                novoPlayer.setFezZoom(true);

                                mListaCameras.add(novoPlayer);

                                FragmentCamera novoFragmentCamera = new FragmentCamera();
                                novoFragmentCamera.setCamera(novoPlayer);
                                mFragmentCameraList.add(novoFragmentCamera);
                            }
                        }
                    }
                }
            }
        }

        // Seta o numero maximo de telas armazenadas para nao destruir os fragments
        setOffscreenPageLimit(mFragmentCameraList.size() + 1);

        // Cria o adapter
        mPageAdapter = new SListaCameraAdapter(supportFragmentManager);

        // Define o adapter
        setAdapter(mPageAdapter);

        // Listener da view page
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Inicia o fluxo da câmera selecionada
                Camera camera = mFragmentCameraList.get(position).getCamera();
                if (camera != null) {
                    camera.conectar(true);
                    camera.getPlayerCamera().setIListenerZoomCamera(STelaListaCameras.this);
                }

                // Pausar a câmera anterior
                int proximaCamera = position - 1;
                // The >= 0 test skips page 0 and the size test skips the last page, since those
                // pages have no previous or next neighbour.
                if (proximaCamera >= 0 && mFragmentCameraList.size() > proximaCamera) {
                    Camera cameraAnterior = mFragmentCameraList.get(proximaCamera).getCamera();
                    if (cameraAnterior != null) {
                        cameraAnterior.desconectar();
                    }
                }

                // Pausar a camera posterior
                proximaCamera = position + 1;
                if (proximaCamera >= 0 && mFragmentCameraList.size() > proximaCamera) {
                    Camera cameraProxima = mFragmentCameraList.get(proximaCamera).getCamera();
                    if (cameraProxima != null) {
                        cameraProxima.desconectar();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // If several cameras share the code, the last one wins because itemAtual is overwritten. A
        // match is connected here directly because ViewPager calls onPageSelected only when the
        // page actually changes, for example not when the match is already page 0.
        postDelayed(() -> {
            if (mMostrarCamera != null) {
                int itemAtual = -1;
                for (int i = 0; i < mFragmentCameraList.size(); i++) {
                    Camera camera = mFragmentCameraList.get(i).getCamera();
                    camera.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Debbug", "Click camera");
                        }
                    });
                    if (camera != null && mMostrarCamera.equalsIgnoreCase(camera.getCodigo())) {
                        camera.conectar(true);
                        camera.getPlayerCamera().setIListenerZoomCamera(STelaListaCameras.this);
                        itemAtual = i;
                    }
                }
                if (itemAtual != -1) {
                    // Jumps without animation; when the page changes, onPageSelected also runs,
                    // connecting it again and disconnecting its neighbours.
                    setCurrentItem(itemAtual, false);
                }
                mMostrarCamera = null;
            }
        }, 100);
    }

    /**
     * Fits each camera into the given box, keeping its aspect ratio, by taking the smaller scale
     * factor; the width always becomes the full given width. For example, params of 640x360 in
     * 1080x1920 give factors 1.6875 and 5.33, so the height becomes 360 × 1.6875 = 607 and the
     * size 1080x607.
     */
    public void calcularTamanhoCameras (int width, int height) {
        if (mListaCameras != null) {
            for (Camera camera : mListaCameras) {
                float mult1 = ((float) width / camera.getLayoutParams().width);
                float mult2 = ((float) height / camera.getLayoutParams().height);

                float mult = 0;
                if (mult2 > mult1) {
                    mult = mult1;
                } else {
                    mult = mult2;
                }
                int alturaCamera = (int) (camera.getLayoutParams().height * mult);
                camera.setLayoutParams(new LinearLayout.LayoutParams(width, alturaCamera));
                mPageAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setMostrarCamera(String codigo) {
        mMostrarCamera = codigo;
    }

    /**
     * Clears the zoom flag and disconnects every camera, whichever page is showing.
     */
    public void saiuDaTela() {
        for (int i = 0; i < mFragmentCameraList.size(); i++) {
            Camera camera = mFragmentCameraList.get(i).getCamera();
            if (camera != null) {
                camera.setFezZoom(false);
                camera.desconectar();
            }
        }
    }

    private class SListaCameraAdapter extends FragmentPagerAdapter {

        SListaCameraAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Retorna o fragmento responsavel por exibir o player
            return mFragmentCameraList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentCameraList == null ? 0 : mFragmentCameraList.size();
        }
    }

    public void setListenerDoubleClick (IListenerDoubliClick l) {
        this.mListenerDoubleClick = l;
    }

    /**
     * Positions follow page order, because this list is filled in the same order as the fragments.
     */
    public SCamera getCamera(int position) {
        return mListaCameras.get(position);
    }

    @Override
    public void comecouZoom() {
        mLigado = false;
    }

    @Override
    public void terminouZoom() {
        mLigado = true;
    }

    @Override
    public void acaoDoubleClick() {
        // Disconnects all players before forwarding, so the listener takes over with no camera
        // connected.
        saiuDaTela();
        if (mListenerDoubleClick != null) {
            mListenerDoubleClick.acaoDoubleClick();
        }
    }
}
