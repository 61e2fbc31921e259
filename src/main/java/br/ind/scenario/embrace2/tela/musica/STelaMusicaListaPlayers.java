/*
 * Lists the players of a device's accounts and sends the tapped player's command through the
 * delegate with the device code. The screen can be built with a player list already filled in, as
 * STelaMusicaListaContas.getPlayersFragment does. Otherwise it shows a progress bar and sends the
 * list command itself. The reply comes back through atualizar, which hides the progress bar and
 * replaces the adapter's rows on the UI thread.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemAssociarPlayerAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDePlayers;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;

import java.util.ArrayList;

public class STelaMusicaListaPlayers extends STelaMusica {

    private MusicaItemAssociarPlayerAdapter mMusicaItemAssociarPlayerAdapter;
    private TemplateInformacoesDoDispositivo mTemplateInformacoesDoDispositivo;
    private TemplateListaDePlayers mTemplateListaDePlayers;
    /**
     * Shown while the player list is being fetched and hidden by the first update that has items.
     */
    private ProgressBar progressBar;

    public STelaMusicaListaPlayers(){}

    /**
     * Leaves the player list null, so the view created later shows the progress bar and requests
     * the list.
     */
    public STelaMusicaListaPlayers(TemplateInformacoesDoDispositivo pTemplateInformacoesDoDispositivo){
       this.mTemplateInformacoesDoDispositivo = pTemplateInformacoesDoDispositivo;
    }

    public STelaMusicaListaPlayers(TemplateInformacoesDoDispositivo pTemplateInformacoesDoDispositivo, TemplateListaDePlayers  pTemplateListaDePlayers){
        this.mTemplateInformacoesDoDispositivo = pTemplateInformacoesDoDispositivo;
        this.mTemplateListaDePlayers = pTemplateListaDePlayers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_lista_players, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView voltar = view.findViewById(R.id.ivVoltar);
        TextView dispositivo = view.findViewById(R.id.tvDispositivo);
        progressBar = view.findViewById(R.id.progressBar);
        if(mTemplateInformacoesDoDispositivo != null)
            dispositivo.setText(mTemplateInformacoesDoDispositivo.getNomeDispositivoEmbrace());
        dispositivo.setSelected(true);
        voltar.setOnClickListener(v -> {
            SNavegacaoTela.voltarConfiguracao();
        });

        TextView tvSuperTitle = view.findViewById(R.id.tvSuperTitle);
        tvSuperTitle.setOnClickListener(v -> {
            SNavegacaoTela.voltarTudoConfiguracao();
        });

        carregarRecyclerView(view);
        // Set after carregarRecyclerView; the bar stays visible only when no player template was
        // passed in.
        progressBar.setVisibility(mTemplateListaDePlayers != null ? View.GONE : View.VISIBLE);
    }

    public void atualizar(Template pTemplate){

        if(!(pTemplate instanceof TemplateListaDePlayers)) return;

        TemplateListaDePlayers tTemplate = (TemplateListaDePlayers) pTemplate;

        // A reply without items is ignored completely, so the progress bar keeps showing.
        if (tTemplate.getItens() == null) return;

        runOnUiThread(() -> {

            // The bar is hidden even when the adapter was never built for lack of a context.
            progressBar.setVisibility(View.GONE);

            if(mMusicaItemAssociarPlayerAdapter != null)
                mMusicaItemAssociarPlayerAdapter.setItemList(tTemplate.getItens());
        });
    }

    private void carregarRecyclerView(View view){

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        RecyclerView rvLista = view.findViewById(R.id.rvLista);
        rvLista.setLayoutManager(linearLayoutManager);

        Context context = getContext();

        if (context == null) return;

        // Starts with the passed-in players when there are any, otherwise with an empty list that
        // atualizar fills later.
        mMusicaItemAssociarPlayerAdapter = new MusicaItemAssociarPlayerAdapter(mTemplateListaDePlayers != null && mTemplateListaDePlayers.getItens() != null ? mTemplateListaDePlayers.getItens() : new ArrayList<>(),pItem -> {

            if (pItem.getComando() == null) return;
            if (mDelegateTelaMusica == null) return;
            if (mTemplateInformacoesDoDispositivo == null) return;
            if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

            byte[] vJson = getComando(pItem.getComando());
            mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());

        }, context);

        rvLista.setAdapter(mMusicaItemAssociarPlayerAdapter);

        // Requests the list only when no items were supplied, which avoids asking twice after
        // getPlayersFragment.
        if(mTemplateListaDePlayers == null || mTemplateListaDePlayers.getItens() == null)
            solicitarDados();
    }

    /**
     * Sends the list-players command only when the delegate, device info, command and device code
     * are all present.
     */
    private void solicitarDados(){

        if (mDelegateTelaMusica == null) return;
        if (mTemplateInformacoesDoDispositivo == null) return;
        if (mTemplateInformacoesDoDispositivo.getComandoListarDispostivoConta() == null) return;
        if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

        byte[] vJson = getComando(mTemplateInformacoesDoDispositivo.getComandoListarDispostivoConta());
        mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());
    }

    @Override
    public String getNome() {
        return "FragMusicaListaPlayer";
    }

    @Override
    public boolean isAbrirNaTab() {
        // Always opens in the tab.
        return true;
    }

    @Override
    public Integer getCodigoDispositivo() {

        // Null when no device info was given.
        if (mTemplateInformacoesDoDispositivo == null) return null;

        return mTemplateInformacoesDoDispositivo.getCodigoDispositivo();
    }

    @Override
    public void limparSelecao() {

    }
}
