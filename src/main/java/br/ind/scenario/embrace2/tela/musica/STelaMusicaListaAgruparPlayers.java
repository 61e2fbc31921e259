/*
 * Screen that shows a titled list of player-grouping options from a TemplateListaAgruparPlayers.
 * onViewCreated hides the back arrow, gives the list a linear layout, and then fills the title and
 * adapter from the template. Tapping an item sends that item's command to the template's device
 * through the delegate. atualizar ignores new templates, so the content stays as built at view
 * creation.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemAgruparPlayersAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaAgruparPlayers;

public class STelaMusicaListaAgruparPlayers extends STelaMusica {

    private TextView mTvTitulo;
    /**
     * Set only by the constructor; with the no-argument constructor it stays null and the screen
     * shows nothing.
     */
    private TemplateListaAgruparPlayers mTemplateListaAgruparPlayers;

    public STelaMusicaListaAgruparPlayers() {
    }

    public STelaMusicaListaAgruparPlayers(TemplateListaAgruparPlayers templateListaAgruparPlayers) {
        mTemplateListaAgruparPlayers = templateListaAgruparPlayers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_lista_sem_imagem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);

        View ivVoltar = view.findViewById(R.id.ivVoltar);
        // INVISIBLE keeps the arrow's space in the layout while giving this screen no back step.
        ivVoltar.setVisibility(View.INVISIBLE);


        carregarRecyclerView(view);

        inicializarDados(view);

    }

    /**
     * The layout manager is set even when inicializarDados later returns early, so an empty list
     * is still laid out.
     */
    private void carregarRecyclerView(@NonNull @NotNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvLista);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * With no context or template nothing is filled. With a template but null items, only the
     * title is set and no adapter is attached.
     */
    private void inicializarDados(@NonNull @NotNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvLista);

        Context context = getContext();
        if (context == null) return;

        if (mTemplateListaAgruparPlayers == null) return;

        mTvTitulo.setText(mTemplateListaAgruparPlayers.getTitulo());

        if (mTemplateListaAgruparPlayers.getItens() == null) return;

        // The click handler checks the delegate, the template, the device code and the item's
        // command, and sends nothing if any is null.
        recyclerView.setAdapter(new MusicaItemAgruparPlayersAdapter(mTemplateListaAgruparPlayers.getItens(), (item) -> {
            if (mDelegateTelaMusica == null) return;
            if (mTemplateListaAgruparPlayers == null) return;
            if (mTemplateListaAgruparPlayers.getCodigoDispositivo() == null) return;
            if (item.getComando() == null) return;

            mDelegateTelaMusica.enviarComandoMusica(getComando(item.getComando()), mTemplateListaAgruparPlayers.getCodigoDispositivo());

        }, context));
    }

    @Override
    public void limparSelecao() {

    }

    @Override
    public void atualizar(Template template) {

    }

    @Override
    public Integer getCodigoDispositivo() {
        if (mTemplateListaAgruparPlayers == null) return null;
        return mTemplateListaAgruparPlayers.getCodigoDispositivo();
    }

    @Override
    public String getNome() {
        return "FragMusicaListaAgruparPlayers";
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }

}
