/*
 * Shows the information reported by a central as a list grouped under category headers. onCreate
 * builds the intent for ConsultarInformacaoCentralService from the central passed in the intent.
 * Each onResume resets the list, registers InformacaoCentralReceiver for the
 * "TASK_INFORMACAO_CENTRAL" broadcast and starts that service, and onPause unregisters the
 * receiver again. The receiver drives the screen: a data broadcast fills the adapter and closes
 * any dialog, while connection-attempt and end-of-attempts broadcasts open or update a dialog. The
 * loading overlay is shown when a request starts and hidden once data arrives or the dialog first
 * appears.
 */
package br.ind.scenario.embrace2.visual;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.biblioteca.scenario.ProgressBarInfinito;
import br.ind.scenario.embrace2.objetos.Central;
import br.ind.scenario.embrace2.objetos.informacoescentral.SCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SInformacaoCentral;
import br.ind.scenario.embrace2.servico.ConsultarInformacaoCentralService;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Activity para exibir a tela de informações da central
 */
public class SInformacaoCentralActivity extends AppCompatActivity {

    /**
     * Extra key under which the caller passes the Serializable Central; onCreate reads the
     * central's IP from it.
     */
    public static final String PARAM_CENTRAL = "PARAM_CENTRAL";
    /**
     * Default port sent to the service; the system property embrace.central.info.port overrides it
     * in onCreate.
     */
    public static final int mPorta = 49999;
    /**
     * Built once in onCreate and reused for every request and for stopping the service in
     * onDestroy.
     */
    private Intent mConsultarCentralIntent;
    private Central mCentral;
    /**
     * Connection dialog, null while none is shown; whether it is null decides if an attempt
     * broadcast builds a new dialog or updates the open one.
     */
    private Dialog mDialog;
    private InformacaoCentralReceiver mInformacaoCentralReceiver;
    private InformacaoCentralAdapter mAdapter;
    private RecyclerView mRvInformacaoCentral;
    private ConstraintLayout mClCarregando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated views use it.
        if (GerenciadorSistema.getInstancia().estaModoDark()) {
            this.setTheme(R.style.noAnimThemeDark);

        } else {
            this.setTheme(R.style.noAnimThemeWhite);
        }

        setContentView(R.layout.activity_sdados_instalacao);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();

        if (intent.hasExtra(PARAM_CENTRAL)) {
            mCentral = (Central) intent.getSerializableExtra(PARAM_CENTRAL);
        }

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        mRvInformacaoCentral = findViewById(R.id.rvInformacaoCentral);
        mRvInformacaoCentral.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mRvInformacaoCentral.getContext(),
                        DividerItemDecoration.VERTICAL);

        mRvInformacaoCentral.addItemDecoration(dividerItemDecoration);

        ImageView ivAtualizar = findViewById(R.id.ivAtualizar);
        ivAtualizar.setOnClickListener(v -> solicitarDadosCentral());

        ImageView ivVoltar = findViewById(R.id.ivVoltar);
        ivVoltar.setOnClickListener(v -> finish());

        mClCarregando = findViewById(R.id.clCarregando);

        TextView tvTitulo = findViewById(R.id.tvTitulo);
        tvTitulo.setTypeface(Fontes.getFonte(this, "Montserrat-Regular"));

        mConsultarCentralIntent = new Intent(getApplicationContext(), ConsultarInformacaoCentralService.class);
        // mCentral is dereferenced here, so the activity expects the PARAM_CENTRAL extra to be
        // present.
        mConsultarCentralIntent.putExtra("PARAM_IP", mCentral.getIpCentral());
        // With no property set, 49999 is sent; a property value that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        mConsultarCentralIntent.putExtra("PARAM_PORTA", Integer.parseInt(System.getProperty("embrace.central.info.port", String.valueOf(mPorta))));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh empty adapter on every resume discards data from an earlier visit before the new
        // request answers.
        mAdapter = new InformacaoCentralAdapter(new ArrayList<>());
        mRvInformacaoCentral.setAdapter(null);
        mRvInformacaoCentral.setAdapter(mAdapter);

        mInformacaoCentralReceiver = new InformacaoCentralReceiver();
        IntentFilter intentFilter = new IntentFilter("TASK_INFORMACAO_CENTRAL");
        // From API 33 (TIRAMISU) a receiver registered at runtime must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mInformacaoCentralReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInformacaoCentralReceiver, intentFilter);
        }

        // The receiver is registered before the request starts, so broadcasts sent by the service
        // in reply have a listener.
        solicitarDadosCentral();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null check covers a pause before any resume; each onResume registers a new receiver,
        // keeping register and unregister calls paired.
        if (mInformacaoCentralReceiver != null) {
            unregisterReceiver(mInformacaoCentralReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        removerDialog();
        // Stops the query service whether or not a request is still running.
        stopService(mConsultarCentralIntent);
        super.onDestroy();
    }

    /**
     * Método responsável por exibir ou nao a tela de carregando
     *
     * @param exibir - true para exibir
     */
    private void exibirCarregando(boolean exibir) {
        mClCarregando.setVisibility(exibir ? View.VISIBLE : View.GONE);
    }

    /**
     * Método responsável por solicitar dados da central
     */
    private void solicitarDadosCentral() {
        // Called from onResume and from the refresh icon; startService on a service that is
        // already running delivers the intent to it again instead of creating a second instance.
        if (mConsultarCentralIntent != null) {
            exibirCarregando(true);
            startService(mConsultarCentralIntent);
        }
    }

    /**
     * Método responsável por exibir dialog de conexão
     *
     * @param tentativa - numero da tentativa
     */
    private void mostrarTentativaConexaoDialog(int tentativa) {
        // Later attempts only change the attempt text of the dialog already shown.
        if (mDialog != null) {
            atualizaTextoTentativaDialog(tentativa);
        } else {
            mDialog = new Dialog(this);
            mDialog.setContentView(R.layout.dialog_informacoes_central);
            // Touches outside do not close it, so the button, which also finishes the activity, is
            // the way out.
            mDialog.setCanceledOnTouchOutside(false);

            TextView tvMensagem = mDialog.findViewById(R.id.tvMensagem);
            tvMensagem.setText(getString(R.string.solicitandoInformacaoCentral));

            atualizaTextoTentativaDialog(tentativa);

            Button btnAcao = mDialog.findViewById(R.id.btnAcao);
            btnAcao.setText(R.string.cancelar);
            btnAcao.setOnClickListener(view -> {
                mDialog.dismiss();
                finish();
            });

            mDialog.show();

            // The dialog replaces the loading overlay while the connection is retried.
            exibirCarregando(false);
        }
    }

    /**
     * Método responsável por atualizar o texto de tentativas na caixa de diálogo
     *
     * @param tentativa - numero da tentativa
     */
    private void atualizaTextoTentativaDialog(int tentativa) {
        if (mDialog == null)
            return;

        TextView tvMensagem2 = mDialog.findViewById(R.id.tvMensagem2);

        // Zero or less leaves the text from the layout; since the receiver subtracts one, the
        // first attempt broadcast (1 becomes 0) shows no count and the second (2 becomes 1) is the
        // first to show a number.
        if (tentativa > 0) {
            tvMensagem2.setText(String.format(getString(R.string.tentativa), tentativa));
        }
    }

    /**
     * Método responsável por atualizar o diálogo notificando o usuário que não conseguiu se conectar
     */
    private void mostrarFalhouConexaoDialog() {
        // Has an effect only after an attempt broadcast has opened the dialog; the button keeps
        // its listener, so OK still closes the dialog and the activity.
        if (mDialog == null)
            return;

        ((TextView) mDialog.findViewById(R.id.tvMensagem)).setText(getString(R.string.falhaRecuperarInformacaoCentral));
        ((TextView) mDialog.findViewById(R.id.tvMensagem2)).setVisibility(View.INVISIBLE);
        ((ProgressBarInfinito) mDialog.findViewById(R.id.progressBar)).setVisibility(View.INVISIBLE);
        ((Button) mDialog.findViewById(R.id.btnAcao)).setText(getString(R.string.ok));
    }

    /**
     * Método responsável por remover o dialog
     */
    private void removerDialog() {
        if (mDialog == null)
            return;

        mDialog.dismiss();
        // Cleared so the next attempt broadcast builds a new dialog.
        mDialog = null;
    }

    /**
     * Receiver responsável por receber dados da central
     */
    private class InformacaoCentralReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("PARAM_INFORMACAO_CENTRAL")) {
                SInformacaoCentral informacaoCentral =
                        (SInformacaoCentral) intent.getSerializableExtra("PARAM_INFORMACAO_CENTRAL");

                // The list is rebuilt in place on the adapter's own list object.
                mAdapter.getDadoCentralList().clear();

                // Orders items by the position of their category in
                // SEnumCategoriaDadoCentral.values(), its declaration order, so items of one
                // category become contiguous; Collections.sort is stable, so items within a
                // category keep their received order.
                Collections.sort(informacaoCentral.getDados(), (o1, o2) -> Arrays.asList(SEnumCategoriaDadoCentral.values())
                        .indexOf(o1.getCategoriaDadoCentral()) - Arrays.asList(SEnumCategoriaDadoCentral.values())
                        .indexOf(o2.getCategoriaDadoCentral()));

                mAdapter.getDadoCentralList().addAll(informacaoCentral.getDados());

                // Insere um cabeçalho antes do primeiro dado de cada categoria
                int range = 0;
                // pos is searched in the sorted source list, which holds no headers, so range
                // counts the headers already inserted and shifts the target. Example: categories
                // sorted to [A, A, B] give A at 0, inserted at 0 (range becomes 1), then B at 2,
                // inserted at 3, producing [header A, A, A, header B, B]. Categories with no items
                // get no header.
                for (SEnumCategoriaDadoCentral categoria : SEnumCategoriaDadoCentral.values()) {

                    int pos = -1;

                    for (int i = 0; i < informacaoCentral.getDados().size(); i++) {
                        if (informacaoCentral.getDados().get(i).getCategoriaDadoCentral().equals(categoria)) {
                            pos = i;
                            break;
                        }
                    }

                    if (pos >= 0) {
                        SCategoriaDadoCentral categoriaDadoCentral =
                                new SCategoriaDadoCentral(getString(categoria.nomeId));

                        mAdapter.getDadoCentralList().add(pos + range,
                                categoriaDadoCentral);

                        range++;
                    }
                }

                // One full refresh after all inserts, since positions shifted throughout.
                mAdapter.notifyDataSetChanged();

                exibirCarregando(false);
                removerDialog();

            } else if (intent.hasExtra("PARAM_TENTATIVA_CONEXAO")) {
                // The service's attempt number is lowered by one before display.
                mostrarTentativaConexaoDialog(intent.getIntExtra("PARAM_TENTATIVA_CONEXAO", 0) - 1);

            } else if (intent.hasExtra("PARAM_FIM_TENTATIVA_CONEXAO")) {
                mostrarFalhouConexaoDialog();

            }
        }
    }

    /**
     * Adapter RecyclerView para exibir itens na lista da tela
     */
    public class InformacaoCentralAdapter extends RecyclerView.Adapter<InformacaoCentralAdapter.InformacaoCentralHolder> {
        /**
         * Holds data items and category headers together in display order; the receiver edits it
         * directly through getDadoCentralList.
         */
        private List<SDadoCentral> mDadoCentralList;


        InformacaoCentralAdapter(List<SDadoCentral> dadoCentralList) {
            mDadoCentralList = dadoCentralList;
        }

        public List<SDadoCentral> getDadoCentralList() {
            return mDadoCentralList;
        }

        public void setDadoCentralList(List<SDadoCentral> dadoCentralList) {
            mDadoCentralList = dadoCentralList;
        }

        @Override
        public InformacaoCentralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(SInformacaoCentralActivity.this);

            View view = layoutInflater.inflate(R.layout.item_dado_central, parent, false);

            return new InformacaoCentralHolder(view);
        }

        @Override
        public void onBindViewHolder(InformacaoCentralHolder holder, int position) {
            SDadoCentral valorDadoCentral = mDadoCentralList.get(position);

            // Each item fills the name and value views itself through carregaView; the adapter
            // uses a single view type for headers and data alike.
            valorDadoCentral.carregaView(holder.mTvNome, holder.mTvValor, SInformacaoCentralActivity.this);
        }

        @Override
        public int getItemCount() {
            return mDadoCentralList.size();
        }

        class InformacaoCentralHolder extends RecyclerView.ViewHolder {

            final TextView mTvNome;
            final TextView mTvValor;

            InformacaoCentralHolder(View itemView) {
                super(itemView);

                mTvNome = itemView.findViewById(R.id.tvNome);
                mTvValor = itemView.findViewById(R.id.tvValor);

                // The font is applied once per holder, when its view is created, not on every
                // bind.
                Typeface typeface = Fontes.getFonte(SInformacaoCentralActivity.this,
                        "Montserrat-Regular");

                mTvNome.setTypeface(typeface);
                mTvValor.setTypeface(typeface);
            }
        }

    }

}
