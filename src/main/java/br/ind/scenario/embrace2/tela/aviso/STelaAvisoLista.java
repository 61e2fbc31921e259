/*
 * Shows the project's notices in a RecyclerView and lets the user open, add, swipe-to-delete and
 * enable them. onViewCreated wires the views and a swipe helper, then carregarNotificacoes asks
 * GerenciadorProjeto for the list. The answers come back through the delegate methods:
 * recebeuNotificacoes rebuilds the adapter, while removeuANotificacao and habilitouANotificacao
 * reload the list. A removal or enable that is still pending is kept in fields so that
 * retomarComunicacao can send it again once communication resumes. The hosting activity must
 * implement TelasAvisoListener, which receives the navigation and loading-indicator calls.
 */
package br.ind.scenario.embrace2.tela.aviso;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.avisos.adapter.AvisoAdapter;
import br.ind.scenario.embrace2.objetos.avisos.trigger.TriggerConfig;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.tela.IFragmentControleUsuario;

import java.util.ArrayList;
import java.util.List;

public class STelaAvisoLista extends Fragment implements IDelegateAviso, IFragmentControleUsuario, AvisoAdapter.HabilitarAvisoDelegate {

    /**
     * Backing list shared by the adapter, the swipe callback and the item click handler. It is
     * refilled in place, so adapter positions index straight into it.
     */
    private List<Avisos> mAvisosList;
    private RecyclerView mRvNotificacoes;
    private TelasAvisoListener mListener;
    /**
     * False while a list request has no answer yet. retomarComunicacao requests the list again
     * while this is still false.
     */
    private boolean mRecebeuDados;

    private SUsuario mUsuario;

    private ColorDrawable backgroundItem;

    /**
     * Each flag is true when no request of its kind is pending. It becomes false when the request
     * is sent and true again only on the matching server confirmation, which tells
     * retomarComunicacao to resend.
     */
    private boolean mNenhumaNotificacaoParaRemover;
    private boolean mNenhumaNotificacaoParaHabilitar;

    /**
     * Notices whose removal or enable is awaiting confirmation, kept so the same request can be
     * repeated.
     */
    private Avisos mAvisosSelecionadaParaRemover;
    private Avisos mAvisosSelecionadaParaHabilitar;

    public STelaAvisoLista() {
        mAvisosList = new ArrayList<>();
        mRecebeuDados = false;
        mNenhumaNotificacaoParaRemover = true;
        mNenhumaNotificacaoParaHabilitar = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notificacoes, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvNotificacoes = view.findViewById(R.id.rvNotificacoes);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvSubtitulo = view.findViewById(R.id.tvSubtitulo);
        ImageView ivVoltar = view.findViewById(R.id.ivVoltar);
        ImageView ivAdicionar = view.findViewById(R.id.ivAdicionar);

        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(), "Montserrat-Regular");

            tvTitulo.setTypeface(typeface);
            tvSubtitulo.setTypeface(typeface);

            // The layout manager is set only when a context exists.
            mRvNotificacoes.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        if (getActivity() != null) {
            // Colour painted behind a row while it is swiped. It stays null without an activity,
            // and onChildDraw then skips the background.
            backgroundItem = new ColorDrawable(getActivity().getResources().getColor(R.color.fundo_item_usuario));
        }

        // Routes the list's swipe gestures to simpleCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mRvNotificacoes);
        ivVoltar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.fecharTelaAviso(false);
            }
        });

        ivAdicionar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.abrirTelaAdicionarEditarAviso(null);
            }
        });

        carregarNotificacoes();
    }

    /**
     * Efetua o pedido para recuperar a lista de avisos do projeto.
     */
    private void carregarNotificacoes() {
        // Reset before each request so that a resumed connection retries the load if no answer
        // arrived.
        mRecebeuDados = false;
        if (mListener != null) {
            mListener.exibirCarregando(true);
        }

        GerenciadorProjeto.getInstance().solicitarListaNotificacao(this);
    }

    /**
     * Only left swipes are enabled, and onMove returning false disables drag reordering.
     */
    private final ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            if (direction == ItemTouchHelper.LEFT) {
                // get the swiped item
                Avisos avisos = mAvisosList.get(viewHolder.getAdapterPosition());
                // Same rule as getMovementFlags: a user who is not an admin cannot delete a shared
                // (non-private) notice. With no user set, every notice can be deleted.
                if (mUsuario != null && !avisos.isPrivada() && !mUsuario.getAdmin()) {
                    return;
                }

                mAvisosSelecionadaParaRemover = avisos;
                showRemoveDialog();
            }
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            Avisos avisos = mAvisosList.get(viewHolder.getAdapterPosition());
            // Example: a non-admin user on a non-private notice gives false, so the swipe flags
            // are 0 and the row cannot be swiped.
            boolean podeApagar = mUsuario == null || avisos.isPrivada() || mUsuario.getAdmin();
            return makeMovementFlags(0, podeApagar ? ItemTouchHelper.LEFT : 0);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            if (backgroundItem != null) {
                // Spans from the right edge shifted by dX (negative when swiping left) to the
                // right edge, so the coloured area grows with the swipe. With right 1080 and dX
                // -200 it covers 880 to 1080.
                backgroundItem.setBounds(viewHolder.itemView.getRight() + Math.round(dX), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
                backgroundItem.draw(c);
            }

            // Draw the delete text
            int itemHeight = viewHolder.itemView.getHeight();
            String title = getString(R.string.apagarUsuario);

            float spTextSize = 16;
            // 16sp text and a 16dp margin are converted to pixels with the screen's display
            // metrics.
            float textSizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spTextSize, getResources().getDisplayMetrics());

            float textMarginInDP = 16;
            float textMarginInPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textMarginInDP, getResources().getDisplayMetrics());

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSizeInPx);

            float textWidth = textPaint.measureText(title);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), textBounds);
            int textHeight = textBounds.height();
            // x places the text's right end one margin inside the item's right edge. The baseline
            // at the vertical centre plus half the text height centres the text vertically.
            c.drawText(title, viewHolder.itemView.getRight() - textWidth - textMarginInPX, viewHolder.itemView.getBottom() - (itemHeight / 2f) + (textHeight / (float) 2), textPaint);
        }
    };

    private void removerNotificacao(Avisos avisos) {
        // Marks a removal as pending until removeuANotificacao resets it.
        mNenhumaNotificacaoParaRemover = false;
        if (mListener != null) {
            mListener.exibirCarregando(true);
        }
        GerenciadorProjeto.getInstance().removerAviso(this, avisos);
    }

    @Override
    public void habilitar(Avisos avisos) {
        // The selection and the pending flag are set before the user check.
        mAvisosSelecionadaParaHabilitar = avisos;
        mNenhumaNotificacaoParaHabilitar = false;
        if (mListener != null) {
            mListener.exibirCarregando(true);
        }

        // Without a user no request is sent. The pending state set above remains, so
        // retomarComunicacao calls this again.
        if (mUsuario == null) {
            return;
        }

        GerenciadorProjeto.getInstance().habilitarAviso(this, avisos, mUsuario);
    }

    private void finalizouRecebimentoDeDados() {
        mRecebeuDados = true;
        // A new adapter is built on every load. An item click opens the edit screen only when the
        // same permission rule as the swipe allows it.
        AvisoAdapter avisoAdapter = new AvisoAdapter(mAvisosList, position -> {
            Avisos avisos = mAvisosList.get(position);
            if (mUsuario != null && !avisos.isPrivada() && !mUsuario.getAdmin()) {
                return;
            }

            if (mListener != null) {
                mListener.abrirTelaAdicionarEditarAviso(avisos);
            }
        }, requireActivity(), this);
        mRvNotificacoes.setAdapter(avisoAdapter);
        // The loading indicator turned on by each request is turned off only here, after the list
        // is shown.
        avisoAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.exibirCarregando(false);
        }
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
        // Cleared so that no later callback reaches a detached activity. Every use of mListener
        // checks for null.
        mListener = null;
    }

    /*
     * Delegates
     */

    @Override
    public void recebeuNotificacoes(List<Avisos> avisosList) {

        // A result arriving while the fragment has no activity is dropped.
        if (getActivity() == null) {
            return;
        }

        // The contents are replaced in the same list instance. The list is filled and the adapter
        // built on the UI thread because this callback may arrive on another thread.
        getActivity().runOnUiThread(() -> {
            mAvisosList.clear();
            mAvisosList.addAll(avisosList);
            finalizouRecebimentoDeDados();
        });
    }

    @Override
    public void recebeuTriggers(List<TriggerConfig> triggerConfigs) {

    }

    @Override
    public void removeuANotificacao() {
        mAvisosSelecionadaParaRemover = null;
        mNenhumaNotificacaoParaRemover = true;
        // Reloads so that the list reflects the server after the removal.
        carregarNotificacoes();
    }

    @Override
    public void habilitouANotificacao() {
        mAvisosSelecionadaParaHabilitar = null;
        mNenhumaNotificacaoParaHabilitar = true;
        carregarNotificacoes();
    }

    @Override
    public void salvouANotificacao() {

    }

    /*
     * Interfaces
     */

    @Override
    public void recarregarNotificacoes() {
        carregarNotificacoes();
    }

    @Override
    public void retomarComunicacao() {
        // Each step is retried on its own: the list load if no answer arrived, and the removal and
        // enable if still unconfirmed.
        if (!mRecebeuDados) {
            carregarNotificacoes();
        }

        if (!mNenhumaNotificacaoParaRemover) {
            if (mAvisosSelecionadaParaRemover != null) {
                removerNotificacao(mAvisosSelecionadaParaRemover);
            }
        }

        if (!mNenhumaNotificacaoParaHabilitar) {
            if (mAvisosSelecionadaParaHabilitar != null) {
                habilitar(mAvisosSelecionadaParaHabilitar);
            }
        }
    }

    private void showRemoveDialog() {
        // Nothing to confirm when no notice was selected by a swipe.
        if (mAvisosSelecionadaParaRemover == null) {
            return;
        }

        DialogUtils.showDialog(String.format(getString(R.string.deseja_remover_notificacao), mAvisosSelecionadaParaRemover.getNome()),
                yes -> {
                    removerNotificacao(mAvisosSelecionadaParaRemover);
                },
                no -> {
                    // Refreshing the adapter on cancel redraws the swiped row back in place.
                    if (mRvNotificacoes.getAdapter() != null) {
                        mRvNotificacoes.getAdapter().notifyDataSetChanged();
                    }

                }, requireActivity());

    }

    /**
     * The user drives the delete and edit permission checks. While it is null, every notice can be
     * deleted and edited.
     */
    public void setUsuario(SUsuario usuario) {
        mUsuario = usuario;
    }
}
