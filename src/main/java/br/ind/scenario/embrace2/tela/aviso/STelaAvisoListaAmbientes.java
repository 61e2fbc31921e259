/*
 * Lets the user pick which rooms (ambientes) a notice applies to, as one step of the notice
 * editing flow. onViewCreated flattens the project's room tree into an ordered map from room to
 * depth, with an extra "all" entry of code -1. It filters that map by the user's allowed rooms and
 * by what the notice's trigger can use, presets the check marks from the notice, and hands the map
 * to AmbienteAdapter. The back button stores the checked codes in the notice and pops the screen.
 * The next button keeps only checked rooms that the trigger accepts and opens the dates screen.
 * setProjeto, setUsuario and setAvisos must be called before the view is created, because
 * onViewCreated reads them.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.adapter.AmbienteAdapter;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Suporte;

import com.dd.plist.NSArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class STelaAvisoListaAmbientes extends Fragment {

    private TextView mTvTitulo;

    private TelasAvisoListener mListener;
    private Avisos mAvisos;
    private SProject mProjeto;
    private SUsuario mUsuario;
    /**
     * Insertion-ordered map from room to nesting depth, filled in pre-order: each room comes right
     * before its descendants. The loops below rely on this, treating the entries that follow a
     * room with greater depth as its descendants.
     */
    private HashMap<SAmbiente, Integer> mAmbientesMap = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificacoes_ambientes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvTitulo = view.findViewById(R.id.tvTitulo);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivFechar = view.findViewById(R.id.ivFechar);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        RecyclerView rvAmbientes = view.findViewById(R.id.rvAmbientes);
        Button btnProximo = view.findViewById(R.id.btnProximo);

        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(), "Montserrat-Regular");

            tvSubtitulo.setTypeface(typeface);
            mTvTitulo.setTypeface(typeface);
            btnProximo.setTypeface(typeface);

            List<SAmbiente> ambientes = GerenciadorSistema.getInstancia().carregarEstruturaAmbientes(mProjeto);
            // Extra "all" entry at depth 0; code -1 identifies it everywhere in this class.
            mAmbientesMap.put(new SAmbiente(-1, getContext().getString(R.string.todos)), 0);
            mAmbientesMap.putAll(loadUniqueAmbienteLista(0, ambientes));

            NSArray listaAmbientesUsuario = GerenciadorSistema.getInstancia().recuperarListaDeAmbientesUsuario(mUsuario);
            // When the user has a room list, rooms whose code is not in it are dropped. A null
            // list keeps every room.
            if (listaAmbientesUsuario != null) {

                Iterator<Map.Entry<SAmbiente, Integer>> it = mAmbientesMap.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<SAmbiente, Integer> pair = it.next();

                    String codigo = String.valueOf(pair.getKey().getCodigo());
                    // The "all" entry is never filtered out.
                    if (codigo.equals("-1")) {
                        continue;
                    }

                    if (!listaAmbientesUsuario.containsObject(codigo)) {
                        it.remove();
                    }
                }
            }

            // Without a notice, a trigger or the project's rooms, the map is emptied, so nothing
            // is offered.
            if (mAvisos != null && mAvisos.getTrigger() != null
                    && mProjeto != null && mProjeto.getListaAmbiente() != null) {

                List<SAmbiente> ambientesRemover = new ArrayList<>();
                List<SAmbiente> ambientes2 = new ArrayList<>(mAmbientesMap.keySet());
                for (int i = 0; i < ambientes2.size(); i++) {
                    String codigo = String.valueOf(ambientes2.get(i).getCodigo());
                    if (!codigo.equals("-1")) {
                        SAmbiente ambiente1 = mProjeto.getListaAmbiente().get(codigo);
                        if (ambiente1 != null) {
                            // A room the trigger can use is kept.
                            if (mAvisos.getTrigger().podeSerUtilzado(ambiente1)) {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }

                    // Otherwise the room is kept only if a descendant is usable. The scan runs
                    // over the following entries while their depth is greater and stops at the
                    // first entry of equal or lower depth. With depths A0, B1, C1, D0, room A
                    // checks B and C and stops at D.
                    boolean removerAmbiente = true;
                    for (int j = i + 1; j < ambientes2.size(); j++) {
                        Integer integer1 = mAmbientesMap.get(ambientes2.get(i));
                        Integer integer2 = mAmbientesMap.get(ambientes2.get(j));

                        if (integer1 != null && integer2 != null) {
                            if (integer1.compareTo(integer2) < 0) {
                                String novoCodigo = String.valueOf(ambientes2.get(j).getCodigo());
                                SAmbiente ambiente2 = mProjeto.getListaAmbiente().get(novoCodigo);
                                if (ambiente2 != null) {
                                    if (mAvisos.getTrigger().podeSerUtilzado(ambiente2)) {
                                        removerAmbiente = false;
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    if (removerAmbiente) {
                        ambientesRemover.add(ambientes2.get(i));
                    }
                }

                // Removal waits until after the scan, so the depth lookups during the scan still
                // find every entry.
                for (SAmbiente ambiente : ambientesRemover) {
                    mAmbientesMap.remove(ambiente);
                }
            } else {
                mAmbientesMap.clear();
            }

            // Presets the checks from the codes saved in the notice. A room is checked if its own
            // code is saved or, by the same depth scan, a descendant's code is.
            if (mAvisos != null && mAvisos.getAmbientesList() != null && mAvisos.getAmbientesList().size() > 0) {
                List<SAmbiente> ambientes2 = new ArrayList<>(mAmbientesMap.keySet());
                boolean todosChecked = true;
                for (int i = 0; i < ambientes2.size(); i++) {

                    if (ambientes2.get(i).getCodigo() == -1) {
                        continue;
                    }

                    boolean checked = mAvisos.getAmbientesList().contains(ambientes2.get(i).getCodigo());
                    if (!checked) {
                        if (mProjeto == null || mProjeto.getListaAmbiente() == null) {
                            continue;
                        }

                        for (int j = i + 1; j < ambientes2.size(); j++) {
                            Integer integer1 = mAmbientesMap.get(ambientes2.get(i));
                            Integer integer2 = mAmbientesMap.get(ambientes2.get(j));

                            if (integer1 != null && integer2 != null) {
                                if (integer1.compareTo(integer2) < 0) {
                                    String codigo = String.valueOf(ambientes2.get(j).getCodigo());
                                    SAmbiente ambiente1 = mProjeto.getListaAmbiente().get(codigo);
                                    if (ambiente1 != null) {
                                        if (mAvisos.getAmbientesList().contains(ambiente1.getCodigo())) {
                                            checked = true;
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    ambientes2.get(i).setChecked(checked);
                    todosChecked &= checked;
                }

                // "all" is checked only when every other room ended up checked.
                if (todosChecked) {
                    SAmbiente ambienteTodos = getAmbienteTodos(mAmbientesMap);
                    if (ambienteTodos != null) {
                        ambienteTodos.setChecked(true);
                    }
                }
            } else {
                // With no saved rooms and exactly two entries, "all" plus one room, both start
                // checked.
                if (mAmbientesMap.size() == 2) {
                    for (SAmbiente sAmbiente : mAmbientesMap.keySet()) {
                        sAmbiente.setChecked(true);
                    }
                }
            }

            // Repassando os dados dos ambientes do projeto
            for (SAmbiente ambiente : mAmbientesMap.keySet()) {
                // Copies data from the project room with the same code into each entry. The "all"
                // entry has no match. This only runs when the map is non-empty, which the filter
                // above allows only when the project and its room list exist.
                for (SAmbiente ambienteProjeto : mProjeto.getListaAmbiente().values()) {
                    if (ambiente.getCodigo().intValue() == ambienteProjeto.getCodigo().intValue()) {
                        ambiente.colneDados(ambienteProjeto);
                    }
                }
            }

            // The adapter gets the same map instance that the buttons read back.
            rvAmbientes.setAdapter(new AmbienteAdapter(mAmbientesMap, getContext(), mAvisos));
            rvAmbientes.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        ivVoltar.setOnClickListener(v -> {
            if (mAvisos != null) {
                List<Integer> ambientes = new ArrayList<>();

                for (SAmbiente ambiente : mAmbientesMap.keySet()) {
                    // Going back stores every checked real room code, without the trigger check
                    // that the next button applies.
                    if (ambiente.isChecked() && ambiente.getCodigo() != -1) {
                        ambientes.add(ambiente.getCodigo());
                    }
                }

                mAvisos.setAmbientesList(ambientes);
            }

            if (mListener != null) {
                mListener.removerTelaDaPilha();
            }
        });

        ivFechar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.fecharTelaAviso(true);
            }
        });

        btnProximo.setOnClickListener(v -> {
            // Each missing piece silently ignores the tap.
            if (mAvisos == null) {
                return;
            }

            if (mProjeto == null) {
                return;
            }

            if (mProjeto.getListaAmbiente() == null) {
                return;
            }

            if (mAvisos.getTrigger() == null) {
                return;
            }

            List<Integer> ambientes = new ArrayList<>();
            for (SAmbiente ambiente : mAmbientesMap.keySet()) {
                if (ambiente.isChecked() && ambiente.getCodigo() != -1) {
                    // Keeps a checked code only if the room still exists in the project and the
                    // trigger can use it. A checked parent kept only for its descendants is
                    // dropped here.
                    SAmbiente ambiente1 = mProjeto.getListaAmbiente().get(String.valueOf(ambiente.getCodigo()));
                    if (ambiente1 != null) {
                        if (mAvisos.getTrigger().podeSerUtilzado(ambiente1)) {
                            ambientes.add(ambiente.getCodigo());
                        }
                    }
                }
            }

            // With no valid room left, a message is shown and the screen stays open.
            if (ambientes.size() <= 0) {

                Suporte.getInstancia().mostrarMensagem(getContext(), getString(R.string.ambiente_invalida),
                        null, getString(R.string.btn_menu_ok));

                return;
            }

            mAvisos.setAmbientesList(ambientes);

            if (mListener != null) {
                mListener.abrirTelaAvisoMomentoDatas(mAvisos);
            }
        });

        carregarDados();
    }

    private void carregarDados() {
        if (mAvisos == null) {
            return;
        }

        mTvTitulo.setText(mAvisos.getNome());
    }

    /**
     * Cria uma lista simples de ambientes.
     */
    private HashMap<SAmbiente, Integer> loadUniqueAmbienteLista(int prof, List<SAmbiente> ambientes) {
        HashMap<SAmbiente, Integer> list = new LinkedHashMap<>();

        for (SAmbiente ambiente : ambientes) {
            list.put(ambiente, prof);

            if (ambiente.getAmbientes() != null && ambiente.getAmbientes().size() > 0) {
                list.putAll(loadUniqueAmbienteLista(prof + 1, ambiente.getAmbientes()));
            }
        }

        return list;
    }

    /**
     * Linear search for the "all" entry by its code -1; returns null if it was removed.
     */
    private SAmbiente getAmbienteTodos(HashMap<SAmbiente, Integer> ambientes) {

        for (SAmbiente ambiente : ambientes.keySet()) {
            if (ambiente.getCodigo() == -1) {
                return ambiente;
            }
        }

        return null;
    }

    /*
     * Ciclo de Vida
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails immediately.
        if (context instanceof TelasAvisoListener) {
            mListener = (TelasAvisoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every click handler checks it for null.
        mListener = null;
    }

    public void setProjeto(SProject projeto) {
        mProjeto = projeto;
    }

    public void setUsuario(SUsuario usuario) {
        mUsuario = usuario;
    }

    public void setAvisos(Avisos avisos) {
        mAvisos = avisos;
    }
}
