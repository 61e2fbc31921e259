/*
 * Shows a template's preset items as an image list and sends the tapped item's command to the
 * template's device. The template comes in through the constructor; onViewCreated sets up the
 * layout manager, the back button and then the adapter, and atualizar later passes the items of
 * newer templates to that same adapter. Every list is sorted by ascending index before it reaches
 * the adapter. The delegate inherited from STelaMusica handles both navigation (removing the last
 * screen) and command sending, and each path that uses it returns quietly when it is null.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemComImagemAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaPreset;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Collections;

public class STelaMusicaListaPreset extends STelaMusica {
    private TextView mTvTitulo;
    private ImageView mIvVoltar;
    /**
     * Set by the constructor or replaced by atualizar; when null, inicializarDados leaves the
     * title, back button and list unset.
     */
    private TemplateListaPreset mTemplateListaPreset;
    /**
     * Created only in inicializarDados; until then atualizar ignores every template it receives.
     */
    private MusicaItemComImagemAdapter mMusicaItemComImagemAdapter;

    public STelaMusicaListaPreset() {
    }

    public STelaMusicaListaPreset(TemplateListaPreset templateListaPreset) {
        this.mTemplateListaPreset = templateListaPreset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musica_lista_com_imagem, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mTvTitulo = view.findViewById(R.id.tvTitulo);
        this.mIvVoltar = view.findViewById(R.id.ivVoltar);
        // The back button pops this screen from the music aggregator; with no delegate attached
        // the tap does nothing.
        mIvVoltar.setOnClickListener(view1 -> {
            if (mDelegateTelaMusica == null) {
                return;
            }

            mDelegateTelaMusica.removerUltimaTelaDoAgregadorDeMusica();
        });

        // The layout manager must be attached before inicializarDados sets the adapter; both
        // methods look up the same rvLista by id.
        carregarRecyclerView(view);
        inicializarDados(view);
    }

    @Override
    public void atualizar(Template template) {
        if (!(template instanceof TemplateListaPreset)) {
            return;
        }
        // Updates that arrive before the adapter exists, or after inicializarDados returned early,
        // are dropped, and the template is not stored either because the assignment comes after
        // this check.
        if (mMusicaItemComImagemAdapter == null) {
            return;
        }

        this.mTemplateListaPreset = (TemplateListaPreset) template;

        if (this.mTemplateListaPreset.getItens() == null) {
            return;
        }

        // Sorts in place by ascending index, e.g. indexes 3, 1, 2 become 1, 2, 3; a pair where
        // either index is null compares as equal.
        Collections.sort(this.mTemplateListaPreset.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });
        mMusicaItemComImagemAdapter.addItens(this.mTemplateListaPreset.getItens());
    }

    @Override
    public String getNome() {
        return "FragMusicaListaComImagem";
    }

    @Override
    public Integer getCodigoDispositivo() {
        // Null until a template is set, so callers must handle a screen with no device.
        if (mTemplateListaPreset == null) {
            return null;
        }
        return mTemplateListaPreset.getCodigoDispositivo();
    }

    @Override
    public void limparSelecao() {
        // Rebinds every row so the adapter redraws them from its current state; nothing happens
        // before the adapter exists.
        if (mMusicaItemComImagemAdapter != null) {
            mMusicaItemComImagemAdapter.notifyDataSetChanged();
        }
    }

    private void carregarRecyclerView(View view) {
        RecyclerView rvLista = view.findViewById(R.id.rvLista);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvLista.setLayoutManager(layoutManager);
    }

    private void inicializarDados(View view) {
        RecyclerView rvLista = view.findViewById(R.id.rvLista);

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (this.mTemplateListaPreset == null) {
            return;
        }

        this.mTvTitulo.setText(this.mTemplateListaPreset.getTitulo());
        // Marking the title selected is what starts marquee scrolling when the layout configures
        // the TextView for it.
        this.mTvTitulo.setSelected(true);

        // INVISIBLE keeps the back button's space in the layout, so the title does not shift when
        // the template has no back navigation.
        this.mIvVoltar.setVisibility(this.mTemplateListaPreset.isTemVoltar() ? View.VISIBLE : View.INVISIBLE);

        if (this.mTemplateListaPreset.getItens() == null) {
            return;
        }
        Collections.sort(this.mTemplateListaPreset.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });

        // When the view is rebuilt on the same fragment instance the old adapter still exists, so
        // its item list is reused instead of the template's list, keeping items added through
        // atualizar.
        this.mMusicaItemComImagemAdapter = new MusicaItemComImagemAdapter(this.mMusicaItemComImagemAdapter == null ? this.mTemplateListaPreset.getItens() : this.mMusicaItemComImagemAdapter.getItemComImagemList(), (item) -> {
            if (item.getComando() == null) {
                return;
            }

            if (this.mDelegateTelaMusica == null) {
                return;
            }

            if (this.mTemplateListaPreset == null) {
                return;
            }

            if (this.mTemplateListaPreset.getCodigoDispositivo() == null) {
                return;
            }

            // Analytics are logged with the delegate's title, only when the support singleton has
            // a helper, and before the command is sent.
            if (Suporte.getInstancia().getAnalyticsHelper() != null) {
                Suporte.getInstancia().getAnalyticsHelper().logExecuteTop10(this.mDelegateTelaMusica.getTitulo());
            }

            // The item command goes through the inherited getComando and is sent to the template's
            // device; any missing piece checked above cancels the tap silently.
            this.mDelegateTelaMusica.enviarComandoMusica(getComando(item.getComando()), this.mTemplateListaPreset.getCodigoDispositivo());
        }, context, true);
        rvLista.setAdapter(this.mMusicaItemComImagemAdapter);
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }
}
