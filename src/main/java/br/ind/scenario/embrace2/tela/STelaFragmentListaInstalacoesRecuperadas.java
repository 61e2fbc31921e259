/*
 * Lists the installations behind the recovered projects and opens a list of each installation's
 * projects for installation. Local projects give their Central and cloud projects give their
 * SInstalacao. Each group is deduplicated, sorted by description and shown under its own header
 * row. Tapping a non-header row gathers that entry's projects into a
 * STelaFragmentListaSimplesProjetosRecuperados. That fragment calls back instalarProjetos, which
 * installs every selected project from both lists through GerenciadorSistema and then goes back.
 * The setters must be called before the view is created.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.IInstalacaoListaItem;
import br.ind.scenario.embrace2.objetos.SInstalacao;
import br.ind.scenario.embrace2.objetos.SInstalacaoListaGrupo;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IListenerLoginUsuario;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A fragment representing a list of installations.
 */
public class STelaFragmentListaInstalacoesRecuperadas extends Fragment implements STelaFragmentListaSimplesProjetosRecuperados.ProjetosRecuperadosListener {

    private IListenerLoginUsuario mListenerSUsuario;
    private SUsuario mUsuario;
    private List<SProject> mProjetoLocalList;
    private List<SProject> mProjetoCloudList;
    /**
     * Stores the value returned by GerenciadorSistema.instalarProjetos and passes it back on the
     * next call. The getter and setter let the caller carry it across fragment instances.
     */
    private int mUltimaPosicao = 0;

    public void setProjetoLocalList(List<SProject> mProjetoList) {
        this.mProjetoLocalList = mProjetoList;
    }

    public void setProjetoCloudList(List<SProject> mProjetoList) {
        this.mProjetoCloudList = mProjetoList;
    }

    public void setListenerSUsuario(IListenerLoginUsuario mListener) {
        this.mListenerSUsuario = mListener;
    }

    public void setUsuario(SUsuario mUsuario) {
        this.mUsuario = mUsuario;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public STelaFragmentListaInstalacoesRecuperadas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lista_instalacoes_recuperadas, container, false);

        // Set the adapter

        RecyclerView recyclerView          = view.findViewById(R.id.rvInstalacoes);
        TextView     tvTituloTopo         = view.findViewById(R.id.tvTituloTopo);
        ImageView    acaoVoltar           = view.findViewById(R.id.acaoVoltar);

        acaoVoltar.setOnClickListener(v -> voltar());

        if (getContext() != null ) tvTituloTopo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
        tvTituloTopo.setText(getText(R.string.instalacoes));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        List<IInstalacaoListaItem> instalacaoListaItems = new ArrayList<>();

        List<Central> centralList = new ArrayList<>();
        // Centrals are deduplicated with contains, which uses their equals. For projects that
        // belong to the user, the shared Central object is renamed to the project name, and that
        // name then appears in this list.
        if (mProjetoLocalList != null) {
            for (SProject project : mProjetoLocalList) {
                if (project.getCentral() == null) continue;
                if ( ! centralList.contains(project.getCentral())) centralList.add(project.getCentral());
                if (project.isProjetoUsuario()) project.getCentral().setNome(project.getNomeDoProjeto());
            }
        }
        Collections.sort(centralList, (central, t1) -> central.getDescricao().compareTo(t1.getDescricao()));

        List<SInstalacao> instalacaoList = new ArrayList<>();
        if (mProjetoCloudList != null) {
            for (SProject project : mProjetoCloudList) {
                if (project.getInstalacao() == null) continue;
                if ( ! instalacaoList.contains(project.getInstalacao())) instalacaoList.add(project.getInstalacao());
            }
        }
        Collections.sort(instalacaoList, (instalacao, t1) -> instalacao.getDescricao().compareTo(t1.getDescricao()));

        // A header is added only for a group that has entries, so the list reads: local header,
        // centrals, remote header, installations, with either group possibly absent.
        if (centralList.size() > 0) {
            instalacaoListaItems.add(new SInstalacaoListaGrupo(getString(R.string.rede_local)));
            instalacaoListaItems.addAll(centralList);
        }
        if (instalacaoList.size() > 0) {
            instalacaoListaItems.add(new SInstalacaoListaGrupo(getString(R.string.acesso_remoto)));
            instalacaoListaItems.addAll(instalacaoList);
        }

        // When the list has any entry, index 0 is a header, so index 1 is the first real entry. On
        // tablets that entry is opened at once in the second pane.
        recyclerView.setAdapter(new InstalacoesAdapter(instalacaoListaItems));
        // se esta rodando em modo tablet e existe alguma instalacao, abrir ja a primeira da lista.
        if (Suporte.getInstancia().isModoTablet() && instalacaoListaItems.size() > 1) abrirProjetosDaInstalacao( instalacaoListaItems.get(1));

        return view;
    }

    /**
     * Pops the activity's back stack before notifying the login listener. If the fragment is no
     * longer attached, only the listener is called.
     */
    private void voltar() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
        }
        if (mListenerSUsuario != null) mListenerSUsuario.telaVoltar();
    }

    /**
     * An entry is matched by equals against a project's central for local projects and against its
     * installation for cloud projects. Projects from both lists are merged and then sorted by
     * name.
     */
    private void abrirProjetosDaInstalacao(IInstalacaoListaItem instalacaoListaItem) {
        List<SProject> projectList = new ArrayList<>();
        if (mProjetoLocalList != null) {
            for (SProject project : mProjetoLocalList) {
                if (Objects.equals(project.getCentral(),instalacaoListaItem)) projectList.add(project);
            }
        }
        if (mProjetoCloudList != null) {
            for (SProject project : mProjetoCloudList) {
                if (Objects.equals(project.getInstalacao(), instalacaoListaItem)) projectList.add(project);
            }
        }
        Collections.sort(projectList, (project1, t1) -> project1.getNomeDoProjeto().compareTo(t1.getNomeDoProjeto()));

        STelaFragmentListaSimplesProjetosRecuperados fragmentListaRecuperados = new STelaFragmentListaSimplesProjetosRecuperados();
        fragmentListaRecuperados.setProjetoList(projectList);
        fragmentListaRecuperados.setListener(this);

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On phones the list is added over this screen and put on the back stack, so going
            // back returns here. On tablets it replaces the second pane without a back-stack
            // entry, so each tap swaps the shown list.
            if (!Suporte.getInstancia().isModoTablet()) {
                transaction.add(R.id.fragmentTelaProjetos, fragmentListaRecuperados, "FragProjetosRecuperados");
                transaction.addToBackStack(null);
            } else {
                transaction.replace(R.id.fragmentTelaProjetos2, fragmentListaRecuperados, "FragProjetosRecuperados");
            }
            transaction.commit();
        }
    }

    @Override
    public void instalarProjetos() {
        List<SProject> instalar = new ArrayList<>();
        List<SProject> todos = new ArrayList<>();
        // Both project lists are dereferenced here, so both setters must have been called before
        // the child fragment triggers this method.
        todos.addAll(mProjetoLocalList);
        todos.addAll(mProjetoCloudList);
        for (SProject project : todos) {
            if ( ! project.isSelecionadoParaIntalacao()) continue;
            instalar.add(project);
        }
        // Orders the projects by the description of their central or installation, then by project
        // name, so projects of one installation are handed over together.
        Collections.sort(instalar, (project1, project2) -> {
            int comparation = project1.getCentralOuInstalacao().getDescricao().compareTo(project2.getCentralOuInstalacao().getDescricao());
            if (comparation != 0) return comparation;
            return project1.getNomeDoProjeto().compareTo(project2.getNomeDoProjeto());
        });
        mUltimaPosicao = GerenciadorSistema.getInstancia().instalarProjetos(instalar, mUsuario, mUltimaPosicao);
        voltar();
    }

    public int getUltimaPosicao() {
        return mUltimaPosicao;
    }

    public void setUltimaPosicao(int ultimaPosicao) {
        this.mUltimaPosicao = ultimaPosicao;
    }

    public class InstalacoesAdapter extends RecyclerView.Adapter<InstalacoesAdapter.ItemViewHolder> {

        private List<IInstalacaoListaItem> mInstalacaoListaItems;

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            private TextView  tvNome;

            ItemViewHolder (View view) {
                super(view);
                tvNome = view.findViewById(android.R.id.text1);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The clicked row is looked up by its current adapter position. Header rows are
                // ignored.
                IInstalacaoListaItem item = mInstalacaoListaItems.get(getAdapterPosition());
                if ( item instanceof  SInstalacaoListaGrupo) {
                    return;
                }
                abrirProjetosDaInstalacao(item);
            }
        }

        InstalacoesAdapter(List<IInstalacaoListaItem> items) { mInstalacaoListaItems = items; }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simples_lista_1_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            IInstalacaoListaItem item = mInstalacaoListaItems.get(position);
            holder.tvNome.setText(item.getDescricao());
            // Both branches set the background and typeface because holders are recycled between
            // header rows and entry rows.
            if (item instanceof  SInstalacaoListaGrupo) {
                holder.tvNome.setBackgroundColor(getResources().getColor(R.color.cor_fundo_separador_lista_projeto));
                if (getContext() != null) holder.tvNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
            } else {
                holder.tvNome.setBackground(null);
                if (getContext() != null) holder.tvNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));
            }
        }

        @Override
        public int getItemCount() { return mInstalacaoListaItems == null? 0:mInstalacaoListaItems.size(); }
    }


}
