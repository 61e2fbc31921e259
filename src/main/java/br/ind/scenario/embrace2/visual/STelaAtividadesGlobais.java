/*
 * A vertical LinearLayout that gathers the view components of every device in the active project
 * into its centred child layoutPrincipal. inicializar runs from each constructor and again from
 * onFinishInflate, once the XML children exist. Any call that finds no layoutPrincipal or no
 * active project returns without changing anything. Each component is detached from any current
 * parent before being added, and BotaoAtividade buttons are later given this view's width in dp.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.componentes.BotaoAtividade;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.util.ValueUtilKt;

import java.util.List;

public class STelaAtividadesGlobais extends LinearLayout {

    private static FragmentManager mFragmentManager;

    public STelaAtividadesGlobais(Context context) {
        super(context);
        inicializar();
    }

    public STelaAtividadesGlobais(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public STelaAtividadesGlobais(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar();
    }

    public static void setmFragmentManager(FragmentManager fragmentManager) {
        STelaAtividadesGlobais.mFragmentManager = fragmentManager;
    }

    // adiciona ao layout principal os componentes de todos os dispositivos do projeto ativo
    private void inicializar() {
        final LinearLayout layoutPrincipal = (LinearLayout) findViewById(R.id.layoutPrincipal);
        final SProject projeto = Suporte.getInstancia().getProjetoAtivo();

        if (layoutPrincipal == null) {
            return;
        }

        if (projeto == null) {
            return;
        }

        layoutPrincipal.setOrientation(LinearLayout.VERTICAL);
        layoutPrincipal.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        final List<SDispositivo> listaDispositivos = projeto.getListaDispositivos();

        if (listaDispositivos != null) {
            for (SDispositivo dispositivo : listaDispositivos) {
                final List<View> listaComponentes = dispositivo.getListaComponentes();
                if (listaComponentes == null) {
                    continue;
                }

                for (View componente : listaComponentes) {
                    if (componente == null) {
                        continue;
                    }

                    // A View can have only one parent and addView throws if it already has one, so
                    // components are detached first; a repeated run therefore moves the same views
                    // instead of duplicating them.
                    if (componente.getParent() != null) {
                        ((ViewGroup) componente.getParent()).removeView(componente);
                    }

                    final LinearLayout.LayoutParams layoutParams = Suporte.layoutParamsComponenteGeradoAtividadesGlobais(getContext());

                    if (componente instanceof BotaoAtividade) {
                        BotaoAtividade botaoAtividade = (BotaoAtividade) componente;
                        // The width is read when the posted runnable runs, not now, since before
                        // layout getWidth reports 0; it is this view's width converted from pixels
                        // to dp.
                        post(() -> {
                            botaoAtividade.setWidthButton(ValueUtilKt.pixelToDp(getWidth(), getResources()));
                        });
                    }

                    layoutPrincipal.addView(componente, layoutParams);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inicializar();
    }
}
