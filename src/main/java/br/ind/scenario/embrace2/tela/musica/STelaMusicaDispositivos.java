/*
 * Aggregator screen listing the audio/video devices of the active project and managing the music
 * sub-screens opened from it. carregarLista collects each device with setup once into rows, and
 * solicitarDados sends each row's device a connection request through the delegate. Each reply
 * passes through atualizar to replace that device's row. Account and player screens opened from a
 * row are pushed onto mTelaMusicaList, and atualizarTela routes incoming templates to those
 * screens by type. The stack methods are synchronized on this fragment, so pushes, pops and
 * routing do not interleave.
 */
package br.ind.scenario.embrace2.tela.musica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SDispositivo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.adapter.ItemDispositivoClickListener;
import br.ind.scenario.embrace2.objetos.musica.adapter.MusicaDispositivosAdapter;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;
import br.ind.scenario.embrace2.objetos.musica.modelos.Template;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateInformacoesDoDispositivo;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDeContas;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateListaDePlayers;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.SVisualProjetoGerado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class STelaMusicaDispositivos extends STelaMusicaAgregador {

    private MusicaDispositivosAdapter mMusicaDispositivosAdapter;
    /**
     * Stack of opened sub-screens, with the last element as the topmost. Entries are only pushed
     * by abrirNovaTela and popped by removerUltimaTela.
     */
    private List<STelaMusica> mTelaMusicaList = new ArrayList<>();

    public STelaMusicaDispositivos() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musica_dispositivos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);

        // A selected TextView is what lets a marquee-ellipsized title scroll.
        tvTitulo.setSelected(true);

        ivVoltar.setOnClickListener((v) -> {
            SNavegacaoTela.voltarConfiguracao();
        });

        TextView tvDispositivo = view.findViewById(R.id.tvDispositivo);
        // Tapping the device label leaves through voltarTudoConfiguracao, while the back arrow
        // uses voltarConfiguracao.
        tvDispositivo.setOnClickListener((v) -> SNavegacaoTela.voltarTudoConfiguracao());

        carregarLista(view);
    }


    /**
     * Builds the rows from the AudioVideo device lists of every room in the active project,
     * skipping devices that need no setup and any device code already added. It then installs the
     * adapter and requests live data. With no project or no rooms it returns before creating an
     * adapter, so solicitarDados and atualizar do nothing afterwards.
     */
    private void carregarLista(@NonNull @NotNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rvLista);

        SProject sProject = Suporte.getInstancia().getProjetoAtivo();

        List<TemplateInformacoesDoDispositivo> lista = new ArrayList<>();

        if (sProject == null) {
            return;
        }

        if (sProject.getListaAmbiente() == null) {
            return;
        }

        HashMap<String, SAmbiente> listaAmbiente = sProject.getListaAmbiente();
        for (SAmbiente sAmbiente : listaAmbiente.values()) {
            if (sAmbiente.getMapDispositivos() == null) continue;
            if (!sAmbiente.getMapDispositivos().containsKey(TipoDispositivo.AudioVideo)) continue;

            List<SDispositivo> listaDispositivos = sAmbiente.getMapDispositivos().get(TipoDispositivo.AudioVideo);
            if (listaDispositivos == null) continue;

            // The label lets the duplicate check below skip straight to the next device.
            loop1:
            for (SDispositivo dispositivo : listaDispositivos) {

                if (dispositivo.naoTemSetup()) {
                    continue;
                }

                // A device listed in several rooms becomes one row, taken from whichever room the
                // HashMap iteration reaches first.
                for (TemplateInformacoesDoDispositivo item : lista) {
                    if (item.getCodigoDispositivo() == null) continue;
                    if (item.getCodigoDispositivo().equals(dispositivo.getCodigo())) {
                        continue loop1;
                    }
                }

                SAmbiente ambienteDispositivo = sAmbiente;
                Integer codigoRoomOwner = dispositivo.getRoomOwner();
                // A room owner overrides the room the device was found in, looked up by its code
                // as a string key. For example, owner 3 is looked up under "3". An unknown code
                // leaves the room null, and solicitarDados then skips that row.
                if (codigoRoomOwner != null) {
                    ambienteDispositivo = listaAmbiente.get(codigoRoomOwner.toString());
                }

                TemplateInformacoesDoDispositivo item = new TemplateInformacoesDoDispositivo();
                item.setCodigoDispositivo(dispositivo.getCodigo());
                item.setNomeDispositivoEmbrace(dispositivo.getNome());
                item.setAmbiente(ambienteDispositivo);

                lista.add(item);
            }

        }

        mMusicaDispositivosAdapter = new MusicaDispositivosAdapter(lista, new ItemDispositivoClickListener() {
            @Override
            public void onContaClick(TemplateInformacoesDoDispositivo template) {
                STelaMusicaListaContas fragment = new STelaMusicaListaContas(template);
                abrirNovaTela(fragment);
            }

            @Override
            public void onDispositivoClick(TemplateInformacoesDoDispositivo dispositivo) {
                STelaMusicaListaPlayers listaPlayers = new STelaMusicaListaPlayers(dispositivo);
                abrirNovaTela(listaPlayers);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mMusicaDispositivosAdapter);

        // Runs after the adapter is set because solicitarDados reads the rows from the adapter.
        solicitarDados();
    }

    /**
     * Records the screen on the stack and shows it through SNavegacaoTela. Both steps happen
     * together so that the stack top matches the screen just opened.
     */
    private synchronized void abrirNovaTela(STelaMusica fragment) {
        mTelaMusicaList.add(fragment);
        SNavegacaoTela.adicionarTelaConfiguracoes(fragment);
    }

    private synchronized STelaMusica getUltimaTela() {
        if (mTelaMusicaList.isEmpty()) return null;
        return mTelaMusicaList.get(mTelaMusicaList.size() - 1);
    }

    /**
     * For each row with a room and device code, looks up the device's parent ID and starts music
     * for it with a ConnectMusicRequest whose flag is false. Each reply arrives as a
     * TemplateInformacoesDoDispositivo handed to atualizar.
     */
    private void solicitarDados() {
        if (mMusicaDispositivosAdapter == null) {
            return;
        }

        if (mDelegateTelaMusica == null) {
            return;
        }

        List<TemplateInformacoesDoDispositivo> lista = mMusicaDispositivosAdapter.getTemplateInformacoesDoDispositivos();

        for (TemplateInformacoesDoDispositivo dispositivo : lista) {
            if (dispositivo.getAmbiente() == null) {
                continue;
            }

            Integer codigoDispositivo = dispositivo.getCodigoDispositivo();

            if (codigoDispositivo == null) {
                continue;
            }

            SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
            // The return stops the whole loop, not only this row, when there is no generated
            // visual project.
            if (sVisualProjetoGerado == null) return;
            Integer idParent = sVisualProjetoGerado.getParentIDFromDevice(codigoDispositivo);

            ConnectMusicRequest connectRequest = new ConnectMusicRequest(codigoDispositivo, idParent, false);
            mDelegateTelaMusica.iniciarMusica((informacoesDoDispositivo, mensagemMusica) -> atualizar(informacoesDoDispositivo), dispositivo.getAmbiente(), connectRequest);
        }

    }

    /**
     * Clears the music requests registered on the visual project when this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SVisualProjetoGerado sVisualProjetoGerado = Suporte.getInstancia().getSVisualProjetoGerado();
        if (sVisualProjetoGerado != null) {
            sVisualProjetoGerado.clearAllMusicRequest();
        }
    }

    /**
     * Replaces the row whose device code matches the incoming template, then refreshes the list.
     * Templates of other types, or arriving before the adapter exists, are ignored.
     */
    @Override
    public void atualizar(Template template) {
        if (!(template instanceof TemplateInformacoesDoDispositivo)) {
            return;
        }

        if (mMusicaDispositivosAdapter == null) {
            return;
        }

        TemplateInformacoesDoDispositivo templateInformacoesDoDispositivo = (TemplateInformacoesDoDispositivo) template;

        for (int i = 0; i < mMusicaDispositivosAdapter.getTemplateInformacoesDoDispositivos().size(); i++) {
            TemplateInformacoesDoDispositivo templateAntigo = mMusicaDispositivosAdapter.getTemplateInformacoesDoDispositivos().get(i);

            if (templateAntigo.getCodigoDispositivo() == null) {
                continue;
            }

            if (!templateAntigo.getCodigoDispositivo().equals(templateInformacoesDoDispositivo.getCodigoDispositivo())) {
                continue;
            }

            // The incoming template takes the row's name and room, which came from the project in
            // carregarLista, so the row keeps them after the replacement.
            templateInformacoesDoDispositivo.setCodigoDispositivo(templateAntigo.getCodigoDispositivo());
            templateInformacoesDoDispositivo.setNomeDispositivoEmbrace(templateAntigo.getNomeDispositivoEmbrace());
            templateInformacoesDoDispositivo.setAmbiente(templateAntigo.getAmbiente());

            mMusicaDispositivosAdapter.getTemplateInformacoesDoDispositivos().set(i, templateInformacoesDoDispositivo);
        }

        // The refresh is posted to the UI thread, as RecyclerView changes must run there. The
        // adapter is re-checked when the posted action runs.
        runOnUiThread(() -> {
            if (mMusicaDispositivosAdapter == null) return;
            mMusicaDispositivosAdapter.notifyDataSetChanged();
        });
    }

    /**
     * A player list refreshes the top screen if it is a player list. If the top is an account
     * list, that screen builds a player screen, which is pushed. Otherwise the player list is
     * dropped. An account list refreshes every account screen in the stack. Every call then
     * re-sends the connection requests for all rows.
     */
    @Override
    public synchronized void atualizarTela(String callback, Template template, int idHistorico) {
        STelaMusica ultimaTela = getUltimaTela();

        if (template instanceof TemplateListaDePlayers) {
            if (ultimaTela instanceof STelaMusicaListaPlayers) {
                ultimaTela.atualizar(template);
            } else if (ultimaTela instanceof STelaMusicaListaContas) {
                STelaMusicaListaContas tela = (STelaMusicaListaContas) ultimaTela;
                STelaMusicaListaPlayers fragment = tela.getPlayersFragment((TemplateListaDePlayers) template);
                abrirNovaTela(fragment);
            }
        } else if (template instanceof TemplateListaDeContas) {
            for (STelaMusica fragment : mTelaMusicaList) {
                if (fragment instanceof STelaMusicaListaContas) {
                    fragment.atualizar(template);
                }
            }
        }

        solicitarDados();
    }

    @Override
    public void abrirTela(STelaMusica tela, int idHistorico) {
        abrirNovaTela(tela);
    }

    @Override
    public void recarregarTela(Template template, int idHistorico) {

    }

    /**
     * Pops only this fragment's record of the top screen; an empty stack is a no-op.
     */
    @Override
    public synchronized void removerUltimaTela() {
        if (mTelaMusicaList.isEmpty()) {
            return;
        }
        mTelaMusicaList.remove(mTelaMusicaList.size() - 1);
    }

    @Override
    public void limparSelecao() {

    }

    @Override
    public void pararProcessos(boolean destruir) {

    }

    @Override
    public void atualizarFonte() {

    }

    @Override
    public void recalcularViews() {

    }

    @Override
    public void atualizarControle() {

    }

    /**
     * Returns null because the screen covers several devices rather than one.
     */
    @Override
    public Integer getCodigoDispositivo() {
        return null;
    }

    @Override
    public String getNome() {
        return "FragMusicaAgregacao";
    }

    @Override
    public String getTitulo() {
        return "";
    }

    @Override
    public boolean isAbrirNaTab() {
        return true;
    }
}
