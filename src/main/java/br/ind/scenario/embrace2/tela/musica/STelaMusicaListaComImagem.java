/*
 * Shows a paged list of image items from a TemplateListaComImagem and sends commands to a music
 * device through the delegate. When the view is created it binds the title and back button,
 * installs a scroll listener and builds the adapter from the template's items sorted by index.
 * Reaching the bottom of the list sends the template's next command and shows the loading overlay.
 * The reply arrives through atualizar, which appends, or recarregarDados, which replaces. Either
 * way the items are re-sorted, passed to the adapter, the last-page flag is recomputed and the
 * overlay is hidden. mIsLoading and mIsLastPage are shared by the scroll listener and the update
 * path, and together they decide whether another page may be requested.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemComImagemAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaComImagem;

import java.util.ArrayList;
import java.util.Collections;

public class STelaMusicaListaComImagem extends STelaMusica {

    /**
     * Stays null until inicializarDados builds it, and atualizarDados drops every update while it
     * is null, so no page is shown before the view exists.
     */
    private MusicaItemComImagemAdapter mMusicaItemComImagemAdapter;

    private ConstraintLayout mClCarregando;
    private TextView mTvTitulo;
    private ImageView mIvVoltar;

    /**
     * Changed only by setCarregando: true from the moment a page request is sent until the next
     * update arrives, which stops the scroll listener from sending duplicate requests.
     */
    private boolean mIsLoading = false;
    /**
     * Recomputed on each update that carries a total, so a reload can set it back to false.
     */
    private boolean mIsLastPage = false;

    private TemplateListaComImagem mTemplateListaComImagem;

    public STelaMusicaListaComImagem() { }

    /**
     * With the no-argument constructor the template stays null, so inicializarDados returns early,
     * no adapter is created and later updates are ignored.
     */
    public STelaMusicaListaComImagem(TemplateListaComImagem pTemplateListaComImagem) {
        this.mTemplateListaComImagem = pTemplateListaComImagem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_lista_com_imagem, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        mClCarregando = view.findViewById(R.id.clCarregando);

        mIvVoltar = view.findViewById(R.id.ivVoltar);
        mIvVoltar.setOnClickListener(pView -> {
            if (mDelegateTelaMusica != null)
                mDelegateTelaMusica.removerUltimaTelaDoAgregadorDeMusica();
        });

        // The scroll listener and layout manager are installed before inicializarDados attaches
        // the adapter, and inicializarDados needs mTvTitulo and mIvVoltar to be bound already.
        carregarRecyclerView(view);
        inicializarDados(view);
    }

    public void atualizar(Template pTemplate) {
        atualizarDados(pTemplate, false);
    }

    public void recarregarDados(Template pTemplate) {
        atualizarDados(pTemplate, true);
    }

    private void atualizarDados(Template pTemplate, boolean pRecarregar) {

        if (!(pTemplate instanceof TemplateListaComImagem)) return;

        if (mMusicaItemComImagemAdapter == null) return;

        // Keeps the latest template, so the next page command and the device code used by clicks
        // come from the most recent reply.
        mTemplateListaComImagem = (TemplateListaComImagem) pTemplate;

        if (mTemplateListaComImagem.getItens() == null)
            mTemplateListaComImagem.setItens(new ArrayList<ItemComImagem>());

        // Sorts ascending by index: indexes 3 and 1 give 2, so the item with index 1 comes first.
        // A pair where either index is null counts as equal.
        Collections.sort(mTemplateListaComImagem.getItens(), (tImg1, tImg2) -> {
            if (tImg1.getIndex() == null || tImg2.getIndex() == null)
                return 0;

            return tImg1.getIndex() - tImg2.getIndex();
        });

        // A reload replaces the adapter's rows, while a normal update appends the new page after
        // the rows already shown.
        if (pRecarregar) {
            mMusicaItemComImagemAdapter.setItens(mTemplateListaComImagem.getItens());
        } else {
            mMusicaItemComImagemAdapter.addItens(mTemplateListaComImagem.getItens());
        }

        if (mTemplateListaComImagem.getTotalItens() != null) {
            // For example, 40 rows against a total of 40 marks the last page and blocks further
            // requests. When the total is null the previous value is kept.
            mIsLastPage = mMusicaItemComImagemAdapter.getItemCount() >= mTemplateListaComImagem.getTotalItens();
        }

        // Reached only when the adapter exists, which means onViewCreated has bound mClCarregando.
        setCarregando(false);
    }

    private void carregarRecyclerView(View view) {
        RecyclerView vRvLista;

        vRvLista = view.findViewById(R.id.rvLista);

        final LinearLayoutManager tLinearLayoutManager = new LinearLayoutManager(getContext());

        vRvLista.setLayoutManager(tLinearLayoutManager);
        vRvLista.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int vVisibleItemCount = tLinearLayoutManager.getChildCount();
                int vTotalItemCount = tLinearLayoutManager.getItemCount();
                int vFirstVisibleItemPosition = tLinearLayoutManager.findFirstVisibleItemPosition();

                // onScrolled fires many times during a single gesture, so both flags are checked
                // to send at most one request at a time.
                if (!mIsLoading && !mIsLastPage) {
                    // True once the last row is on screen: 10 visible rows starting at position 30
                    // of 40 gives 40 >= 40.
                    if ((vVisibleItemCount + vFirstVisibleItemPosition) >= vTotalItemCount) {

                        solicitarDados();
                    }
                }
            }
        });
    }

    /**
     * Any failed guard returns before setCarregando(true), so mIsLoading stays false and the next
     * scroll event tries again.
     */
    private void solicitarDados() {
        if (this.mTemplateListaComImagem == null) return;
        if (this.mTemplateListaComImagem.getProximoComando() == null) return;
        if (this.mTemplateListaComImagem.getProximoComando().isEmpty()) return;
        if (this.mTemplateListaComImagem.getCodigoDispositivo() == null) return;

        if (mDelegateTelaMusica == null) return;

        byte[] vJson = getComando(this.mTemplateListaComImagem.getProximoComando());
        mDelegateTelaMusica.enviarComandoMusica(vJson, this.mTemplateListaComImagem.getCodigoDispositivo());

        setCarregando(true);
    }

    private void setCarregando(boolean pCarregando) {
        mClCarregando.setVisibility(pCarregando ? View.VISIBLE : View.GONE);

        mIsLoading = pCarregando;
    }

    private void inicializarDados(View view) {

        RecyclerView vRvLista;

        vRvLista = view.findViewById(R.id.rvLista);

        final Context tContext = getContext();

        // Without a context or template no adapter is created and the list stays empty.
        if (tContext == null) return;

        if (this.mTemplateListaComImagem == null) return;

        mTvTitulo.setText(this.mTemplateListaComImagem.getTitulo());

        // INVISIBLE hides the button but keeps its space in the layout.
        mIvVoltar.setVisibility(this.mTemplateListaComImagem.isTemVoltar() ? View.VISIBLE : View.INVISIBLE);

        if (this.mTemplateListaComImagem.getItens() == null)
            this.mTemplateListaComImagem.setItens(new ArrayList<ItemComImagem>());

        Collections.sort(this.mTemplateListaComImagem.getItens(), (tImg1, tImg2) -> {
            if (tImg1.getIndex() == null || tImg2.getIndex() == null)
                return 0;

            return tImg1.getIndex() - tImg2.getIndex();
        });

        // If an adapter already exists, for example when the view is rebuilt, its current list is
        // reused so pages loaded earlier are kept. The click handler reads the template field at
        // click time, so it uses the latest device code.
        this.mMusicaItemComImagemAdapter = new MusicaItemComImagemAdapter(
                this.mMusicaItemComImagemAdapter == null ? this.mTemplateListaComImagem.getItens() : this.mMusicaItemComImagemAdapter.getItemComImagemList(),
                pItemComImagem -> {
                    if (pItemComImagem.getComando() == null) return;
                    if (mDelegateTelaMusica == null) return;
                    if (this.mTemplateListaComImagem.getCodigoDispositivo() == null) return;

                    byte[] vJson = getComando(pItemComImagem.getComando());
                    mDelegateTelaMusica.enviarComandoMusica(vJson,
                            this.mTemplateListaComImagem.getCodigoDispositivo());
                }, tContext, false);

        vRvLista.setAdapter(mMusicaItemComImagemAdapter);
    }

    @Override
    public Integer getCodigoDispositivo() {

        // Returns null when no template was given.
        if (mTemplateListaComImagem == null) return null;

        return mTemplateListaComImagem.getCodigoDispositivo();
    }

    @Override
    public boolean isAbrirNaTab() {

        // Defaults to opening in the tab when there is no template.
        if (mTemplateListaComImagem == null) return true;

        return mTemplateListaComImagem.isAbrirNaTab();
    }

    @Override
    public void limparSelecao() {

        // Only redraws every row through notifyDataSetChanged; the adapter keeps the list itself.
        if (mMusicaItemComImagemAdapter != null)
            mMusicaItemComImagemAdapter.notifyDataSetChanged();
    }

    public String getNome() {
        return "FragMusicaListaComImagem";
    }
}
