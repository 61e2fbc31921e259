/*
 * Shows the projects stored on the central chosen in the previous screen and lets the user tick
 * any number of them for download. ListaProjetoAsyncTask asks the service for the "Central"
 * extra's projects, then polls the reply queue every 100 ms while connected. Depending on the
 * reply it opens the password screen, a wrong-password prompt or an old-server notice, until the
 * list arrives or the connection ends. onPostExecute builds the adapter from the service's list
 * and disconnects, and a password typed on the password screen comes back through
 * onActivityResult. clickSelecionar sends the ticked projects to
 * STelaDowlondingProcessandoActivity in a fresh task, and clickCancelar disconnects and returns to
 * STelaProjetosActivity.
 */
package br.ind.scenario.embrace2.visual;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.ProjetoCentral;
import br.ind.scenario.embrace2.rede.RESPOSTA_CENTRAL;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.IServicoDownloadProjeto;
import br.ind.scenario.embrace2.servico.ServicoDownloadProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class SListaProjetosActivity extends AppCompatActivity {

    public static final String TEXT_EMPTY = "";
    /**
     * Created in the constructor, so it exists before onCreate starts the listing task.
     */
    private IServicoDownloadProjeto mServicoDownload;
    private SListaProjetosAdapter mSListaProjetosAdapter;

    /**
     * Limits the wrong-password dialog to one showing; set from the background loop and cleared in
     * onResume.
     */
    private boolean mostrouAviso;

    public SListaProjetosActivity() {
        mServicoDownload = new ServicoDownloadProjeto();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //tela cheia, sem barra de status
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista_projetos);

        //criar barra de ferramentas
        setToolbar();

        //iniciar a busca dos objetos listados no servidor (projetos)
        new ListaProjetoAsyncTask().execute();

        // bloquear no modo retrato se não for tablet
        if (!Suporte.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // evento para o botão 'confirmar/selecionar'
    public void clickSelecionar(View v) {
        // Does nothing until at least one project is ticked; the adapter stays null when the list
        // was null or empty.
        if (mSListaProjetosAdapter != null && mSListaProjetosAdapter.getItensSelected() != null && mSListaProjetosAdapter.getItensSelected().size() > 0) {

            final Intent intent = new Intent(SListaProjetosActivity.this, STelaDowlondingProcessandoActivity.class);

            // An Object[] is Serializable, so this uses the Serializable overload: the download
            // screen receives an Object[] under "ListaProjeto", and each ProjetoCentral in it must
            // serialize.
            intent.putExtra("ListaProjeto", mSListaProjetosAdapter.getItensSelected().toArray());

            // NEW_TASK with CLEAR_TASK empties the current task, so Back does not return to the
            // central or project lists.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

            finish();
        }
    }

    //evento para o botão 'cancelar'
    public void clickCancelar(View v) {
        // The same cancel path serves the empty-list dialog, the wrong-password dialog and a
        // cancelled password entry, all of which call it with a null view.
        mServicoDownload.desconectarNetCentral();
        Intent intent = new Intent(SListaProjetosActivity.this, STelaProjetosActivity.class);

        //Definir a flag para remover todas as atividades anteriores e criar uma nova.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        finish();
    }

    private void configurarAdapter() {
        //lista de objetos que deverá vir no serviço de download
        final List<ProjetoCentral> listaDeProjetos = mServicoDownload.getListaDeProjetos();
        if (listaDeProjetos != null) {
            if (listaDeProjetos.size() > 0) {
                final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listaRecyclerView);
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                mSListaProjetosAdapter = new SListaProjetosAdapter(listaDeProjetos);
                recyclerView.setAdapter(mSListaProjetosAdapter);
            } else {
                // The dialog's OK button takes the cancel path, disconnecting and returning to the
                // projects screen.
                Suporte.getBuilder(SListaProjetosActivity.this)
                        .setMessage("Controladora sem projeto gráfico.")
                        .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                            clickCancelar(null);
                        }).setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    class SListaProjetosAdapter extends RecyclerView.Adapter<SListaProjetosAdapter.SListaProjetosViewHolder> {

        private final List<ProjetoCentral> mListaProjetosAdapter;
        /**
         * Ticked projects in tap order; contains and remove rely on ProjetoCentral's equals to
         * match items.
         */
        private List<ProjetoCentral> mListaValorSelecionadoAdapter;

        SListaProjetosAdapter(List<ProjetoCentral> mListaProjetosAdapter) {
            this.mListaProjetosAdapter = mListaProjetosAdapter;
            mListaValorSelecionadoAdapter = new ArrayList<>();
        }

        List<ProjetoCentral> getItensSelected() {
            return mListaValorSelecionadoAdapter;
        }

        @Override
        public SListaProjetosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.recycler_view_itens_lista, parent, false);
            return new SListaProjetosViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SListaProjetosViewHolder holder, final int positionFinal) {
            holder.mImageViewHolder.setImageResource(R.drawable.icon_projeto_lista);
            holder.mCheckedTextViewHolder.setText(mListaProjetosAdapter.get(positionFinal).getNome());
            // Recycled holders may carry another row's tick, so the unticked look is applied first
            // and then replaced if this project is selected.
            holder.mCheckedTextViewHolder.setCheckMarkDrawable(null);
            holder.mViewHolder.setAlpha(1.0f);

            if (mListaValorSelecionadoAdapter.contains(mListaProjetosAdapter.get(positionFinal))) {
                holder.mCheckedTextViewHolder.setCheckMarkDrawable(R.drawable.ic_bot_edit_tick);
                holder.mViewHolder.setAlpha(0.5f);
                holder.mCheckedTextViewHolder.setChecked(true);
            }

            holder.mViewHolder.setOnClickListener(v -> {
                // The position is read at click time instead of using positionFinal, so it stays
                // correct if rows have moved since this bind.
                int position = holder.getAdapterPosition();
                // A tapped ticked project is removed and unticked (and its row rebound); an
                // unticked one is added and ticked directly on the holder.
                if (mListaValorSelecionadoAdapter.contains(mListaProjetosAdapter.get(position))) {
                    mListaValorSelecionadoAdapter.remove(mListaProjetosAdapter.get(position));
                    holder.mCheckedTextViewHolder.setCheckMarkDrawable(null);
                    holder.mViewHolder.setAlpha(1.0f);
                    holder.mCheckedTextViewHolder.setChecked(false);
                    notifyItemChanged(position);
                } else {
                    mListaValorSelecionadoAdapter.add(mListaProjetosAdapter.get(position));
                    holder.mCheckedTextViewHolder.setCheckMarkDrawable(R.drawable.ic_bot_edit_tick);
                    holder.mViewHolder.setAlpha(0.5f);
                    holder.mCheckedTextViewHolder.setChecked(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            if (mListaProjetosAdapter != null)
                return mListaProjetosAdapter.size();
            else
                return 0;
        }

        class SListaProjetosViewHolder extends RecyclerView.ViewHolder {
            private final View mViewHolder;
            private final ImageView mImageViewHolder;
            private final CheckedTextView mCheckedTextViewHolder;

            SListaProjetosViewHolder(View itemView) {
                super(itemView);
                mViewHolder = itemView;
                mImageViewHolder = (ImageView) itemView.findViewById(R.id.imageView);
                mCheckedTextViewHolder = (CheckedTextView) itemView.findViewById(R.id.checkedTextView);
            }
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TEXT_EMPTY);
        final TextView textView = (TextView) findViewById(R.id.tvTituloTopo);

        Typeface tf = Fontes.getFonte(this, "Montserrat-Light");
        textView.setTypeface(tf);
        textView.setText(R.string.projetoDisponiveis);

        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, hence the check before enabling the up arrow.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void informarCentralAntiga() {
        // Called from the background loop, so it posts itself to the UI thread; an exception
        // thrown by show is caught and printed instead of propagating.
        runOnUiThread(() -> {
            // The dialog theme follows the system's dark-mode flag.
            final AlertDialog.Builder builder = new AlertDialog.Builder(SListaProjetosActivity.this, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
            builder.setMessage("Por favor atualize o server");
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss());
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void avisarSenhaErrada() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(SListaProjetosActivity.this, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);
        builder.setMessage(R.string.senha_incorreta);

        // Yes reopens the password screen; No goes back to the projects screen through
        // clickCancelar.
        builder.setPositiveButton(getResources().getString(R.string.Sim), (dialog, which) -> mostrarTelaSenha());
        builder.setNegativeButton(getResources().getString(R.string.Nao), (dialog, which) -> {
            clickCancelar(null);
        });

        // Create the AlertDialog object and show it
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means that after returning from the password screen, a later
        // wrong-password reply can show the warning again.
        mostrouAviso = false;
    }

    private void mostrarTelaSenha() {
        final Intent intent = new Intent(SListaProjetosActivity.this, STelaDigitarSenhaActivity.class);
        // onActivityResult ignores the request code, so any result returned to this activity is
        // treated as a password result.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password entry drops the connection and abandons the listing; a confirmed
        // one sends the typed password to the central.
        if (resultCode == Activity.RESULT_CANCELED) {
            mServicoDownload.desconectarNetCentral();
            clickCancelar(null);
        } else if (resultCode == Activity.RESULT_OK) {
            mServicoDownload.enviarSenha(data.getStringExtra("senha"));
        }
    }

    private class ListaProjetoAsyncTask extends AsyncTask<Central, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The permission request is asynchronous, so the listing below starts without waiting
            // for the user's answer.
            if (ContextCompat.checkSelfPermission(SListaProjetosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SListaProjetosActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }

            Bundle bundle = getIntent().getExtras();
            // Expects the Central extra put by SListaCentraisActivity.solicitarListaProjetos.
            Central central = (Central) bundle.get("Central");
            // The request is made here, before the polling loop; if the service is not connected
            // when the loop starts, it exits at once and onPostExecute builds from whatever list
            // the service holds.
            mServicoDownload.listarProjetosDaCentral(central, true, null);
        }

        @Override
        protected String doInBackground(Central... centrals) {
            // retornou ends the loop once the list arrives, and mostrouMensagemSenha keeps
            // repeated AGUARDANDO_SENHA replies from reopening the password screen during this
            // run.
            boolean retornou = false;
            boolean mostrouMensagemSenha = false;
            while (mServicoDownload.estaConectado() && !retornou) {
                // poll returns null on an empty queue, and at most one reply is handled per 100 ms
                // pass.
                final RESPOSTA_CENTRAL respostaCentral = mServicoDownload.getRespostaCentral().poll();
                if (respostaCentral != null) {
                    switch (respostaCentral) {
                        case AGUARDANDO_SENHA:
                            if (!mostrouMensagemSenha) {
                                runOnUiThread(() -> {
                                    mostrarTelaSenha();
                                });
                                mostrouMensagemSenha = true;
                            }
                            break;
                        case SOLICITA_NOVA_SENHA_USUARIO:
                            // Wrong password: the warning shows and the flag is set; choosing Yes
                            // opens the password screen, and on return onResume clears the flag so
                            // a second wrong password warns again.
                            if (!mostrouAviso) {
                                mostrouAviso = true;
                                runOnUiThread(() -> {
                                    avisarSenhaErrada();
                                });
                            }
                            break;
                        case CENTRAL_ANTIGA:
                            // informarCentralAntiga posts to the UI thread itself, so it is called
                            // directly; the loop keeps waiting for the list afterwards.
                            informarCentralAntiga();
                            break;
                        case RECEBEU_LISTA_PROJETOS:
                            retornou = true;
                            break;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after the loop ends, and disconnects once the list has been
            // read, so the connection is not held while the user chooses.
            configurarAdapter();
            mServicoDownload.desconectarNetCentral();
        }
    }
}
