/*
 * A camera tile that loads its code and name from XML, restores the aspect-ratio choice saved for
 * that code, and shows a connecting image until video arrives. In service mode, a tap opens a
 * dialog of three resolution buttons that apply and save the choice. A second touch-down within
 * 500 ms opens the full camera screen instead. A resolution change resizes the view either to the
 * camera's own size or to the wide size. Zooming saves the layout params, disconnects the feed,
 * and restores them afterwards.
 */
package br.ind.scenario.embrace2.componentes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;

public class Camera extends SCamera {
    /**
     * Armed by the first touch-down and cleared by the timer after 500 ms. A touch-down while it
     * is set counts as a double click.
     */
    private boolean mDuploClick;
    private Timer mTimer;
    private Button mBotaoCamera;
    private Button mBotao16;
    private Button mBotao4;
    /**
     * Captured when zoom starts so the view can return to its earlier size when zoom ends.
     */
    private android.view.ViewGroup.LayoutParams mLayoutParamsOriginal;
    private Dialog mDialog;

    public Camera(Context context) {
        super(context);
    }

    /**
     * Builds a new tile for the same camera code and size, copying the layout params and the
     * resolution without saving them. The copy gets only the double-tap handler, not the
     * service-mode resolution dialog set up in carregarXML.
     */
    public static Camera clone(Camera pCamera) {
        Camera camera = new Camera(pCamera.getContext());
        camera.criarImageView();
        camera.setLayoutParams(new LinearLayout.LayoutParams(pCamera.getLayoutParams()));
        camera.codigo = pCamera.getCodigo();
        camera.mAltura = pCamera.mAltura;
        camera.mLargura = pCamera.mLargura;
        camera.setCodigo(pCamera.getCodigo());
        camera.setCodigoAmbiente(pCamera.getCodigoAmbiente());
        camera.colocarImagemConectando();
        camera.setBackgroundColor(Color.BLACK);
        camera.setResolucao(pCamera.getResolucao(), false);
        camera.makeClickListener();
        return camera;
    }

    private TIPO_RESOLUCAO getResolucao() {
        return getResolucaoCamera();
    }

    public Object carregarXML(Node doc) {
        makeClickListener();
        // Both Code and Name must exist on the node; a missing one throws NullPointerException.
        this.codigo = doc.getAttributes().getNamedItem("Code").getNodeValue();
        this.nome = doc.getAttributes().getNamedItem("Name").getNodeValue();

        boolean isTabet = Suporte.isTablet(getContext());

        this.setLayoutParams(isTabet ? Suporte.layoutParamsComponenteCameraTablet() :
                Suporte.layoutParamsComponenteCamera());

        TIPO_RESOLUCAO tipo_resolucao = GerenciadorSistema.getInstancia().recuperarResolucao(codigo);
        this.setResolucaoCamera(tipo_resolucao);

        this.criarImageView();
        this.colocarImagemConectando();

        // The tap handler does anything only in service mode.
        this.setOnClickListener(v -> {
            if (GerenciadorSistema.getInstancia().getModoServico()) {
                View view = inflate(getContext(), R.layout.segment_control, null);

                mDialog = new Dialog(getContext());
                mDialog.setContentView(view);
                mDialog.show();

                view.setBackgroundColor(Constantes.COR_PADRAO_BOTOES_APP);
                mBotaoCamera = view.findViewById(R.id.buttonResolucaoCamera);
                if (mBotaoCamera != null)
                    mBotaoCamera.setOnClickListener(v2 -> {
                        setResolucao(TIPO_RESOLUCAO.CAMERA, true);
                        mDialog.cancel();
                    });

                mBotao16 = view.findViewById(R.id.buttonResolucao16);
                if (mBotao16 != null)
                    mBotao16.setOnClickListener(v2 -> {
                        setResolucao(TIPO_RESOLUCAO.WIDE_16_9, true);
                        mDialog.cancel();
                    });

                mBotao4 = view.findViewById(R.id.buttonResolucao4);
                if (mBotao4 != null)
                    mBotao4.setOnClickListener(v2 -> {
                        setResolucao(TIPO_RESOLUCAO.WIDE_4_3, true);
                        mDialog.cancel();
                    });

                calcularTamanhoSurfaceView();

                // After the dialog appears, the stored resolution is reloaded and reapplied
                // without saving, so the button that matches it shows as pressed.
                TIPO_RESOLUCAO tipo_resolucao1 = GerenciadorSistema.getInstancia().recuperarResolucao(codigo);
                setResolucaoCamera(tipo_resolucao1);
                setResolucao(getResolucaoCamera(), false);
            }

        });

        return this;
    }

    private void makeClickListener() {
        // Returning false lets the touch go on to the click listener. In service mode, the first
        // tap of a double tap therefore also opens the resolution dialog, which the second
        // touch-down cancels.
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: a touch-down at 0 ms arms the timer. One at 300 ms finds it still set
                // and opens the camera screen, while one at 600 ms finds it cleared and starts a
                // new window. While zoomed, touches neither start nor finish a double tap.
                if (!mFezZoom) {
                    if (mTimer == null) {
                        mDuploClick = true;
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimer = null;
                                mDuploClick = false;
                            }
                        }, 500L);
                    } else if (mDuploClick) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }

                        SVisualProjetoGerado visual = Suporte.getInstancia().getSVisualProjetoGerado();
                        if (visual != null)
                            visual.closeEquipmentsCamera();

                        Suporte.getInstancia().abrirTelaCameras(getCodigo());
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        mDuploClick = false;
                    }
                } else {
                    Log.d("Debug", "Duplo clickkkkkkkkkk");
                }
            }

            return false;
        });
    }

    /**
     * All three buttons are unpressed first, and then only the one matching the resolution is
     * pressed. CAMERA sizes the view from mLargura and mAltura, while both wide ratios use largura
     * and altura.
     */
    public void setResolucao(TIPO_RESOLUCAO pTipo, boolean pSalvar) {
        setResolucaoCamera(pTipo);

        if (mBotao4 != null)
            mBotao4.setPressed(false);
        if (mBotao16 != null)
            mBotao16.setPressed(false);
        if (mBotaoCamera != null)
            mBotaoCamera.setPressed(false);

        if (getResolucaoCamera() == TIPO_RESOLUCAO.CAMERA) {
            ajustarTamanho(this.mLargura, mAltura);
            if (mBotaoCamera != null)
                mBotaoCamera.setPressed(true);
        } else {
            if (getResolucaoCamera() == TIPO_RESOLUCAO.WIDE_4_3) {
                if (mBotao4 != null)
                    mBotao4.setPressed(true);
            } else {
                if (mBotao16 != null)
                    mBotao16.setPressed(true);
            }

            ajustarTamanho(largura, altura);
        }

        // Only the dialog buttons pass true; loading, cloning and zoom restore pass false so they
        // leave the stored value alone.
        if (pSalvar)
            salvarResolucao();
    }

    private void salvarResolucao() {
        GerenciadorSistema.getInstancia().salvarResolucao(getResolucaoCamera(), codigo);
    }

    public void setFezZoom(boolean fezZoom) {
        if (fezZoom) {
            // Zooming in stores the current params and disconnects. Zooming out restores those
            // params and reapplies the stored resolution, which resizes the view. The flag and the
            // player's zoom state are updated after either branch.
            mLayoutParamsOriginal = this.getLayoutParams();
            desconectar();
        } else {
            this.setLayoutParams(mLayoutParamsOriginal);
            TIPO_RESOLUCAO tipo_resolucao = GerenciadorSistema.getInstancia().recuperarResolucao(codigo);
            setResolucao(tipo_resolucao, false);
        }
        mFezZoom = fezZoom;
        getPlayerCamera().setLigadoZoom(fezZoom);
    }


    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }


    public Integer getCodigoDispositivo() {
        // codigo must be a decimal integer, otherwise NumberFormatException is thrown.
        return Integer.valueOf(codigo);
    }
}
