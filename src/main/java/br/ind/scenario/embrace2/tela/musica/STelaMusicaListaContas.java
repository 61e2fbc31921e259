/*
 * Lists the accounts linked to the device described by a TemplateInformacoesDoDispositivo and
 * sends account commands for it. When the view is created it shows the device name, wires the
 * navigation back actions, attaches an empty adapter and immediately asks the device for its
 * accounts. The answer arrives through atualizar as a TemplateListaDeContas and replaces the
 * adapter's rows on the UI thread. Tapping a selected account opens a confirmation panel whose yes
 * button sends the remove-authentication command. Tapping any other account sends that account's
 * command, and the add button sends the authenticate command. Each command goes through the
 * delegate with the device code and is skipped silently when any piece is missing.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaItemAssociarContaAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDeContas;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDePlayers;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;

import java.util.ArrayList;

public class STelaMusicaListaContas extends STelaMusica {

    private MusicaItemAssociarContaAdapter mMusicaItemAssociarContaAdapter;
    private TemplateInformacoesDoDispositivo mTemplateInformacoesDoDispositivo;
    /**
     * Bound in carregarAsk; showAsk depends on it being set.
     */
    private ConstraintLayout mClAsk;

    public STelaMusicaListaContas(){}

    public STelaMusicaListaContas(TemplateInformacoesDoDispositivo pTemplateInformacoesDoDispositivo) {
        this.mTemplateInformacoesDoDispositivo = pTemplateInformacoesDoDispositivo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_musica_lista_contas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView voltar = view.findViewById(R.id.ivVoltar);
        TextView dispositivo = view.findViewById(R.id.tvDispositivo);
        if(mTemplateInformacoesDoDispositivo != null)
            dispositivo.setText(mTemplateInformacoesDoDispositivo.getNomeDispositivoEmbrace());
        dispositivo.setSelected(true);
        // The back icon goes back one configuration step, while the super title below goes back
        // through all of them.
        voltar.setOnClickListener(v -> {
            SNavegacaoTela.voltarConfiguracao();
        });

        TextView tvSuperTitle = view.findViewById(R.id.tvSuperTitle);
        tvSuperTitle.setOnClickListener(v -> {
            SNavegacaoTela.voltarTudoConfiguracao();
        });

        // carregarRecyclerView builds the adapter and sends the first list request. carregarAsk
        // binds the confirmation panel used by the selected-item click.
        carregarRecyclerView(view);
        carregarAdicionarConta(view);
        carregarAsk(view);
    }

    public void atualizar(Template pTemplate){

        if(!(pTemplate instanceof TemplateListaDeContas)) return;

        TemplateListaDeContas tTemplate = (TemplateListaDeContas) pTemplate;

        // The adapter change is posted through runOnUiThread. If the adapter was never built, the
        // reply is dropped.
        runOnUiThread(() -> {

            if(mMusicaItemAssociarContaAdapter != null) {

                // A reply with null items clears the list instead of leaving the old rows.
                mMusicaItemAssociarContaAdapter.setItemList(tTemplate.getItens() != null ? tTemplate.getItens() : new ArrayList<>());
            }
        });
    }

    private void carregarRecyclerView(View view){

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        RecyclerView rvLista = view.findViewById(R.id.rvLista);
        rvLista.setLayoutManager(linearLayoutManager);

        Context context = getContext();

        // Without a context neither the adapter nor the first request is created, and atualizar
        // then ignores every reply.
        if (context == null) return;

        mMusicaItemAssociarContaAdapter = new MusicaItemAssociarContaAdapter(new ArrayList<>(), pItem -> {
            // A selected account is not sent as a command. It opens the confirmation panel, and
            // removal happens only after the yes button.
            if (pItem.isSelecionado()){

                showAsk(true);
                return;
            }

            if (pItem.getComando() == null) return;
            if (mDelegateTelaMusica == null) return;
            if (mTemplateInformacoesDoDispositivo == null) return;
            if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

            byte[] vJson = getComando(pItem.getComando());
            mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());

        }, context);

        rvLista.setAdapter(mMusicaItemAssociarContaAdapter);

        // The request is sent after the adapter is attached, so the reply has somewhere to land.
        solicitarDados();
    }

    private void carregarAdicionarConta(View view){
        Button btnAdicionarConta = view.findViewById(R.id.btnAdicionarConta);
        btnAdicionarConta.setOnClickListener((pView)->{
            if (mDelegateTelaMusica == null) return;
            if (mTemplateInformacoesDoDispositivo == null) return;
            if (mTemplateInformacoesDoDispositivo.getComandoAutenticar() == null) return;
            if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

            byte[] vJson = getComando(mTemplateInformacoesDoDispositivo.getComandoAutenticar());
            mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());
        });
    }

    private void carregarAsk(View view){

        mClAsk = view.findViewById(R.id.clAsk);

        Button vBtnNao = view.findViewById(R.id.btnNao);
        Button vBtnSim = view.findViewById(R.id.btnSim);

        // The no button only closes the panel.
        vBtnNao.setOnClickListener(pView -> showAsk(false));
        vBtnSim.setOnClickListener(pView -> {

            // The panel closes first, so it disappears even when a guard below stops the command.
            showAsk(false);

            if (mDelegateTelaMusica == null) return;
            if (mTemplateInformacoesDoDispositivo == null) return;
            if (mTemplateInformacoesDoDispositivo.getComandoRemoverAutenticacao() == null) return;
            if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

            byte[] vJson = getComando(mTemplateInformacoesDoDispositivo.getComandoRemoverAutenticacao());
            mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());
        });
    }

    /**
     * Sends the list-accounts command only when the delegate, device info, command and device code
     * are all present; otherwise it does nothing.
     */
    private void solicitarDados(){

        if (mDelegateTelaMusica == null) return;
        if (mTemplateInformacoesDoDispositivo == null) return;
        if (mTemplateInformacoesDoDispositivo.getComandoListarContas() == null) return;
        if (mTemplateInformacoesDoDispositivo.getCodigoDispositivo() == null) return;

        byte[] vJson = getComando(mTemplateInformacoesDoDispositivo.getComandoListarContas());
        mDelegateTelaMusica.enviarComandoMusica(vJson, mTemplateInformacoesDoDispositivo.getCodigoDispositivo());
    }

    private void showAsk(boolean pVisible){
        mClAsk.setVisibility(pVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getNome() {
        return "FragMusicaListaPlayer";
    }

    /**
     * Re-requests this screen's account list, then creates a players screen with the same device
     * info and the given player list. When that list has items, the players screen does not
     * request it again.
     */
    public STelaMusicaListaPlayers getPlayersFragment(TemplateListaDePlayers pTemplate){

        solicitarDados();
        return new STelaMusicaListaPlayers(mTemplateInformacoesDoDispositivo, pTemplate);
    }

    @Override
    public boolean isAbrirNaTab() {
        // Always opens in the tab, whatever the device info says.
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
