/*
 * Shows a paged text list of items from a template and loads further pages as the user scrolls.
 * The first page comes from the constructor's template; reaching the end of the list sends the
 * template's next-page command to the device and shows a loading panel, and the answer arrives
 * through atualizar, which appends, or recarregarDados, which replaces. Each answer is sorted by
 * index, updates whether the last page has been reached by comparing against the template's total,
 * and hides the loading panel. Tapping an item sends its own command to the template's device.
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
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemSemImagemAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSemImagem;

import java.util.ArrayList;
import java.util.Collections;

public class STelaMusicaListaSemImagem extends STelaMusica {
    private TextView mTvTitulo;
    private ImageView mIvVoltar;
    /**
     * True between sending a page request and receiving its answer; it keeps the scroll listener
     * from sending the same request again on every scroll event.
     */
    private boolean mIsLoading = false;
    /**
     * Set once the adapter holds at least the template's total; it stops further page requests.
     */
    private boolean mIsLastPage = false;
    private ConstraintLayout mClCarregando;
    private TemplateListaSemImagem mTemplateListaSemImagem;
    private MusicaItemSemImagemAdapter mMusicaItemSemImagemAdapter;

    public STelaMusicaListaSemImagem() {
    }

    public STelaMusicaListaSemImagem(TemplateListaSemImagem templateListaSemImagem) {
        this.mTemplateListaSemImagem = templateListaSemImagem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musica_lista_sem_imagem, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mTvTitulo = view.findViewById(R.id.tvTitulo);
        this.mClCarregando = view.findViewById(R.id.clCarregando);
        this.mIvVoltar = view.findViewById(R.id.ivVoltar);
        mIvVoltar.setOnClickListener(view1 -> {
            if (mDelegateTelaMusica == null) {
                return;
            }

            mDelegateTelaMusica.removerUltimaTelaDoAgregadorDeMusica();
        });

        // The layout manager and scroll listener are attached first, then inicializarDados
        // attaches the adapter.
        carregarRecyclerView(view);
        inicializarDados(view);
    }

    @Override
    public void atualizar(Template template) {
        // Both entry points share one path that differs only in whether the new items are appended
        // or replace the list.
        atualizar(template, false);
    }

    @Override
    public void recarregarDados(Template template) {
        atualizar(template, true);
    }

    public void atualizar(Template template, boolean recarregarDados) {
        if (!(template instanceof TemplateListaSemImagem)) {
            return;
        }
        // Until inicializarDados builds the adapter, answers are ignored and the loading panel
        // keeps its state.
        if (mMusicaItemSemImagemAdapter == null) {
            return;
        }

        this.mTemplateListaSemImagem = (TemplateListaSemImagem) template;

        if (this.mTemplateListaSemImagem.getItens() == null) {
            // A null list becomes empty so the page check and the loading reset below still run,
            // e.g. an empty final page still clears the loading panel.
            this.mTemplateListaSemImagem.setItens(new ArrayList<>());
        }

        Collections.sort(this.mTemplateListaSemImagem.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });

        // recarregarDados replaces the adapter contents; a normal update appends the new page.
        if (recarregarDados) {
            mMusicaItemSemImagemAdapter.setItens(this.mTemplateListaSemImagem.getItens());
        } else {
            mMusicaItemSemImagemAdapter.addItens(this.mTemplateListaSemImagem.getItens());
        }

        // Example: with a total of 50 and counts of 20, 40 and then 50 after each page,
        // mIsLastPage turns true only at 50; without a total the previous value is kept.
        if (this.mTemplateListaSemImagem.getTotalItens() != null) {
            this.mIsLastPage = mMusicaItemSemImagemAdapter.getItemCount() >= this.mTemplateListaSemImagem.getTotalItens();
        }

        // Clearing the flag lets the scroll listener request the next page.
        this.setCarregando(false);
    }

    @Override
    public String getNome() {
        return "FragMusicaListaSemImagem";
    }

    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplateListaSemImagem == null) {
            return null;
        }
        return mTemplateListaSemImagem.getCodigoDispositivo();
    }

    @Override
    public boolean isAbrirNaTab() {
        // Without a template the screen opens in a tab; otherwise the template decides.
        if (mTemplateListaSemImagem == null) {
            return true;
        }
        return mTemplateListaSemImagem.isAbrirNaTab();
    }

    @Override
    public void limparSelecao() {
        if (mMusicaItemSemImagemAdapter != null) {
            mMusicaItemSemImagemAdapter.notifyDataSetChanged();
        }
    }

    private void carregarRecyclerView(View view) {
        RecyclerView rvLista = view.findViewById(R.id.rvLista);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvLista.setLayoutManager(layoutManager);
        rvLista.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 5 rows on screen, the first at position 15, and 20 items loaded, 5 + 15
                // reaches 20 and the next page is requested.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Ao chegar ao fim da lista, solicita a próxima página
                if (!mIsLoading && !mIsLastPage) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        solicitarDados();
                    }
                }
            }
        });
    }

    /**
     * Any missing piece (template, non-empty next command, device code or delegate) cancels the
     * request without setting the loading flag, so the next scroll tries again.
     */
    private void solicitarDados() {
        if (this.mTemplateListaSemImagem == null) {
            return;
        }

        if (this.mTemplateListaSemImagem.getProximoComando() == null) {
            return;
        }

        if (this.mTemplateListaSemImagem.getProximoComando().isEmpty()) {
            return;
        }

        if (this.mTemplateListaSemImagem.getCodigoDispositivo() == null) {
            return;
        }

        if (mDelegateTelaMusica == null) {
            return;
        }

        mDelegateTelaMusica.enviarComandoMusica(getComando(this.mTemplateListaSemImagem.getProximoComando()), this.mTemplateListaSemImagem.getCodigoDispositivo());
        // Loading is marked only after the command has been handed to the delegate.
        setCarregando(true);
    }

    private void setCarregando(boolean carregando) {
        // GONE removes the loading panel from the layout; the visibility and the flag always
        // change together.
        mClCarregando.setVisibility(carregando ? View.VISIBLE : View.GONE);
        mIsLoading = carregando;
    }

    private void inicializarDados(View view) {
        RecyclerView rvLista = view.findViewById(R.id.rvLista);

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (this.mTemplateListaSemImagem == null) {
            return;
        }

        this.mTvTitulo.setText(this.mTemplateListaSemImagem.getTitulo());
        // INVISIBLE keeps the back button's space so the title does not move.
        this.mIvVoltar.setVisibility(this.mTemplateListaSemImagem.isTemVoltar() ? View.VISIBLE : View.INVISIBLE);

        if (this.mTemplateListaSemImagem.getItens() == null) {
            this.mTemplateListaSemImagem.setItens(new ArrayList<>());
        }

        Collections.sort(this.mTemplateListaSemImagem.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });

        // On a recreated view the existing adapter's list is reused, keeping pages already loaded
        // instead of only the template's first page.
        this.mMusicaItemSemImagemAdapter = new MusicaItemSemImagemAdapter(this.mMusicaItemSemImagemAdapter == null ? this.mTemplateListaSemImagem.getItens() : this.mMusicaItemSemImagemAdapter.getItemSemImagemList(), (item) -> {
            // Taps on items without a command, or with no delegate, template or device code, send
            // nothing.
            if (item.getComando() == null) {
                return;
            }

            if (this.mDelegateTelaMusica == null) {
                return;
            }

            if (this.mTemplateListaSemImagem == null) {
                return;
            }

            if (this.mTemplateListaSemImagem.getCodigoDispositivo() == null) {
                return;
            }

            this.mDelegateTelaMusica.enviarComandoMusica(getComando(item.getComando()), this.mTemplateListaSemImagem.getCodigoDispositivo());
        }, context);
        rvLista.setAdapter(this.mMusicaItemSemImagemAdapter);
    }
}
