/*
 * Search screen for music content that shows the results held in a TemplateBuscarTodos and lets
 * the user send a new query. onViewCreated wires the back arrow, the search field and the list,
 * then calls carregarDados. carregarDados sorts the four result lists by index, builds the
 * adapter, fills the title and query, and hides the loading overlay. Pressing DONE sends the query
 * through the delegate and shows the overlay. The reply comes back through atualizar, which swaps
 * the stored template and runs carregarDados again. Item and section taps send commands to the
 * device the template names.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.stickheadergrid.StickyHeaderGridLayoutManager;
import br.ind.scenario.embrace2.objetos.musica.adapter.ItemBuscaClickListener;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemBuscaAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.EmbraceBuscar;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateBuscarTodos;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateBuscarTodos;
import br.ind.scenario.embrace2.suporte.GsonUtil;

import java.util.Collections;

public class STelaMusicaBusca extends STelaMusica {

    /**
     * Source of every list, title and device code on this screen. It is replaced on each
     * atualizar, and all click handlers read the current value at click time.
     */
    private TemplateBuscarTodos mTemplateBuscarTodos;
    private MusicaItemBuscaAdapter mMusicaItemBuscaAdapter;

    private ImageView mIvVoltar;
    private TextView mTvTitulo;
    private ConstraintLayout mLayoutCarregando;
    private EditText mEtBusca;

    /**
     * Leaves the template null, so carregarDados and the search action return early until
     * atualizar supplies one.
     */
    public STelaMusicaBusca() {
    }

    public STelaMusicaBusca(TemplateBuscarTodos templateBuscarTodos) {
        mTemplateBuscarTodos = templateBuscarTodos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_busca, container, false);
    }


    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvVoltar = view.findViewById(R.id.ivVoltar);
        mTvTitulo = view.findViewById(R.id.tvTitulo);
        mLayoutCarregando = view.findViewById(R.id.clLayoutCarregando);

        // Back arrow is only a request to the delegate to remove the last screen; with no
        // delegate, a tap does nothing.
        mIvVoltar.setOnClickListener((v) -> {
            if (mDelegateTelaMusica == null) {
                return;
            }
            mDelegateTelaMusica.removerUltimaTelaDoAgregadorDeMusica();
        });

        mEtBusca = view.findViewById(R.id.etBusca);
        mEtBusca.setOnEditorActionListener((v, actionId, event) -> {
            // Only the DONE key triggers a search, and every other guard below must pass too.
            // Returning false in all cases leaves the action unconsumed, so the field's default
            // DONE handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }

            if (mTemplateBuscarTodos == null) {
                return false;
            }

            if (mTemplateBuscarTodos.getComando() == null) {
                return false;
            }

            if (mDelegateTelaMusica == null) {
                return false;
            }

            if (mTemplateBuscarTodos.getCodigoDispositivo() == null) {
                return false;
            }

            // A blank query such as "   " is rejected by the trim check. A non-blank one such as "
            // rock " is sent as typed, spaces included.
            if (v.getText().toString().trim().isEmpty()) {
                return false;
            }

            // The overlay stays visible until atualizar delivers a new template, which runs
            // carregarDados, or until pararProcessos hides it.
            exibirCarregando(true);

            EmbraceBuscar embraceBuscar = new EmbraceBuscar();
            embraceBuscar.setConsulta(v.getText().toString());

            // The request body is the EmbraceBuscar object serialized to JSON by GsonUtil, as
            // bytes in the platform default charset. It is addressed with the template's command
            // and device code.
            mDelegateTelaMusica.enviarComandoMusicaEFazerTamanho(getComando(mTemplateBuscarTodos.getComando()), GsonUtil.getInstance().toJson(embraceBuscar).getBytes(), mTemplateBuscarTodos.getCodigoDispositivo());

            return false;
        });

        RecyclerView recyclerView = view.findViewById(R.id.rvLista);

        StickyHeaderGridLayoutManager stickyHeaderGridLayoutManager = new StickyHeaderGridLayoutManager(1);
        recyclerView.setLayoutManager(stickyHeaderGridLayoutManager);

        carregarDados(view, false);
    }

    /**
     * atualizar is true only when called from atualizar with a fresh template.
     */
    private void carregarDados(@NonNull @NotNull View view, boolean atualizar) {
        RecyclerView recyclerView = view.findViewById(R.id.rvLista);

        Context context = getContext();
        if (context == null) return;

        if (mTemplateBuscarTodos == null) {
            return;
        }

        // Sorting happens in place on the template's own lists, before the adapter is built from
        // them.
        ordenarLista(mTemplateBuscarTodos.getItemTemplateBuscarTodasTrack());
        ordenarLista(mTemplateBuscarTodos.getItemTemplateBuscarTodasPlaylist());
        ordenarLista(mTemplateBuscarTodos.getItemTemplateBuscarTodosAlbum());
        ordenarLista(mTemplateBuscarTodos.getItemTemplateBuscarTodosArtista());

        // Chooses the adapter's template. With no adapter yet, as on the first onViewCreated, or
        // when atualizar is true, the current field is used. When the view is recreated with
        // atualizar false, the previous adapter's template is reused instead.
        mMusicaItemBuscaAdapter = new MusicaItemBuscaAdapter(mMusicaItemBuscaAdapter == null ? mTemplateBuscarTodos : atualizar ? mTemplateBuscarTodos : mMusicaItemBuscaAdapter.getTemplateBuscarTodos(), new ItemBuscaClickListener() {
            @Override
            public void onItemClick(ItemComImagem itemComImagem) {
                if (itemComImagem.getComando() == null) {
                    return;
                }

                if (mDelegateTelaMusica == null) {
                    return;
                }

                // The device code comes from the screen's current template, not from the clicked
                // item.
                if (mTemplateBuscarTodos.getCodigoDispositivo() == null) {
                    return;
                }

                mDelegateTelaMusica.enviarComandoMusica(getComando(itemComImagem.getComando()), mTemplateBuscarTodos.getCodigoDispositivo());
            }

            @Override
            public void onSecaoClick(String nomeDaSecao) {
                if (mDelegateTelaMusica == null) {
                    return;
                }

                if (mTemplateBuscarTodos.getCodigoDispositivo() == null) {
                    return;
                }

                mDelegateTelaMusica.enviarComandoMusica(getComando(nomeDaSecao), mTemplateBuscarTodos.getCodigoDispositivo());
            }
        }, context);

        recyclerView.setAdapter(mMusicaItemBuscaAdapter);

        // INVISIBLE keeps the arrow's space in the layout, so the title does not shift when there
        // is no back step.
        mIvVoltar.setVisibility(mTemplateBuscarTodos.isTemVoltar() ? View.VISIBLE : View.INVISIBLE);
        mTvTitulo.setText(mTemplateBuscarTodos.getTitulo());
        mEtBusca.setText(mTemplateBuscarTodos.getConsulta());
        // Puts the cursor after the restored query so typing continues at its end.
        mEtBusca.setSelection(mEtBusca.getText().length());

        exibirCarregando(false);
    }

    /**
     * A null template or a null item list is left untouched.
     */
    private void ordenarLista(@Nullable ItemTemplateBuscarTodos itemTemplate) {
        if (itemTemplate == null) {
            return;
        }

        if (itemTemplate.getItens() == null) {
            return;
        }

        // Ascending by index, e.g. 3, 1, 2 becomes 1, 2, 3. Items with a null index go after all
        // indexed items.
        Collections.sort(itemTemplate.getItens(), (o1, o2) -> {
            if (o1.getIndex() == null) {
                return o2.getIndex() == null ? 0 : 1;
            }
            if (o2.getIndex() == null) {
                return -1;
            }
            return Integer.compare(o1.getIndex(), o2.getIndex());
        });
    }

    /**
     * Redraws every row so that any selection highlight drawn by the adapter is reset.
     */
    @Override
    public void limparSelecao() {
        if (mMusicaItemBuscaAdapter != null) {
            mMusicaItemBuscaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Templates of any other type are ignored. If the view does not exist yet, the template is
     * only stored, and onViewCreated loads it later.
     */
    @Override
    public void atualizar(Template template) {
        if (!(template instanceof TemplateBuscarTodos)) {
            return;
        }

        mTemplateBuscarTodos = (TemplateBuscarTodos) template;

        View view = getView();

        if (view == null) return;

        carregarDados(view, true);
    }

    /**
     * Must run after onViewCreated, which assigns the overlay view.
     */
    public void exibirCarregando(boolean exibir) {
        mLayoutCarregando.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pararProcessos(boolean destruir) {
        exibirCarregando(false);
    }

    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplateBuscarTodos == null) return null;
        return mTemplateBuscarTodos.getCodigoDispositivo();
    }

    @Override
    public String getNome() {
        return "FragMusicaBusca";
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }
}
