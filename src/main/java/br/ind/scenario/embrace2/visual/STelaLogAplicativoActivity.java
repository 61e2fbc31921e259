/*
 * Lists the app's log lines in a vertical RecyclerView and opens any line in a dialog when its
 * button is tapped. onCreate sets up the full-screen layout, the title font, the layout manager
 * and the back arrow. onResume rereads the lines from Log.lerLogAplicativo each time the screen
 * comes back and attaches a fresh LogAdapter, which reads the shared mListaLog field for counts,
 * binding and clicks.
 */
package br.ind.scenario.embrace2.visual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.scenario.Fontes;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;
import br.ind.scenario.embrace2.suporte.Log;

import java.util.ArrayList;
import java.util.List;

public class STelaLogAplicativoActivity extends AppCompatActivity {
    private RecyclerView rvLogs;
    /**
     * Shared with LogAdapter and replaced as a whole in onResume; it starts empty, so any adapter
     * reports zero items until a read succeeds.
     */
    private List<String> mListaLog = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_log_aplicativo);

        TextView tvTituloTopo = (TextView)findViewById(R.id.tvTituloTopo);
        tvTituloTopo.setText(getString(R.string.log));
        tvTituloTopo.setTypeface(Fontes.getFonte(this, "Montserrat-Regular"));

        rvLogs = (RecyclerView) findViewById(R.id.rvLogs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(STelaLogAplicativoActivity.this, LinearLayoutManager.VERTICAL, false);
        rvLogs.setLayoutManager(linearLayoutManager);
        ImageView acaoVoltar = (ImageView)findViewById(R.id.acaoVoltar);
        acaoVoltar.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> listaLida = Log.lerLogAplicativo();
        // A null read keeps the earlier list and adapter as they were; on the first resume that
        // means no adapter is attached at all.
        if (listaLida == null){
            return;
        }
        mListaLog = listaLida;
        // A new adapter on every resume makes the RecyclerView bind against the newly read list
        // instead of relying on change notifications.
        LogAdapter logAdapter = new LogAdapter();
        rvLogs.setAdapter(logAdapter);
    }

    private class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder>{


        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(STelaLogAplicativoActivity.this);
            View view = layoutInflater.inflate(R.layout.list_item_log_aplicativo, parent, false);
            return new LogViewHolder(view);
        }

        class LogViewHolder extends RecyclerView.ViewHolder{

            final TextView textoLog;
            final ImageView botaoLog;

            LogViewHolder(View itemView) {
                super(itemView);

                textoLog = (TextView)itemView.findViewById(R.id.textoLog);

                botaoLog = (ImageView)itemView.findViewById(R.id.botaoLog);
                botaoLog.setOnClickListener(v -> {
                    // The position is looked up at click time, not captured at bind, because
                    // holders are reused for other rows; NO_POSITION, such as during a pending
                    // layout update, is ignored.
                    int posicao = getAdapterPosition();
                    if (posicao == RecyclerView.NO_POSITION) return;
                    String log = mListaLog.get(posicao);
                    exibeLog(log);
                });
            }
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            holder.textoLog.setText(mListaLog.get(position));
        }

        @Override
        public int getItemCount() {
            return mListaLog.size();
        }
    }

    public void exibeLog(String texto){

        // The dialog style follows the dark-mode flag from GerenciadorSistema, and the dialog
        // shows only the message with no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, GerenciadorSistema.getInstancia().estaModoDark() ? R.style.AlertDialogDark : R.style.AlertDialogWhite);

        builder.setMessage(texto);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
