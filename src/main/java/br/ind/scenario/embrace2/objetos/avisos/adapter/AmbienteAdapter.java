package br.ind.scenario.embrace2.objetos.avisos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.tela.SImageViewSelecaoNovo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists ambients as an indented tree of checkboxes. Rows follow the key-set iteration order of
 * mAmbientesMap, and each value is the ambient's depth. The tree logic assumes each ambient is
 * followed directly by its descendants, all of greater depth. Code -1 marks the main ambient,
 * which counts as depth -1, so every later row is its child.
 */
public class AmbienteAdapter extends RecyclerView.Adapter<AmbienteAdapter.ItemViewHolder> {

    private HashMap<SAmbiente, Integer> mAmbientesMap;
    private Context mContext;
    private Avisos mAvisos;

    public AmbienteAdapter(HashMap<SAmbiente, Integer> ambientesMap, Context context, Avisos avisos) {
        this.mAmbientesMap = ambientesMap;
        this.mContext = context;
        this.mAvisos = avisos;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_ambiente_aviso, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        SAmbiente ambiente = new ArrayList<>(mAmbientesMap.keySet()).get(position);
        holder.mAmbiente = ambiente;
        holder.mTextViewNome.setText(ambiente.getNome());

        int nivelAmbienteAtual = mAmbientesMap.get(ambiente);

        // Aplica margin start ao componente tvDescricaoAmbiente
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.mTextViewNome.getLayoutParams();
        // Indent by depth. For example, depth 2 gives 52 dp, which is converted to pixels for the
        // device.
        int marginInDp = nivelAmbienteAtual * 26; // 26 - Número de Espaçamentos
        params.setMargins(Suporte.convertDpToPx(mContext, marginInDp), params.topMargin, params.rightMargin, params.bottomMargin);
        holder.mTextViewNome.setLayoutParams(params);

        // The highlight marks rows that have children. The last row never has any. The main
        // ambient (code -1) is highlighted whenever it is not last.
        boolean isGrifadoAmarelo = (position + 1) != mAmbientesMap.size();

        // Verifica se o próximo Ambiente é um Ambiente Filho
        if (isGrifadoAmarelo && ambiente.getCodigo() != -1) {
            SAmbiente ambienteProximo = new ArrayList<>(mAmbientesMap.keySet()).get(position + 1);
            // The next row is a child only if it is deeper. Same or shallower depth means this row
            // is a leaf.
            if (nivelAmbienteAtual >= mAmbientesMap.get(ambienteProximo)) {
                isGrifadoAmarelo = false;
            }
        }

        // Color Schemes
        int colorScheme = GerenciadorSistema.getInstancia().estaModoDark() ?
                Color.WHITE : Color.BLACK;

        // Seta Propriedades de Estado
        holder.mTextViewNome.setTextColor(isGrifadoAmarelo ?
                mContext.getResources().getColor(R.color.amarelo_destaque_aviso) :
                colorScheme);

        boolean isAmbienteMarcado = ambiente.isChecked();

        // Caso seja Ambiente Principal:
        if (ambiente.getCodigo() == -1) {
            // The main ambient shows as checked only when every row below it is checked.
            isAmbienteMarcado = holder.isTodosFilhosChecados(ambiente);
        }

        holder.mCheckBoxSelecionado.setSelecionado(isAmbienteMarcado, holder.isTodosFilhosChecados(ambiente));
    }

    @Override
    public int getItemCount() {
        return mAmbientesMap.size();
    }

    /**
     * Matches by code, not identity, and returns the first match. Returns -1 for null or for an
     * ambient not in the map. Each call is a linear scan.
     */
    private int getPositionByAmbiente(SAmbiente ambiente) {

        if (ambiente == null) {
            return -1;
        }

        List<SAmbiente> ambientesAux = new ArrayList<>(mAmbientesMap.keySet());

        for (int i = 0; i < ambientesAux.size(); i++) { // Linear Search
            if (ambientesAux.get(i).getCodigo().equals(ambiente.getCodigo())) {
                return i;
            }
        }

        return -1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextViewNome;
        private final SImageViewSelecaoNovo mCheckBoxSelecionado;

        private SAmbiente mAmbiente;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextViewNome = itemView.findViewById(R.id.tvDescricaoAmbiente);
            mTextViewNome.setTypeface(Fontes.getFonte(mContext, "Montserrat-Regular"));
            mTextViewNome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            mCheckBoxSelecionado = itemView.findViewById(R.id.cbItemDescricaoAmbiente);

            // The box flips itself first, then the model follows. Descendants are updated before
            // ancestors because ancestors are recomputed from their children's states.
            // notifyDataSetChanged redraws every row, since any ancestor or descendant may have
            // changed.
            mCheckBoxSelecionado.setOnClickListener(v -> {
                SImageViewSelecaoNovo siv = (SImageViewSelecaoNovo) v;
                siv.setSelecionado(!siv.isSelecionado(), false);
                mAmbiente.setChecked(siv.isSelecionado());

                selecionaPosteriores(siv.isSelecionado());
                selecionaAnteriores();

                notifyDataSetChanged();
            });

            mTextViewNome.setOnClickListener(v -> mCheckBoxSelecionado.performClick());
            itemView.setOnClickListener(v -> mCheckBoxSelecionado.performClick());
        }

        private void selecionaAnteriores() {
            // Seta Seleção Automaticamente PARA CIMA
            // Caso o Filho seja selecionado o Pai também será selecionado
            // Caso o Filho não seja selecionado o Pai será selecionado com base na verificação de outros filhos(se existir)

            // Nível do Ambiente ao Qual se referência o valor
            int nivel = mAmbientesMap.get(mAmbiente);
            // Posição do ambiente atual
            int posicao = getPositionByAmbiente(mAmbiente);
            List<SAmbiente> ambientesAux = new ArrayList<>(mAmbientesMap.keySet());

            // Walks upward. A row shallower than nivel is the nearest ancestor, and nivel then
            // drops to its depth so the next match is the grandparent. An ancestor becomes checked
            // if any of its children is checked. When the clicked item was unchecked, ancestors
            // the trigger can use keep their state.
            for (int i = posicao - 1; i >= 0; i--) {
                SAmbiente ambienteAux = ambientesAux.get(i);
                if (mAmbientesMap.get(ambienteAux) < nivel || ambienteAux.getCodigo() == -1) {
                    if (!mAvisos.getTrigger().podeSerUtilzado(ambienteAux) || mAmbiente.isChecked()) {
                        nivel = mAmbientesMap.get(ambienteAux);
                        ambienteAux.setChecked(isAlgumFilhosChecados(ambienteAux));
                    }
                }
            }
        }

        private void selecionaPosteriores(boolean selecionado) {
            // Seta Seleção Automaticamente PARA BAIXO
            // Filhos são selecionados a partir da seleção direta do Pai

            // Nível do Ambiente ao Qual se referência o valor
            int nivel = mAmbientesMap.get(mAmbiente);
            // -1 makes every following row a descendant of the main ambient.
            nivel = mAmbiente.getCodigo() == -1 ? -1 : nivel; // Caso seja Ambiente Principal
            // Próxima posição, por ser o primeiro ambiente filho
            int posicao = getPositionByAmbiente(mAmbiente);
            List<SAmbiente> ambientesAux = new ArrayList<>(mAmbientesMap.keySet());

            posicao += 1;
            // Stops at the first row that is not deeper than the clicked one. For example, with
            // depths 0,1,2,1,0, a click on row 0 sets rows 1 to 3.
            while(posicao < ambientesAux.size()) {
                SAmbiente ambienteAux = ambientesAux.get(posicao);
                if(mAmbientesMap.get(ambienteAux) > nivel) {
                    ambienteAux.setChecked(selecionado);
                    posicao += 1;
                } else {
                    break;
                }
            }
        }

        /**
         * Returns true when the ambient has no children (it is the last row, or the next row is
         * not deeper), so a leaf counts as fully checked. Uses & so every child is visited.
         */
        boolean isTodosFilhosChecados(SAmbiente ambiente) {
            // Posição do ambiente; o primeiro filho vem logo depois
            int posicao = getPositionByAmbiente(ambiente);
            // Nível do Ambiente ao Qual se referência o valor
            int nivel = mAmbientesMap.get(ambiente);
            if (ambiente.getCodigo() == -1) {
                nivel = -1;
            }

            List<SAmbiente> ambientesAux = new ArrayList<>(mAmbientesMap.keySet());

            if (posicao + 1 >= ambientesAux.size()) {
                return true;
            }

            boolean allChildrenChecked = true;

            int i = posicao + 1;
            while (i < ambientesAux.size()) {
                SAmbiente ambienteAux = ambientesAux.get(i);
                if (mAmbientesMap.get(ambienteAux) > nivel) {
                    allChildrenChecked = allChildrenChecked & ambienteAux.isChecked();
                    i += 1;
                } else {
                    // Caso contrário, estará fora do escopo do ambiente pai, logo, break
                    if(i == (posicao + 1))
                        return true; // Caso o Pai não tenha Filhos, está realmente Checado / Selecionado.
                    break;
                }
            }

            return allChildrenChecked;
        }

        /**
         * Returns false when the ambient has no children, and returns true at the first checked
         * child.
         */
        boolean isAlgumFilhosChecados(SAmbiente ambiente) {
            // Posição do ambiente; o primeiro filho vem logo depois
            int posicao = getPositionByAmbiente(ambiente);
            // Nível do Ambiente ao Qual se referência o valor
            int nivel = mAmbientesMap.get(ambiente);
            if (ambiente.getCodigo() == -1) {
                nivel = -1;
            }

            List<SAmbiente> ambientesAux = new ArrayList<>(mAmbientesMap.keySet());

            if (posicao + 1 >= ambientesAux.size()) {
                return false;
            }

            for (int i = (posicao + 1); i < ambientesAux.size(); i++) {
                SAmbiente ambienteAux = ambientesAux.get(i);
                if(mAmbientesMap.get(ambienteAux) > nivel) { // Verifica Filhos do PAI
                    if(ambienteAux.isChecked()) return true;
                } else {
                    break; // Caso contrário, estará fora do escopo do ambiente pai, logo, break
                }
            }

            return false;
        }
    }
}
