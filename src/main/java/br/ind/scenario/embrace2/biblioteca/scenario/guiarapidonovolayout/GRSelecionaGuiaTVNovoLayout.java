/*
 * Shows a full-screen list of TV guide configurations and sends a tap on one of them to one of two
 * flows, chosen by the guide-type string. The constructor inflates the layout into this view,
 * binds the inner adapter to the caller's list, and wires the back button to remove this view from
 * its parent. When a row is tapped, this view removes itself and then does one of two things. For
 * "GuiaRapido" it places a new GRPrincipalNovoLayout built from the chosen configuration. For
 * "GuiaTV" it hands the configuration to the listener's abrirGuiaTV. onTouchEvent consumes every
 * touch that reaches this view.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiarapidonovolayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.guiarapido.IListenerGuiaRapido;
import br.ind.scenario.embrace2.biblioteca.scenario.guiatv.GTVConfiguracao;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;

import java.util.List;

public class GRSelecionaGuiaTVNovoLayout extends LinearLayout
{
    private GTVConfiguracao mConfiguracaoAtual;
    private IListenerGuiaRapido mListenerGuiaRapido;
    private ListView mListView;
    private List<GTVConfiguracao> mListaConfiguracoes;
    private String tipoGuia;

    public GRSelecionaGuiaTVNovoLayout(Context context, List<GTVConfiguracao> pListaConfiguracoes, IListenerGuiaRapido pListener, String tipoGuia) {
        super(context);

        // A listener is required: null throws before any layout is inflated, so every instance
        // that gets built holds a listener.
        if (pListener == null)
        {
            throw new RuntimeException("Listener nao pode ser nulo");
        } else
        {
            this.tipoGuia = tipoGuia;
            mListenerGuiaRapido = pListener;
        }

        // The list is kept by reference, and getCount and getItem read it live, so changes the
        // caller makes to it appear after notifyDataSetChanged.
        this.mListaConfiguracoes = pListaConfiguracoes;

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inicializa o Layout
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.guia_tv_novo_layout, this);

        mListView = (ListView) findViewById(R.id.listview);

        ConfiguracoesAdapter adapter = new ConfiguracoesAdapter(getContext());
        mListView.setAdapter(adapter);

        Button botaoVoltar = (Button) layout.findViewById(R.id.voltar);
        botaoVoltar.setText(getResources().getString(R.string.voltar));
        botaoVoltar.setOnClickListener(fecharGuiaTV());
    }

    /**
     * The listener casts getParent to ViewGroup, so it expects this view to be attached when the
     * button is pressed.
     */
    private View.OnClickListener fecharGuiaTV()
    {
        return (View v) -> {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(GRSelecionaGuiaTVNovoLayout.this);
        };
    }

    /**
     * Returning true swallows every touch that reaches this view, so taps that miss the list and
     * button do not fall through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    private class ConfiguracoesAdapter extends BaseAdapter
    {
        private Context mContext;

        ConfiguracoesAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            return GRSelecionaGuiaTVNovoLayout.this.mListaConfiguracoes.size();
        }

        /**
         * Every row reports id 0, so rows can be told apart only by position.
         */
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public GTVConfiguracao getItem(int position)
        {
            return GRSelecionaGuiaTVNovoLayout.this.mListaConfiguracoes.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            RelativeLayout view;
            TextView botaoGuiaTV;

            // A recycled row from the ListView is reused. A new row is inflated with parent for
            // its layout params but not attached, because the ListView adds it itself.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = (RelativeLayout) inflater.inflate(R.layout.list_item_guia_tv_novo_layout, parent, false);
            } else {
                view = (RelativeLayout) convertView;
            }

            botaoGuiaTV = (TextView) view.findViewById(R.id.botaoGuiaTV);
            botaoGuiaTV.setText(getItem(position).getNomeDoGuia());

            // The comparison ignores case. Any type other than the two handled here sets no click
            // listener on the row.
            if (tipoGuia.equalsIgnoreCase("GuiaRapido")) {
                botaoGuiaTV.setOnClickListener((View v) -> {
                    // position is captured by the lambda, so this resolves to the same item as
                    // getItem(position) at the time of the tap.
                    mConfiguracaoAtual =  (GTVConfiguracao) mListView.getAdapter().getItem(position);

                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();

                    // This view is removed before the next screen is placed, so the list is gone
                    // when the new layout appears.
                    ViewGroup pai = (ViewGroup) getParent();
                    pai.removeView(GRSelecionaGuiaTVNovoLayout.this);

                    if(mListenerGuiaRapido != null) {
                        SNavegacaoTela.colocarViewNaTela(new GRPrincipalNovoLayout(getContext(), mConfiguracaoAtual, mListenerGuiaRapido));
                    }
                });
            } else if(tipoGuia.equalsIgnoreCase("GuiaTV")){
                botaoGuiaTV.setOnClickListener(v -> {
                    if (mListenerGuiaRapido != null)
                    {
                        // In this branch the view is removed only inside the listener check, and
                        // the tapped configuration is then passed to abrirGuiaTV.
                        ViewGroup pai = (ViewGroup) getParent();
                        pai.removeView(GRSelecionaGuiaTVNovoLayout.this);

                        //fechou lista de guias
                        mListenerGuiaRapido.abrirGuiaTV(getItem(position));
                    }
                });
            }

            return view;
        }
    }

}
