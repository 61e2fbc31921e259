/*
 * Lets the user pick one central from a list that keeps refreshing while network discovery runs,
 * then opens the project list for that central. onCreate starts a background task on the thread
 * pool. The task first drops any central connection and, if the service is in discovery mode,
 * starts discovery over Wi‑Fi. It then polls the service's state queue every 10 ms and rebuilds
 * the adapter on the UI thread whenever ATUALIZOU_LISTA arrives. clickSelecionar cancels the task
 * and passes the ticked Central on, while clickCancelar and onDestroy both cancel it, and
 * onDestroy also turns discovery off.
 */
package br.ind.scenario.embrace2.visual;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.rede.ESTADO_NETDISCOVERY;
import br.ind.scenario.embrace2.servico.IServicoDownloadProjeto;
import br.ind.scenario.embrace2.servico.ServicoDownloadProjeto;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class SListaCentraisActivity extends AppCompatActivity {

    private static final String TAG = "SListaCentraisActivity";
    private static final boolean DEBUG = false;

    private static final String TEXT_EMPTY = "";

    RecyclerView recyclerView;
    /**
     * Starts null and is created on first use by getServicoDownload, so code should go through
     * that method rather than read the field directly.
     */
    private IServicoDownloadProjeto mServicoDownload = null;
    private SListaCentraisAdapter mSListaCentraisAdapter;
    /**
     * Cleared by onCancelled and onPostExecute, which is why every cancel call checks it for null;
     * the background loop also tests cancellation through this field.
     */
    private ListraCentralAsyncTask mListraCentralAsyncTask;
    /**
     * Read from the service in onPreExecute; when false, no discovery is started and the
     * background loop exits on its first check.
     */
    private boolean mEstaModoDiscovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tela cheia, sem barra de status
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lista_centrais);

        // criar barra de ferramentas
        setToolbar();

        //iniciar busca aos servidores
        mListraCentralAsyncTask = new ListraCentralAsyncTask();
        // The thread-pool executor keeps this long-running polling loop off AsyncTask's default
        // serial executor, where it would hold back other tasks started with execute().
        mListraCentralAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // bloquear no modo retrato se não for tablet
        if (!Suporte.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // onPreExecute has already run synchronously inside executeOnExecutor, so discovery is
        // started before this first build reads the service's current list.
        configurarAdapter();
    }

    // evento para o botão confirmar/selecionar
    public void clickSelecionar(View v) {
        if (mSListaCentraisAdapter != null) {
            // Stays null until the tapped row has been rebound, because only onBindViewHolder
            // stores it; with no tap the button does nothing.
            Central central = mSListaCentraisAdapter.getCentralSelecionadaAdapter();
            if (central != null) {
                if (mListraCentralAsyncTask != null) {
                    // Stops the polling before leaving; this activity is not finished here, so
                    // discovery stays on until onDestroy.
                    mListraCentralAsyncTask.cancel(true);
                }
                solicitarListaProjetos(central);
            }
        }
    }

    // método para iniciar a solicitação da Lista de Projetos
    private void solicitarListaProjetos(Central central) {
        final Intent intent = new Intent(SListaCentraisActivity.this, SListaProjetosActivity.class);
        // The key must match the "Central" extra read in SListaProjetosActivity's
        // ListaProjetoAsyncTask.onPreExecute.
        intent.putExtra("Central", central);
        startActivity(intent);
    }

    // evento para o botão cancelar
    public void clickCancelar(View v) {
        if (mListraCentralAsyncTask != null)
            mListraCentralAsyncTask.cancel(true);
        // finish removes this screen, and its onDestroy then turns discovery off.
        startActivity(new Intent(SListaCentraisActivity.this, STelaProjetosActivity.class));
        finish();
    }

    // configurar o adapter da RecyclerView
    private void configurarAdapter() {
        // Each rebuild replaces the adapter, so a refresh from ATUALIZOU_LISTA also resets the
        // selection to none; a null list from the service shows as an empty list.
        List<Central> listaCentral = getServicoDownload().getListaCentral();
        if (listaCentral == null)
            listaCentral = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.listaRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mSListaCentraisAdapter = new SListaCentraisAdapter(listaCentral);
        recyclerView.setAdapter(mSListaCentraisAdapter);

    }

    /**
     * Single-choice list: it keeps one selected index and the Central bound at that index.
     */
    class SListaCentraisAdapter extends RecyclerView.Adapter<SListaCentraisAdapter.SListaCentraisViewHolder> {

        private final List<Central> mListaServidores;
        private Central mCentralSelecionadaAdapter;
        /**
         * -1 matches no position, so no row starts ticked.
         */
        private int mItemSelecionadoAdapter;

        SListaCentraisAdapter(List<Central> mListaServidores) {
            this.mListaServidores = mListaServidores;
            mItemSelecionadoAdapter = -1;
        }

        Central getCentralSelecionadaAdapter() {
            return mCentralSelecionadaAdapter;
        }

        @Override
        public SListaCentraisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.recycler_view_itens_lista, parent, false);
            final SListaCentraisViewHolder holder = new SListaCentraisViewHolder(view);
            // Every row shows the same icon, so it is set once per holder rather than on each
            // bind.
            holder.mImageViewHolder.setImageResource(R.drawable.icon_central);
            return holder;
        }

        @Override
        public void onBindViewHolder(SListaCentraisViewHolder holder, int position) {
            holder.mCheckedTextViewHolder.setText(mListaServidores.get(position).getNome());
            holder.mViewHolder.setTag(position);
            // The position comes from the tag set just above, so a recycled view reports its
            // latest bind; notifyDataSetChanged rebinds every visible row, which clears the
            // previous tick.
            holder.mViewHolder.setOnClickListener(v -> {
                mItemSelecionadoAdapter = ((int) v.getTag());
                notifyDataSetChanged();
            });

            // Tapping row 2 sets the index to 2, the full rebind reaches position 2, and that bind
            // stores its Central and draws the tick at half opacity.
            if (position == mItemSelecionadoAdapter) {
                mCentralSelecionadaAdapter = mListaServidores.get(position);
                holder.mCheckedTextViewHolder.setCheckMarkDrawable(R.drawable.ic_bot_edit_tick);
                holder.mCheckedTextViewHolder.setChecked(true);
                holder.mViewHolder.setAlpha(0.5f);
            } else {
                // Holders are recycled, so all three properties are reset here or a reused view
                // could keep another row's tick.
                holder.mCheckedTextViewHolder.setChecked(false);
                holder.mViewHolder.setAlpha(1.0f);
                holder.mCheckedTextViewHolder.setCheckMarkDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return mListaServidores.size();
        }

        class SListaCentraisViewHolder extends RecyclerView.ViewHolder {
            private final View mViewHolder;
            private final ImageView mImageViewHolder;
            private final CheckedTextView mCheckedTextViewHolder;

            SListaCentraisViewHolder(View itemView) {
                super(itemView);
                mViewHolder = itemView;
                mImageViewHolder = (ImageView) itemView.findViewById(R.id.imageView);
                mCheckedTextViewHolder = (CheckedTextView) itemView.findViewById(R.id.checkedTextView);
            }
        }
    }

    // método para criar a barra de ferramentas
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title leaves only the tvTituloTopo text visible as the heading.
        toolbar.setTitle(TEXT_EMPTY);
        TextView textView = (TextView) findViewById(R.id.tvTituloTopo);
        textView.setText(R.string.servidorDisponiveis);
        setSupportActionBar(toolbar);
    }

    // método para retornar o serviço de download
    private IServicoDownloadProjeto getServicoDownload() {
        if (mServicoDownload == null) {
            mServicoDownload = new ServicoDownloadProjeto();
        }
        return mServicoDownload;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the screen is left, so discovery does not outlive it.
        getServicoDownload().desligarNetDiscovery();
        if (mListraCentralAsyncTask != null)
            mListraCentralAsyncTask.cancel(true);
    }

    private class ListraCentralAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Drops any open central connection before discovery begins.
            getServicoDownload().desconectarNetCentral();

            mEstaModoDiscovery = getServicoDownload().getModoDiscovery();

            if (mEstaModoDiscovery) {
                getServicoDownload().iniciarDiscovery((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE), true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Ends when the task is cancelled or discovery mode is off; cancel(true) can interrupt
            // the sleep, which is caught so the loop can reach its next cancellation check.
            while (!mListraCentralAsyncTask.isCancelled() && mEstaModoDiscovery) {
                Queue<ESTADO_NETDISCOVERY> estadoNetDiscorey = getServicoDownload().getEstadoNetDiscorey();
                // At most one state is taken per pass, and every state other than ATUALIZOU_LISTA
                // is discarded.
                if (estadoNetDiscorey != null && estadoNetDiscorey.size() > 0) {
                    ESTADO_NETDISCOVERY estado_netdiscovery = estadoNetDiscorey.poll();
                    if (estado_netdiscovery != null) {
                        switch (estado_netdiscovery) {
                            case ATUALIZOU_LISTA:
                                //atualiza a lista de centrais
                                runOnUiThread(() -> {
                                    configurarAdapter();
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mListraCentralAsyncTask = null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mListraCentralAsyncTask = null;
        }
    }
}
