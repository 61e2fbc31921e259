/*
 * Reads the project's log lines once when the screen is created and lists them, one per row, in a
 * RecyclerView. A row's button opens that line's full text in a dialog. The send button disables
 * itself and starts EnviarLogS3Task, which reports back through atualizarProgresso and finalizou
 * on this activity. finalizou re-enables the button and shows the outcome in the progress text, so
 * only one upload runs from a tap until the task ends.
 */
package br.ind.scenario.embrace2.visual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.servico.EnviarLogS3Task;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.servico.LogController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the project's log (the lines LogController keeps in the project's .Log folder) and sends
 * it to the support bucket through EnviarLogS3Task. Extras: "localProjeto" (the project's folder)
 * and "nomeProjeto" (the name the upload is stored under).
 */
public class SVisualLog extends AppCompatActivity implements EnviarLogS3Task.EnviarLogS3Listener {
    /**
     * Starts empty, so the adapter still has a list, and shows no rows, when lerLog throws.
     */
    private List<String> mListaLog = new ArrayList<>();
    private String mLocalProjeto;
    private String mNomeProjeto;
    private TextView mTvProgresso;
    private Button mBotaoEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_visual_log);

        mLocalProjeto = getIntent().getStringExtra("localProjeto");
        mNomeProjeto = getIntent().getStringExtra("nomeProjeto");

        TextView tvTituloTopo = findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setText(getString(R.string.log));

        RecyclerView rvLogs = findViewById(R.id.rvLogs);
        rvLogs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        try {
            // Read only here: lines written while the screen is open do not appear until it is
            // opened again.
            mListaLog = LogController.getInstance().lerLog(mLocalProjeto);
        } catch (IOException e) {
            e.printStackTrace();
        }
        rvLogs.setAdapter(new LogAdapter());

        ImageView acaoVoltar = findViewById(R.id.acaoVoltar);
        acaoVoltar.setOnClickListener(v -> finish());

        mTvProgresso = findViewById(R.id.tvProgressoLog);
        mBotaoEnviar = findViewById(R.id.btnEnviarLog);
        mBotaoEnviar.setOnClickListener(v -> enviarLog());
    }

    private void enviarLog() {
        // Stays off until finalizou, so repeated taps cannot start a second upload while one runs.
        mBotaoEnviar.setEnabled(false);
        try {
            new EnviarLogS3Task(mLocalProjeto, mNomeProjeto, this, this).execute();
        } catch (LinkageError e) {
            // The task's keys come from its native library; without it nothing is sent.
            finalizou(false);
        }
    }

    @Override
    public void finalizou(boolean sucesso) {
        // Both callbacks post their view changes to the UI thread, whatever thread the task calls
        // them from.
        runOnUiThread(() -> {
            mBotaoEnviar.setEnabled(true);
            mTvProgresso.setText(sucesso ? R.string.dadosEnviadosComSucesso : R.string.falha_enviar_log);
        });
    }

    @Override
    public void atualizarProgresso(int progresso, String acao) {
        // For example, progresso 40 with acao "Enviando" shows "Enviando 40%".
        runOnUiThread(() -> mTvProgresso.setText(acao + " " + progresso + "%"));
    }

    private class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SVisualLog.this).inflate(R.layout.list_item_log_aplicativo, parent, false);
            return new LogViewHolder(view);
        }

        class LogViewHolder extends RecyclerView.ViewHolder {
            final TextView textoLog;

            LogViewHolder(View itemView) {
                super(itemView);
                textoLog = itemView.findViewById(R.id.textoLog);
                ImageView botaoLog = itemView.findViewById(R.id.botaoLog);
                // The position is read at click time, not at bind time, so a recycled holder opens
                // the line it shows now.
                botaoLog.setOnClickListener(v -> exibeLog(mListaLog.get(getAdapterPosition())));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            holder.textoLog.setText(mListaLog.get(position));
        }

        @Override
        public int getItemCount() {
            return mListaLog.size();
        }
    }

    private void exibeLog(String texto) {
        // The dialog theme follows the app's dark mode setting, like the other dialogs.
        new AlertDialog.Builder(this, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite)
                .setMessage(texto)
                .create()
                .show();
    }
}
