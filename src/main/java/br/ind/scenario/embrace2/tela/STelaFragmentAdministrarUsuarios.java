/*
 * Shows a project's users in a list where tapping a row opens editing, the toggle changes the
 * user's active access, and a left swipe asks to delete the user. carregarListaUsuarios shows the
 * loading indicator and asks GerenciadorProjeto for the users, with this fragment as listener. The
 * online list arrives in recebeuListaUsuarios and is passed back for checking, and
 * finalizouChecagemUsuarios then fills the adapter on the UI thread and hides the indicator.
 * mRecebeuDados records whether that cycle finished, so retomarComunicacao can restart it.
 * setProjeto must be called before the view is created, and the host activity must implement
 * IListenerAdministrarUsuarios.
 */
package br.ind.scenario.embrace2.tela;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.servico.GerenciadorProjeto;
import br.ind.scenario.embrace2.servico.IListenerControleUsuario;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class STelaFragmentAdministrarUsuarios extends Fragment implements IListenerControleUsuario,
        IFragmentControleUsuario {

    /**
     * Set in onAttach and cleared in onDetach; the click handlers and the loading calls use it
     * without a null check.
     */
    private IListenerAdministrarUsuarios mListener;

    private UsuarioAdapter usuarioAdapter;
    /**
     * Color drawn behind a row while it is swiped; stays null when no activity is available, and
     * onChildDraw then draws only the label.
     */
    private ColorDrawable backgroundItem;
    private SProject mProjeto;
    /**
     * False from each list request until the checked list has been applied; retomarComunicacao
     * reloads only while it is false.
     */
    private boolean mRecebeuDados = false;

    public STelaFragmentAdministrarUsuarios() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stela_fragment_administrar_usuarios,
                container, false);

        TextView tvTitulo = view.findViewById(R.id.tvTituloTopo);
        // mProjeto must already be set through setProjeto, otherwise this call fails with a
        // NullPointerException.
        tvTitulo.setText(mProjeto.getNomeDoProjeto());

        TextView tvTituloAdministrar = view.findViewById(R.id.tvTituloAdministrarUsuarios);

        Button button = view.findViewById(R.id.btAdicionarUsuario);
        button.setOnClickListener(view1 -> mListener.abrirTelaAdicionarUsuario());

        RecyclerView rvUsuarios = view.findViewById(R.id.rvUsuariosAdministrar);
        rvUsuarios.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; finalizouChecagemUsuarios later refills this same list instance in place.
        usuarioAdapter = new UsuarioAdapter(new ArrayList<>());
        rvUsuarios.setAdapter(usuarioAdapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rvUsuarios);

        ImageView ivVoltar = view.findViewById(R.id.acaoVoltar);
        ivVoltar.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            mListener.telaVoltar();
        });

        if (getActivity() != null) {
            backgroundItem = new ColorDrawable(getActivity().getResources().
                    getColor(R.color.fundo_item_usuario));
        }

        // The load starts on every view creation, so returning to this screen always fetches the
        // list again.
        carregarListaUsuarios();

        if (getContext() != null) {
            Typeface typefaceRegular = Fontes.getFonte(getContext(), "Montserrat-Regular");
            tvTitulo.setTypeface(typefaceRegular);
            tvTituloAdministrar.setTypeface(typefaceRegular);
            button.setTypeface(typefaceRegular);
        }

        return view;
    }

    /**
     * Clears mRecebeuDados before requesting, so a resumed connection retries until the checked
     * list has been applied.
     */
    public void carregarListaUsuarios() {
        mRecebeuDados = false;
        mListener.exibirCarregando(true);
        GerenciadorProjeto.getInstance().solicitarListaUsuarios(this);
    }

    private void finalizouRecebimentoDeDados() {
        mRecebeuDados = true;
        mListener.exibirCarregando(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host context does not implement the listener
        // interface.
        if (context instanceof IListenerAdministrarUsuarios) {
            mListener = (IListenerAdministrarUsuarios) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void finalizouChecagemUsuarios(List<SUsuario> listaUsuarios) {
        // When no activity is attached, the result is dropped: the loading indicator stays on and
        // mRecebeuDados stays false.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (Suporte.getInstancia().getProjetoAtivo() != null) {
                    // Uses List.remove(Object), so the active project's user is taken out through
                    // equals and only its first match goes.
                    listaUsuarios.remove(Suporte.getInstancia().getProjetoAtivo().getUsuario());
                }
                // Replaces the adapter's contents in place, and notifyDataSetChanged then rebinds
                // every row.
                usuarioAdapter.getUsuarioList().clear();
                usuarioAdapter.getUsuarioList().addAll(listaUsuarios);
                usuarioAdapter.notifyDataSetChanged();
                finalizouRecebimentoDeDados();
            });
        }
    }

    @Override
    public void finalizouEnvioFotoUsuario() {
    }

    @Override
    public void finalizouEnvioDosDadosDoUsuario() {

    }

    @Override
    public void mostrarMensagemAtualizacao() {

    }

    @Override
    public void recebeuListaUsuarios(List<SUsuario> listaUsuariosOnline) {
        // The raw online list is not shown here; it is checked first, and the result comes back
        // through finalizouChecagemUsuarios.
        GerenciadorProjeto.getInstance().checarDadosUsuarios(listaUsuariosOnline);
    }

    @Override
    public void erroAoEnviarArquivoUsuario() {

    }

    public interface IListenerAdministrarUsuarios extends IListenerFragmentControleUsuario {
        void abrirTelaAdicionarUsuario();

        void abrirTelaEditarUsuario(SUsuario usuario);
    }

    public class UsuarioAdapter extends RecyclerView.Adapter<UsuarioAdapter.ItemViewHolder> {

        private List<SUsuario> usuarioList;

        UsuarioAdapter(List<SUsuario> usuarios) {
            usuarioList = usuarios;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_check_usuario_com_foto, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            SUsuario item = usuarioList.get(position);
            holder.usuario = item;

            // Falls back to the email when the name is null or empty; both confirmation dialogs
            // use the same rule.
            if (item.getNome() != null && item.getNome().length() > 0) {
                holder.mTextViewNome.setText(item.getNome());
            } else {
                holder.mTextViewNome.setText(item.getEmail());
            }

            holder.mToggleButton.setChecked(item.getAtivo());

            // The default picture is set only when a context is available.
            if (item.getFoto() != null) {
                holder.ivFotoUsuario.setImageBitmap(item.getFoto());
            } else if (getContext() != null) {
                holder.ivFotoUsuario.setImageDrawable(
                        getContext().getDrawable(R.drawable.ic_image_default_usuario));
            }
        }

        @Override
        public int getItemCount() {
            return usuarioList == null ? 0 : usuarioList.size();
        }

        List<SUsuario> getUsuarioList() {
            return usuarioList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView mTextViewNome;
            private final ToggleButton mToggleButton;
            private final CircleImageView ivFotoUsuario;
            /**
             * Reassigned on every bind, so the click and toggle handlers act on the user the
             * recycled row currently shows.
             */
            private SUsuario usuario;

            ItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                mTextViewNome = itemView.findViewById(R.id.tvDescricao);

                if (getContext() != null) {
                    mTextViewNome.setTypeface(Fontes.getFonte(getContext(), "Montserrat-Regular"));
                }

                mToggleButton = itemView.findViewById(R.id.tbItemDescricao);
                ivFotoUsuario = itemView.findViewById(R.id.ivFotoUsuario);

                // The toggle has already flipped when this runs. For example, an active user
                // switched off opens a confirmation dialog, while an inactive user switched on is
                // saved at once with access true.
                mToggleButton.setOnClickListener(view -> {
                    boolean habilitado = mToggleButton.isChecked();
                    if (usuario.getAtivo() && !habilitado) {
                        showRemoveDialogBloquear(usuario);
                    } else {
                        salvarAcessoDoUsuario(usuario, habilitado);
                    }

                });
            }

            @Override
            public void onClick(View v) {
                mListener.abrirTelaEditarUsuario(usuario);
            }
        }
    }

    /**
     * Drag directions are 0 and only LEFT is allowed, so rows can be swiped but not reordered.
     */
    private ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The swiped row stays off screen until the dialog's negative branch calls
            // notifyDataSetChanged or a reload after deletion rebinds it.
            if (swipeDir == ItemTouchHelper.LEFT) {
                showRemoveDialog(
                        usuarioAdapter.getUsuarioList().
                                get(viewHolder.getAdapterPosition()));
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            if (backgroundItem != null) {
                // dX is negative on a left swipe, so the background covers the revealed strip. For
                // example, right 1080 and dX -300 give bounds from 780 to 1080.
                backgroundItem.setBounds(viewHolder.itemView.getRight() + Math.round(dX), viewHolder.itemView.getTop(), viewHolder.itemView.getRight(), viewHolder.itemView.getBottom());
                backgroundItem.draw(c);
            }

            // Holds the full row height and is halved in drawText.
            int middle = viewHolder.itemView.getHeight();

            String text = getString(R.string.apagarUsuario);
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0f
                    , getResources().getDisplayMetrics());
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f
                    , getResources().getDisplayMetrics());

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);

            float textWidthSize = textPaint.measureText(text);

            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int height = textBounds.height();

            // The label is placed 16dp in from the row's right edge, with its baseline near the
            // vertical center. For example, top 200, row height 120 and text height 30 give a
            // baseline of 200 + 60 + 15 = 275.
            c.drawText(text, viewHolder.itemView.getRight() - textWidthSize - margin,
                    viewHolder.itemView.getTop() + middle / 2 + height / 2,
                    textPaint);
        }
    };

    private void showRemoveDialog(final SUsuario usuario) {

        String nomeDoUsuario = usuario.getNome() != null && usuario.getNome().length() > 0 ?
                usuario.getNome() : usuario.getEmail();
        DialogUtils.showDialog(String.format(getString(R.string.desejaRemoverUsuario), nomeDoUsuario),
                positive -> {
                    // Deletes the user and then reloads, so the row disappears only when the new
                    // list arrives.
                    GerenciadorProjeto.getInstance().deletarUsuario(usuario);
                    carregarListaUsuarios();
                },
                negative -> usuarioAdapter.notifyDataSetChanged(),
                requireActivity());
    }

    private void showRemoveDialogBloquear(final SUsuario usuario) {

        String nomeDoUsuario = usuario.getNome() != null && usuario.getNome().length() > 0 ?
                usuario.getNome() : usuario.getEmail();
        DialogUtils.showDialog(String.format(getString(R.string.desejaDesativarUsuario), nomeDoUsuario),
                positive -> {
                    // Deactivates and saves the user. On cancel, rebinding restores the toggle to
                    // checked because getAtivo is still true.
                    salvarAcessoDoUsuario(usuario, false);
                    usuarioAdapter.notifyDataSetChanged();
                },
                negative -> usuarioAdapter.notifyDataSetChanged(),
                requireActivity());
    }

    private void salvarAcessoDoUsuario(SUsuario usuario, boolean acesso) {
        // Changes the same object the adapter holds, so the row already shows the new state while
        // the record is being sent.
        usuario.setAtivo(acesso);
        GerenciadorProjeto.getInstance().enviarCadastroUsuario(usuario);
    }

    /**
     * Must be called before onCreateView, which reads the project name.
     */
    public void setProjeto(SProject projeto) {
        mProjeto = projeto;
    }

    @Override
    public void retomarComunicacao() {
        // Acts only when the last load did not finish: queued user file downloads are removed
        // before the list is requested again.
        if (!mRecebeuDados) {
            GerenciadorProjeto.getInstance().removerArquivosDeUsuarioDaFilaDeDownload();
            carregarListaUsuarios();
        }
    }
}
