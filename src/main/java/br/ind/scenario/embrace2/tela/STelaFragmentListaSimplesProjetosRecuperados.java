/*
 * Shows a list of SProject entries whose checkbox toggles each project's install-selection flag in
 * place, plus a send button that hands off to the listener. The list and the listener are set by
 * the caller and must be set before onCreateView runs, because the adapter is built only then. The
 * adapter and view holder read and write the same mProjetoList objects, so selections made here
 * are kept on those SProject instances and the listener receives no arguments. Tablet mode hides
 * the back button and skips popping the back stack.
 */
package br.ind.scenario.embrace2.tela;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class STelaFragmentListaSimplesProjetosRecuperados extends Fragment {

    private List<SProject> mProjetoList;
    private ProjetosRecuperadosListener mListener;

    public interface ProjetosRecuperadosListener {
        void instalarProjetos();
    }

    public void setProjetoList(List<SProject> projetoList) {
        mProjetoList = projetoList;
    }

    public void setListener(ProjetosRecuperadosListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_projetos_recuperados, container, false);

        RecyclerView rvProjetos = (RecyclerView) view.findViewById(R.id.rvProjetos);
        TextView tvTituloTopo = view.findViewById(R.id.tvTituloTopo);
        ImageView acaoVoltar = view.findViewById(R.id.acaoVoltar);
        ImageView ivEnviarProjetos = (ImageView) view.findViewById(R.id.ivEnviarProjetos);

        // In tablet mode the back arrow is hidden, and the send handler below also leaves the back
        // stack alone.
        if (Suporte.getInstancia().isModoTablet())
            acaoVoltar.setVisibility(View.GONE);
        else
            acaoVoltar.setVisibility(View.VISIBLE);

        // On a phone the fragment is popped first and then instalarProjetos is called, so the
        // listener runs after this screen has been removed from the back stack.
        ivEnviarProjetos.setOnClickListener((view1) -> {
            if (!Suporte.getInstancia().isModoTablet() && getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();

            if (mListener != null)
                mListener.instalarProjetos();
        });

        //Botão voltar
        acaoVoltar.setOnClickListener((view1) -> {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();

        });

        //Ajustando as fontes
        if (getContext() != null)
            tvTituloTopo.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));

        tvTituloTopo.setText(getText(R.string.projetos));

        // Ligando o recycler view
        rvProjetos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With a null list no adapter is attached and the RecyclerView stays empty; a later
        // setProjetoList call does not add one, because this check runs only when the view is
        // created.
        if (mProjetoList != null) {
            ProjetosAdapter projetosAdapter = new ProjetosAdapter();
            rvProjetos.setAdapter(projetosAdapter);
        }

        return view;
    }

    public class ProjetosAdapter extends RecyclerView.Adapter<ProjetosAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_projeto, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Reads the caller's list directly, so index positions match mProjetoList one to one.
            SProject sProject = mProjetoList.get(position);
            holder.tvNome.setText(sProject.getNomeDoProjeto());

            checarProjetoSelecionado(holder, sProject);
        }

        private void checarProjetoSelecionado(@NonNull ItemViewHolder holder, SProject sProject) {
            // A selected project shows the filled checkbox; any other project shows the outline
            // icon.
            int resource = sProject.isSelecionadoParaIntalacao() ? R.drawable.ic_checkbox_branco_cheio : R.drawable.ic_icon_branco_check;
            holder.cbSelecionado.setImageResource(resource);
        }

        @Override
        public int getItemCount() {
            // Safe from null here only because the adapter is created solely when mProjetoList was
            // non-null.
            return mProjetoList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView tvNome;
            private ImageButton cbSelecionado;

            ItemViewHolder(View itemView) {
                super(itemView);

                tvNome = (TextView) itemView.findViewById(R.id.tvNome);

                // The light font is applied once when each holder is created, not on every bind,
                // since holders are reused across rows.
                if (getContext() != null)
                    tvNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Light"));

                cbSelecionado = (ImageButton) itemView.findViewById(R.id.cbSelecinado);
                cbSelecionado.setOnClickListener((v) -> {
                    // The position is read at click time rather than stored, because a recycled
                    // holder may now show a different row.
                    SProject projeto = mProjetoList.get(getAdapterPosition());
                    projeto.setSelecionadoParaIntalacao(!projeto.isSelecionadoParaIntalacao());
                    // Only this holder's icon is redrawn; the adapter is not notified, since the
                    // flag change affects just this row.
                    checarProjetoSelecionado(ItemViewHolder.this, projeto);
                });
            }
        }
    }
}
