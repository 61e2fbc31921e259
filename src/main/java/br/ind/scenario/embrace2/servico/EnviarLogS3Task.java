/*
 * AsyncTask that builds a temporary log for a project, zips it and uploads it to S3. Progress goes
 * to the listener at 0, 25 and 50 percent while preparing, then from 50 to 100 during the upload.
 * The upload keeps running after doInBackground returns, and its observer is kept so estaUpando
 * can report it. The listener gets finalizou(true) on COMPLETED and finalizou(false) on missing
 * internet, a preparation error, an upload error or a FAILED state.
 */
package br.ind.scenario.embrace2.servico;

import android.content.Context;
import android.os.AsyncTask;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.persistencia.DAOSistema;
import br.ind.scenario.embrace2.rede.SuporteNET;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class EnviarLogS3Task extends AsyncTask<Void, Void, Void> {

    private TransferObserver mUploadObserver;
    private String mNomeDoProjeto;
    private String mLocalDoProjeto;
    /**
     * A weak reference, so the task does not keep the context alive. If the context is collected,
     * get() returns null and preparation throws into the catch.
     */
    private WeakReference<Context> mContext;
    private EnviarLogS3Listener mListener;

    public EnviarLogS3Task(String localDoProjeto, String nomeDoProjeto, Context context, EnviarLogS3Listener listener) {
        this.mLocalDoProjeto = localDoProjeto;
        this.mNomeDoProjeto = nomeDoProjeto;
        this.mContext = new WeakReference<>(context);
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try{
            // Without internet the listener is told false and nothing is built or uploaded.
            if (!SuporteNET.temAcessoInternet() ) {
                mListener.finalizou(false);
                return null;
            }

            TransferUtility transferUtility =
                    TransferUtility.builder()
                            .context(mContext.get())
                            .s3Client(new AmazonS3Client(new AWSCredentials() {
                                @Override
                                public String getAWSAccessKeyId() {
                                    return EnviarLogS3Task.this.getAWSAccessKeyId();
                                }

                                @Override
                                public String getAWSSecretKey() {
                                    return EnviarLogS3Task.this.getAWSSecretKey();
                                }
                            }))
                            .build();

            mListener.atualizarProgresso(0, mContext.get().getString(R.string.compactandoLog));

            File log = LogController.getInstance().criarLogTemp(mLocalDoProjeto);

            mListener.atualizarProgresso(25, mContext.get().getString(R.string.compactandoLog));

            // If no temp log was created, requireNonNull throws. The catch below logs it and
            // the listener gets finalizou(false).
            File logZip = DAOSistema.getInstance().ziparArquivo(Objects.requireNonNull(log), mNomeDoProjeto);

            mListener.atualizarProgresso(50, mContext.get().getString(R.string.enviandoLog));

            // Creates the network-loss handler for this context before the upload starts. The
            // returned instance is not kept.
            TransferNetworkLossHandler.getInstance(mContext.get());
            // The object key is the project name with a .zip suffix.
            mUploadObserver = transferUtility.upload("app-embrace-log", mNomeDoProjeto + ".zip", logZip);

            mUploadObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED and FAILED end the upload here. Other states produce no
                    // callback.
                    if (state == TransferState.COMPLETED) {
                        mListener.finalizou(true);
                    } else if (state == TransferState.FAILED) {
                        mListener.finalizou(false);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    // Maps upload progress onto 50 to 100. Example: 512 of 1024 bytes gives 0.5 ×
                    // 50 + 50 = 75.
                    int realProgress = (int) (((float) current / total) * 50) + 50;
                    mListener.atualizarProgresso(realProgress, mContext.get().getString(R.string.enviandoLog));
                }

                @Override
                public void onError(int id, Exception ex) {
                    mListener.finalizou(false);
                }
            });

        } catch (Throwable throwable) {
            // Failures while preparing are logged and the listener gets finalizou(false).
            throwable.printStackTrace();
            mListener.finalizou(false);
        }

        return null;
    }

    /**
     * True while the upload observer reports IN_PROGRESS or while the task's own background step
     * is still running.
     */
    public boolean estaUpando() {
        return (mUploadObserver != null && mUploadObserver.getState() == TransferState.IN_PROGRESS) || getStatus() == Status.RUNNING;
    }

    public interface EnviarLogS3Listener {
        void finalizou(boolean sucesso);
        void atualizarProgresso(int progresso, String acao);
    }

    /**
     * Implemented in the native library loaded by the static block below. A failed load throws
     * when the class is initialized.
     */
    public native String getAWSAccessKeyId();
    public native String getAWSSecretKey();
    static {
        System.loadLibrary("chaves");
    }
}
