/*
 * Lets the user pick a slot in a preset list and save the current music there by sending that
 * slot's command to the device. onViewCreated wires a dismissible info panel, the list layout and
 * a yes/no confirmation panel, then builds the adapter from the template's items sorted by index.
 * Tapping a free slot saves at once, while a slot that already holds a preset opens the
 * confirmation, whose yes button saves the adapter's selected item. Every save that passes its
 * checks logs analytics, sends the command and pops this screen through the inherited delegate.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemComImagemAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaSalvarPreset;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Collections;

public class STelaMusicaListaSalvarPreset extends STelaMusica {
    /**
     * Kept on the fragment rather than the view, so once dismissed the info panel stays hidden
     * when the view is recreated on the same instance.
     */
    private boolean mostrarClInfo = true;
    private TemplateListaSalvarPreset mTemplateListaComImagem;
    /**
     * Also supplies the selected item for the yes button; it stays null until inicializarDados
     * passes every check.
     */
    private MusicaItemComImagemAdapter mMusicaItemComImagemAdapter;
    private TextView mTvAskInfo;
    private ConstraintLayout mClAsk;

    public STelaMusicaListaSalvarPreset() {
    }

    public STelaMusicaListaSalvarPreset(TemplateListaSalvarPreset templateListaComImagem) {
        this.mTemplateListaComImagem = templateListaComImagem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musica_lista_salvar_preset, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The panels are wired before inicializarDados so that mClAsk and mTvAskInfo exist when
        // the first item tap calls exibirAsk.
        carregarInfo(view);
        carregarRecyclerView(view);
        carregarAsk(view);

        inicializarDados(view);
    }

    @Override
    public void atualizar(Template template) {
        if (!(template instanceof TemplateListaSalvarPreset)) {
            return;
        }
        // Without an adapter the update is dropped and the template is not stored, since the
        // assignment comes after this check.
        if (mMusicaItemComImagemAdapter == null) {
            return;
        }

        this.mTemplateListaComImagem = (TemplateListaSalvarPreset) template;

        if (this.mTemplateListaComImagem.getItens() == null) {
            return;
        }

        // Ascending by index, e.g. 2, 3, 1 becomes 1, 2, 3; when either index is null the pair
        // compares as equal.
        Collections.sort(this.mTemplateListaComImagem.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });
        mMusicaItemComImagemAdapter.addItens(this.mTemplateListaComImagem.getItens());
    }

    private void carregarInfo(View view) {
        Button btnOk = view.findViewById(R.id.btnOk);
        ConstraintLayout clInfo = view.findViewById(R.id.clInfo);

        // Reapplies the remembered choice each time the view is built.
        clInfo.setVisibility(mostrarClInfo ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(v -> {
            mostrarClInfo = false;
            clInfo.setVisibility(View.GONE);
        });
    }

    private void carregarRecyclerView(View view) {
        RecyclerView rvLista = view.findViewById(R.id.rvLista);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvLista.setLayoutManager(layoutManager);
    }

    private void carregarAsk(View view) {
        mClAsk = view.findViewById(R.id.clAsk);
        mTvAskInfo = view.findViewById(R.id.tvAskInfo);
        Button btnNao = view.findViewById(R.id.btnNao);
        Button btnSim = view.findViewById(R.id.btnSim);
        // No rebinds every row so the adapter can redraw them, then hides the confirmation; the -1
        // only fills the hidden text.
        btnNao.setOnClickListener(view1 -> {
            if (mMusicaItemComImagemAdapter != null) {
                mMusicaItemComImagemAdapter.notifyDataSetChanged();
            }

            exibirAsk(false, -1);
        });

        // Yes saves whatever the adapter reports as selected and does nothing if nothing is; the
        // panel is not hidden here but closes with the screen that enviarItem removes.
        btnSim.setOnClickListener(view1 -> {
            if (mMusicaItemComImagemAdapter == null) {
                return;
            }

            ItemComImagem itemCmImgSelecionado = mMusicaItemComImagemAdapter.getItemComImagemSelecionado();
            if (itemCmImgSelecionado == null) {
                return;
            }
            enviarItem(itemCmImgSelecionado);
        });
    }

    private void exibirAsk(boolean exibir, int index) {
        // The position is formatted into the string resource before visibility is toggled, so the
        // text is set even when hiding.
        mTvAskInfo.setText(String.format(getString(R.string.musica_substituir_posicao), index));
        mClAsk.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }

    private void inicializarDados(View view) {
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        RecyclerView rvLista = view.findViewById(R.id.rvLista);


        Context context = getContext();
        if (context == null) {
            return;
        }

        if (this.mTemplateListaComImagem == null) {
            return;
        }

        tvTitulo.setText(this.mTemplateListaComImagem.getTitulo());

        if (this.mTemplateListaComImagem.getItens() == null) {
            return;
        }

        Collections.sort(this.mTemplateListaComImagem.getItens(), (item1, item2) -> {
            if (item1.getIndex() == null || item2.getIndex() == null) {
                return 0;
            }
            return item1.getIndex() - item2.getIndex();
        });

        // On a recreated view the existing adapter's list is reused, keeping items passed in by
        // atualizar instead of the template's own list.
        mMusicaItemComImagemAdapter = new MusicaItemComImagemAdapter(mMusicaItemComImagemAdapter == null ? this.mTemplateListaComImagem.getItens() : mMusicaItemComImagemAdapter.getItemComImagemList(), (item) -> {
            if (item.presetCadastrado) {
                // The confirmation shows a 1-based position: the item at list index 0 is reported
                // as 1.
                exibirAsk(true, this.mTemplateListaComImagem.getItens().indexOf(item) + 1);
            } else {
                enviarItem(item);
            }
        }, context, true);
        rvLista.setAdapter(mMusicaItemComImagemAdapter);
    }

    /**
     * Each guard returns silently, so a save with no command, delegate, template or device code
     * sends nothing and leaves the screen open.
     */
    private void enviarItem(ItemComImagem item) {
        if (item.getComando() == null) {
            return;
        }

        if (mDelegateTelaMusica == null) {
            return;
        }

        if (mTemplateListaComImagem == null) {
            return;
        }

        if (mTemplateListaComImagem.getCodigoDispositivo() == null) {
            return;
        }

        if (Suporte.getInstancia().getAnalyticsHelper() != null) {
            Suporte.getInstancia().getAnalyticsHelper().logSaveTop10(mDelegateTelaMusica.getTitulo());
        }

        mDelegateTelaMusica.enviarComandoMusica(getComando(item.getComando()), mTemplateListaComImagem.getCodigoDispositivo());
        // Removing the screen right after sending closes it after a single save.
        mDelegateTelaMusica.removerUltimaTelaDoAgregadorDeMusica();
    }

    @Override
    public String getNome() {
        return "FragMusicaListaComImagem";
    }

    @Override
    public Integer getCodigoDispositivo() {
        // Null until a template is supplied.
        if (mTemplateListaComImagem == null) {
            return null;
        }
        return mTemplateListaComImagem.getCodigoDispositivo();
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }

    @Override
    public void limparSelecao() {
        // Rebinds every row from the adapter's current state; does nothing before the adapter
        // exists.
        if (mMusicaItemComImagemAdapter != null) {
            mMusicaItemComImagemAdapter.notifyDataSetChanged();
        }
    }

}
