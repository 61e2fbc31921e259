/*
 * Shows the user's visible projects in a scrolling list, lets the user open, delete, reorder and
 * re-image them, and launches the app, project and Wi-Fi settings screens. The project list in
 * mListaProjetos is shared by the adapter, its row click handlers and the dialog and result
 * callbacks, and each row stores its list position in its view tags so handlers can look the
 * project up. Changing a project image runs as a chain: picker dialog, then gallery or camera,
 * then a crop activity, then saving in onActivityResult. The host activity must implement
 * IListenerFragmentListaProjetos, and opening any project finishes that activity.
 */
package br.ind.scenario.embrace2.tela;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.dialog.DialogConfirmacao;
import br.ind.scenario.embrace2.objetos.SProject;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IGerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Constantes;
import br.ind.scenario.embrace2.suporte.CropImageTask;
import br.ind.scenario.embrace2.suporte.SNavegacaoTela;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.visual.ITouchHelperAdapter;
import br.ind.scenario.embrace2.visual.SInformacaoCentralActivity;
import br.ind.scenario.embrace2.visual.STelaConfiguracaoAplicativo;
import br.ind.scenario.embrace2.visual.STelaConfiguracaoProjeto;
import br.ind.scenario.embrace2.visual.STelaConfigurarDispositivoWifiActivity;
import br.ind.scenario.embrace2.visual.STelaDowlondingProcessandoActivity;
import br.ind.scenario.embrace2.visual.STelaProjetosActivity;
import br.ind.scenario.embrace2.visual.STouchHelperCallback;
import br.ind.scenario.embrace2.wifi.WDCActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class STelaFragmentProjetos extends Fragment {
    /**
     * Request codes for the gallery, camera and crop results that onActivityResult tells apart;
     * the camera permission request code is checked in onRequestPermissionsResult.
     */
    private static final int FOTO_GALERIA = 1;
    private static final int FOTO_CAMERA = 2;
    private static final int FOTO_RECORTADA = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 0;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    private IListenerFragmentListaProjetos mListener;
    /**
     * Project targeted by the last row click or image change; the crop result and abrirProjeto()
     * act on it.
     */
    private SProject mProjetoSelecionado;
    /**
     * Path of the image handed to the crop activity; the FOTO_RECORTADA result decodes the file at
     * this same path.
     */
    private String mCaminhoImagem;
    private List<SProject> mListaProjetos;
    /**
     * Set before launching a settings screen so that the next onResume rebuilds the list.
     */
    private boolean mRefazerListaProjeto;
    /**
     * Edit mode: shows each row's header controls, enables drag reordering and blocks opening
     * projects.
     */
    private boolean mEditar = false;
    private STelaProjetosAdapter mTelaProjetosAdapter;
    private View mView;
    /**
     * Fallback bitmap bound for projects without a photo.
     */
    private Bitmap mProjetoSemFoto;
    private View mImageViewConfigEbWifi;
    /**
     * Kept in a field so the confirmation callback can dismiss the dialog it belongs to.
     */
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    /**
     * Created on entering edit mode and detached on leaving it.
     */
    private ItemTouchHelper mTouchHelper;

    /**
     * Host callbacks: setAbriuProjeto is called before a project opens, abriu gates row clicks,
     * abrirProjetosRecuperados receives the last project's position, and retirarSplash runs on
     * every resume.
     */
    public interface IListenerFragmentListaProjetos {
        public void setAbriuProjeto();
        public void abrirProjetosRecuperados(int posicao);
        public boolean abriu();
        public void retirarSplash();
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public STelaFragmentProjetos() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_stela_fragment_projetos, container, false);
        // Decoded before the adapter is built so that binding always has a fallback image.
        mProjetoSemFoto = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_projeto);
        // A recreated view always starts outside edit mode, matching the plain edit icon set in
        // setToolbar.
        mEditar = false;
        setToolbar(mView);
        configurarAdapter();
        return mView;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding here picks up renames, visibility or photo changes made on the settings
        // screens.
        if (mRefazerListaProjeto == true) {
            mRefazerListaProjeto = false;
            configurarAdapter();
        }

        if (mImageViewConfigEbWifi != null) {
            // Visibility is rechecked on each resume because service mode can change while another
            // screen is in front.
            if (GerenciadorSistema.getInstancia().getModoServico()) {
                mImageViewConfigEbWifi.setVisibility(View.VISIBLE);
            } else {
                mImageViewConfigEbWifi.setVisibility(View.GONE);
            }
        }

        mListener.retirarSplash();

    }

    /**
     * Ratio of the screen's short side to a 375-unit reference, passed to the delete dialog for
     * scaling; for example, 1080 px width in portrait gives 1080 / 375 = 2.88, and landscape uses
     * heightPixels instead.
     */
    public float pegarFatorCalculoTamanho(DisplayMetrics displayMetrics){
        float divisor = 375;
        float dimisorDefault = displayMetrics.widthPixels;
        float fatorCalculo = dimisorDefault/divisor;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            divisor = 375;
            dimisorDefault = displayMetrics.heightPixels;
            fatorCalculo = dimisorDefault/divisor;
        }

        return fatorCalculo;
    }

    /**
     * Scales 263 by the screen width; for example, 1080 px gives 263 / 375 × 1080 = 757.44,
     * truncated to 757 by the int cast.
     */
    public int larguraImagemProjeto(DisplayMetrics displayMetrics){
        // Proporção de 263 para uma largura de referência de 375
        float proporcao = 263;
        float larguraDefault = 375;
        float res = (proporcao / larguraDefault) * displayMetrics.widthPixels;

        return (int)res;
    }

    /**
     * Edit mode builds a new touch helper bound to the current adapter, so the helper must be
     * rebuilt whenever the adapter is replaced; leaving edit mode detaches the existing helper
     * from the list.
     */
    private void setarItemMove() {
        STouchHelperCallback callback;
        if (mEditar) {
            callback = new STouchHelperCallback(mTelaProjetosAdapter);

            mTouchHelper = new ItemTouchHelper(callback);
            mTouchHelper.attachToRecyclerView(mRecyclerView);
        } else {
            mTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Called again from onResume after a settings screen. The "Projeto" extra is removed from the
     * intent once read, so that project is opened only once.
     */
    public void configurarAdapter(){
        // The list is rebuilt before the extra is checked, so it is already populated even when a
        // project is opened right away.
        refazerAdapterProjetos();

        if (this.getActivity() != null) {
            SProject projeto = (SProject) this.getActivity().getIntent().getSerializableExtra("Projeto");
            if (projeto != null) {
                this.getActivity().getIntent().removeExtra("Projeto");
                abrirProjeto(projeto);
            }
        }
    }

    /**
     * Replaces mListaProjetos with a fresh list from the manager and installs a new adapter; if
     * the manager returns null, the previous list and adapter stay in place.
     */
    private void refazerAdapterProjetos() {
        mListaProjetos = GerenciadorSistema.getInstancia().listaDeProjetos();

        if (mListaProjetos != null) {
            // Uses the iterator's remove so hidden projects can be dropped while looping without a
            // ConcurrentModificationException.
            for (Iterator<SProject> iterator = mListaProjetos.iterator(); iterator.hasNext(); ) {
                SProject item = iterator.next();

                if (!item.estaVisivel()) {
                    iterator.remove();
                }
            }

            if (mListaProjetos != null) {
                mRecyclerView = mView.findViewById(R.id.recycler_view_tela_projetos);
                mRecyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                mRecyclerView.setLayoutManager(layoutManager);
                // A new adapter on each rebuild rebinds every row, refreshing the position tags
                // the click handlers rely on.
                mTelaProjetosAdapter = new STelaProjetosAdapter();
                mRecyclerView.setAdapter(mTelaProjetosAdapter);
            }
        }
    }

    private void setToolbar(View view){
        TextView xlTituoListaProjeto = view.findViewById(R.id.tvTituloListaProjeto);
        if (getContext() != null) {
            Typeface typeface = Fontes.getFonte(getContext(),"Montserrat-Regular");
            xlTituoListaProjeto.setTypeface(typeface);
        }

        ImageView ivAdicionarProjeto = view.findViewById(R.id.ivAdicionarProjeto);

        ImageView acaoConfiguracao = view.findViewById(R.id.acaoConfiguracao);
        VectorDrawableCompat vector = VectorDrawableCompat.create(getResources(), R.drawable.icon_configuracao, null);
        acaoConfiguracao.setImageDrawable(vector);
        acaoConfiguracao.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView acaoEditar = view.findViewById(R.id.acaoEditar);
        VectorDrawableCompat vectorEdit = VectorDrawableCompat.create(getResources(), R.drawable.icon_edit, null);
        acaoEditar.setImageDrawable(vectorEdit);
        acaoEditar.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageViewConfigEbWifi = view.findViewById(R.id.acaoConfigEbWifi);
        mImageViewConfigEbWifi.setOnClickListener(v -> {
            Intent intent;
            // On API level 29 and above the Wi-Fi device setup opens WDCActivity; older versions
            // open the other configuration activity.
            if (Build.VERSION.SDK_INT >= 29) {
                intent = new Intent(getContext(), WDCActivity.class);
            } else {
                intent =  new Intent(getContext(), STelaConfigurarDispositivoWifiActivity.class);
            }

            startActivity(intent);
        });

        acaoEditar.setOnClickListener(v -> {

            // Toggling swaps the icon, attaches or detaches drag support, and rebinds every row so
            // the header controls show or hide.
            mEditar = !mEditar;
            if (!mEditar) {
                acaoEditar.setImageResource(R.drawable.icon_edit);
            } else {
                acaoEditar.setImageResource(R.drawable.icon_edit_ok);
            }

            setarItemMove();

            if (mTelaProjetosAdapter != null) {
                mTelaProjetosAdapter.notifyDataSetChanged();
            }
        });

        acaoConfiguracao.setOnClickListener(v -> {
            // Flag set before leaving so that onResume rebuilds the list on return.
            mRefazerListaProjeto = true;
            startActivity(new Intent(getContext(), STelaConfiguracaoAplicativo.class));
        });

        ivAdicionarProjeto.setOnClickListener(view1 -> {
           // Passes the position field of the last project in the filtered list, or 0 when no
           // project is visible.
           int posicao = 0;
            if (mListaProjetos.size() > 0) {
                SProject projeto = mListaProjetos.get(mListaProjetos.size()-1);
                posicao = projeto.getPosicao();
            }
            mListener.abrirProjetosRecuperados(posicao);
            // Detaches the adapter from the RecyclerView after handing control to the host.
            mRecyclerView.setAdapter(null);

        });
    }

    /**
     * Reads and reorders mListaProjetos directly instead of keeping its own copy, so any rebuild
     * of the list has to come with a new adapter.
     */
    private class STelaProjetosAdapter extends RecyclerView.Adapter<STelaProjetosAdapter.ItemViewHolder> implements ITouchHelperAdapter {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.grid_view_itens_lista, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            SProject projeto = mListaProjetos.get(position);
            Bitmap imagem = projeto.getFoto();

            if (imagem == null) {
                imagem = mProjetoSemFoto;
            }

            holder.mImagemProjeto.setImageBitmap(imagem);

            ViewGroup.LayoutParams imageParams = holder.mImagemProjeto.getLayoutParams();
            // The image width is the full screen width; the height comes from fixHeight given the
            // scaled value from larguraImagemProjeto.
            imageParams.width = getResources().getDisplayMetrics().widthPixels;
            imageParams.height = Suporte.getInstancia().fixHeight(larguraImagemProjeto(getResources().getDisplayMetrics()), true, getContext());
            holder.mImagemProjeto.setLayoutParams(imageParams);

            holder.mImagemProjeto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mNomeProjeto.setText(projeto.getNomeDoProjeto());

            // Header controls (delete, change image) are only shown while editing.
            int visibilidade = View.GONE;
            if (mEditar) {
                visibilidade = View.VISIBLE;
            }

            holder.mFramaLayoutCabecalho.setVisibility(visibilidade);

            // Each clickable view stores the bound position, which its listener uses to index
            // mListaProjetos at click time.
            holder.mImageViewDeletar.setTag(position);
            holder.mImageViewTrocar.setTag(position);
            holder.mLayoutPrincipal.setTag(position);
            holder.mImageViewConfiguracoes.setTag(position);
            holder.mImageViewDadosCentral.setTag(position);
            // Bitwise AND of 0/1 terms gives 1 only when every condition holds: service mode, an
            // admin user, a central with an IP, and a Wi-Fi connection. Because & does not
            // short-circuit, each term repeats the null checks before it. For example, an admin
            // project on a mobile connection gets a last term of 0, so the button is hidden.
            int visDadosCentral = 1 & (GerenciadorSistema.getInstancia().getModoServico() ? 1 : 0) &
                    (projeto.getUsuario() != null ? 1 : 0) &
                    (projeto.getUsuario() != null && projeto.getUsuario().getAdmin() != null ? 1 : 0) &
                    ((projeto.getUsuario() != null && projeto.getUsuario().getAdmin() != null && projeto.getUsuario().getAdmin() == true) ? 1 : 0) &
                    ((projeto.getCentral() != null ? 1 : 0)) &
                    ((projeto.getCentral() != null && projeto.getCentral().getIpCentral() != null ? 1 : 0)) &
                     ((Suporte.getInstancia().getTipoConexao(getContext()) == TIPO_CONEXAO.WIFI ? 1 : 0));

            if (visDadosCentral == 1) {
                holder.mImageViewDadosCentral.setVisibility(View.VISIBLE);
            } else {
                holder.mImageViewDadosCentral.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mListaProjetos.size();
        }

        /**
         * Moves one item by successive adjacent swaps; for example, moving from 0 to 2 in
         * [A,B,C,D] gives [B,A,C,D] and then [B,C,A,D].
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mListaProjetos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mListaProjetos, i, i - 1);
                }
            }

            // Every project's position is rewritten to its new index and saved, not just the moved
            // ones, so stored order matches the screen after each drag step.
            for (int i = 0; i < mListaProjetos.size(); i++) {
                SProject it = mListaProjetos.get(i);
                it.setPosicao(i);
                GerenciadorSistema.getInstancia().salvarConfiguracoesDoProjeto(it);
            }

            // Reports the original indexes, and returning true accepts the move.
            this.notifyItemMoved(fromPosition, toPosition);
            return true;
        }


        /**
         * Listeners are attached once per holder and read the view tag at click time, so a
         * recycled holder acts on whatever position it was last bound to.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView mImagemProjeto;
            private TextView mNomeProjeto;
            private RelativeLayout mLayoutPrincipal;
            private ImageView mImageViewConfiguracoes;
            private ConstraintLayout mFramaLayoutCabecalho;
            private ImageView mImageViewTrocar;
            private ImageView mImageViewDeletar;
            private ImageView mImageViewDadosCentral;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                mFramaLayoutCabecalho = itemView.findViewById(R.id.frameLayoutCabecalho);
                mImagemProjeto = itemView.findViewById(R.id.imageView);
                mNomeProjeto = itemView.findViewById(R.id.textView);
                mLayoutPrincipal = itemView.findViewById(R.id.layoutPrincipal);
                mImageViewConfiguracoes = itemView.findViewById(R.id.imageViewConfiguracoes);
                mImageViewDeletar = itemView.findViewById(R.id.imageViewDeletarProjeto);
                mImageViewTrocar = itemView.findViewById(R.id.imageViewTrocar);
                mImageViewDadosCentral = itemView.findViewById(R.id.imageViewDadosCentral);

                if (getContext() != null) {
                    Typeface typeface = Fontes.getFonte(getContext(),"Montserrat-Light");
                    mNomeProjeto.setTypeface(typeface);
                }

                // Passes the project to the project settings screen and marks the list for
                // rebuilding on return.
                mImageViewConfiguracoes.setOnClickListener(view -> {
                    SProject projeto = mListaProjetos.get((int)view.getTag());
                    Intent intent = new Intent(getContext(), STelaConfiguracaoProjeto.class);
                    intent.putExtra(SProject.class.getName(), projeto);
                    startActivity(intent);
                    mRefazerListaProjeto = true;
                });

                mImageViewDadosCentral.setOnClickListener(view -> {
                    SProject projeto = mListaProjetos.get((int)view.getTag());

                    Intent intent = new Intent(getContext(), SInformacaoCentralActivity.class);
                    // The central object goes under the PARAM_CENTRAL key for the central
                    // information screen.
                    intent.putExtra("PARAM_CENTRAL",projeto.getCentral());
                    startActivity(intent);
                });

                // Opens a project only outside edit mode and only if the host reports none opened
                // yet; this requires the host to be an STelaProjetosActivity, whose splash is
                // shown first.
                mLayoutPrincipal.setOnClickListener(view -> {

                    if (!mEditar) {
                        if (!mListener.abriu()) {
                            if (getActivity() != null) {
                                mProjetoSelecionado = mListaProjetos.get((int) itemView.getTag());
                                ((STelaProjetosActivity) getActivity()).mSplash.mostrarNaTela();
                                abrirProjeto();
                            }
                        }
                    }
                });

                mImageViewDeletar.setOnClickListener(v -> clickApagarProjeto(v));
                mImageViewTrocar.setOnClickListener(v -> clickAlterarImagemProjeto(v));
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the project folder, rebuilds the list and queues a cloud
     * removal. In edit mode the old touch helper is detached and a new one is bound to the new
     * adapter. The dialog is scaled by pegarFatorCalculoTamanho and passes null for the other
     * action's listener.
     */
    public void clickApagarProjeto(View view) {
        int tag = (int) view.getTag();
        SProject projeto = mListaProjetos.get((tag));
        String mensagem = getString(R.string.confimaDeletar) + " " + projeto.getNomeDoProjeto() + "?";

        if (getContext() != null) {
            mDialog = new DialogConfirmacao(getContext(), view1 -> {
                GerenciadorSistema.getInstancia().deletarProjeto(new File(projeto.getLocalProjeto()));
                mDialog.dismiss();
                // The list must be rebuilt before the touch helper is rebound, because
                // setarItemMove binds to the current adapter.
                refazerAdapterProjetos();
                if (mEditar && mTouchHelper != null) {
                    mTouchHelper.attachToRecyclerView(null);
                    setarItemMove();
                }
                GerenciadorSistema.getInstancia().enviarProjetoARemovarParaCloud(projeto);
            }, null, mensagem, getString(R.string.apagar), getString(R.string.cancelar),
                    getContext().getDrawable(R.drawable.ic_icon_deletar_confirmacao), pegarFatorCalculoTamanho(getResources().getDisplayMetrics()));

            mDialog.show();
        }
    }

    /**
     * Records the target project before showing the dialog so the later crop result knows which
     * project to update.
     */
    public void clickAlterarImagemProjeto(View view) {
        int tag = (int) view.getTag();
        mProjetoSelecionado = mListaProjetos.get((tag));
        alterarImagem();
    }

    public void alterarImagem(){
        Dialog dialog = criarDialog();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only a granted first result continues to the camera; denial or an empty result does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callCamera();
                return;
            }
        }
    }

    private void callCamera() {
        if (this.getActivity() != null) {
            // The camera intent is launched only if some activity can resolve it, so a device
            // without a camera app simply ignores the tap.
            Intent intent = Suporte.getInstancia().usarCamera(this.getActivity().getApplicationContext());
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, FOTO_CAMERA);
            }
        }
    }

    /**
     * Theme follows the manager's dark mode setting. The chosen option label is compared with
     * three literal strings: delete the photo, start the camera, or pick from the gallery. Any
     * other label matches no case and does nothing.
     */
    private Dialog criarDialog(){
        AlertDialog.Builder builder = null;

        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            builder = new AlertDialog.Builder(this.requireContext(), R.style.AlertDialogDark);
        } else {
            builder = new AlertDialog.Builder(this.requireContext(), R.style.AlertDialogWhite);
        }

        builder.setTitle("Alterar imagem").setItems(Constantes.CONST_OPCOES_FOTOS, (dialog, which) -> {

            String item = Constantes.CONST_OPCOES_FOTOS[which];

            switch (item) {
                case "Apagar":
                    // Removes the stored photo and clears the bitmap so the row falls back to the
                    // placeholder on rebind.
                    GerenciadorSistema.getInstancia().apagarFotoDoProjeto(mProjetoSelecionado);
                    mProjetoSelecionado.setFoto(null);

                    if (mTelaProjetosAdapter != null) {
                        mTelaProjetosAdapter.notifyDataSetChanged();
                    }
                    break;
                case "C\u00e2mera":

                    if (getContext() != null) {
                        // Without camera permission the request is made and the flow continues in
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this.requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        } else {
                            callCamera();
                        }
                    }
                    break;
                case "Fotos":
                    Intent intent = Suporte.getInstancia().usarGaleria();
                    if (getActivity() != null && intent.resolveActivity(this.requireActivity().getPackageManager()) != null) {
                        //Somente execute essa instrução se efetivamente existir uma activity para tratá-la (não sofrer com o erro ActivityNotFound)
                        startActivityForResult(intent, FOTO_GALERIA);
                    }
                    break;
            }
        });

        builder.setNegativeButton(R.string.Cancelar, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case FOTO_GALERIA:
                    Uri imagem = data.getData();
                    // The path lookup runs for every gallery result but is used only when the URI
                    // is not a content URI.
                    String caminho = Suporte.getInstancia().getPathImage(imagem,this.getActivity());
                    String imagemEscolhida = null;
                    if (imagem != null) {
                        imagemEscolhida = imagem.toString();
                    }

                    if (imagemEscolhida != null) {
                        // A content URI is not a file path, so its stream is decoded to a bitmap
                        // and written to a temp file that the crop can use; an IOException is
                        // printed and ends the flow with no crop.
                        if (imagemEscolhida.startsWith("content://")) {
                            try {
                                if (this.getActivity() != null) {
                                    InputStream inputStream = this.getActivity().getContentResolver().openInputStream(imagem);

                                    if (inputStream != null) {
                                        Bitmap bImage = BitmapFactory.decodeStream(inputStream);
                                        inputStream.close();
                                        File imagemTemp = Suporte.getInstancia().salvarImagemTemp(bImage);
                                        mCaminhoImagem = imagemTemp.getPath();
                                        cropImagem(imagemTemp,false);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other URI is used through the path resolved above; a missing
                            // crop activity shows an unsupported-feature toast.
                            try {
                                File imagemTemp = new File(caminho);
                                mCaminhoImagem = imagemTemp.getPath();
                                cropImagem(imagemTemp,false);

                            } catch (ActivityNotFoundException anfe) {
                                String mensagem = getString(R.string.funcionalidade_nao_suportada);
                                Toast.makeText(getContext(), mensagem, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    break;
                case FOTO_CAMERA:

                    // The camera result is read from a fixed file named foto.jpg in the
                    // background-images folder.
                    File imagemTemp = new File(Constantes.CONST_PASTA_IMAGENS_FUNDO + File.separator + "foto.jpg");
                    mCaminhoImagem = imagemTemp.getPath();

                    try {
                        cropImagem(imagemTemp,true);
                    } catch (ActivityNotFoundException anfe) {
                        String mensagem = getString(R.string.funcionalidade_nao_suportada);
                        Toast.makeText(getContext(), mensagem, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FOTO_RECORTADA:
                    // Decodes the path saved before the crop was launched; nothing is saved if no
                    // project was selected.
                    Bitmap bitmap = BitmapFactory.decodeFile(mCaminhoImagem);
                    if (mProjetoSelecionado != null) {
                        mProjetoSelecionado.setFoto(bitmap);
                        salvarFotoProjeto(mProjetoSelecionado);
                        refazerAdapterProjetos();
                    }
                    break;
            }
        }
    }

    /**
     * Saves the photo, marks the project to be sent to the server, then saves its configuration;
     * the flag is set before the configuration save so that save sees it.
     */
    public void salvarFotoProjeto(SProject projeto) {
        IGerenciadorSistema gerenciador = GerenciadorSistema.getInstancia();
        gerenciador.salvarFotoDoProjeto(projeto);
        projeto.setEnviarProjetoParaServer(true);
        gerenciador.salvarConfiguracoesDoProjeto(projeto);
    }

    /**
     * The asynchronous path runs CropImageTask on the file and starts the crop from its callback,
     * catching a missing crop activity there. The synchronous path starts the crop at once, so
     * that exception reaches the caller. Nothing happens when the fragment is detached.
     */
    public void cropImagem(File imagem, boolean assincrono){
        if (this.getActivity() != null) {
            if (assincrono) {
                new CropImageTask(this.getContext(), () -> {
                    try {
                        startActivityForResult(Suporte.getInstancia().cropImagem(imagem,this.getActivity().getApplicationContext()),FOTO_RECORTADA);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getContext(), getString(R.string.funcionalidade_nao_suportada), Toast.LENGTH_SHORT).show();
                    }
                }).execute(imagem);

            } else {
                startActivityForResult(Suporte.getInstancia().cropImagem(imagem, this.getActivity().getApplicationContext()),FOTO_RECORTADA);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails at attach time rather than on first
        // use.
        if (context instanceof IListenerFragmentListaProjetos) {
            mListener = (IListenerFragmentListaProjetos) context;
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

    /**
     * Delegates navigation to SNavegacaoTela with the host activity.
     */
    private void abrirProjeto(SProject projeto) {
        SNavegacaoTela.abrirProjeto(projeto, getActivity());
    }

    public void abrirProjeto() {
        // Told to the host first, so later row clicks see abriu() as true.
        mListener.setAbriuProjeto();

        if (mProjetoSelecionado.estaInstalado()) {
            abrirProjeto(mProjetoSelecionado);
        } else {
            // Projects not yet installed go to the downloading screen as a one-element array
            // holding the generated central project, with AbrirProjeto set and the user attached
            // when present.
            List<Object> projetos = new ArrayList<>();
            mProjetoSelecionado.gerarProjetoCentral();
            projetos.add(mProjetoSelecionado.getProjetoCentral());

            Intent intent = new Intent(getContext(), STelaDowlondingProcessandoActivity.class);
            intent.putExtra("ListaProjeto", projetos.toArray());
            intent.putExtra("AbrirProjeto", true);
            if (mProjetoSelecionado.getUsuario() != null) {
                intent.putExtra("Usuario", mProjetoSelecionado.getUsuario());
            }
            startActivity(intent);
        }

        // The project list activity is finished after both branches.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
