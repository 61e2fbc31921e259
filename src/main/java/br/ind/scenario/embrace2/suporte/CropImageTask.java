/*
 * Corrects the rotation of one image file on a background thread while a progress dialog showing
 * the "aguarde" string is on screen, then closes that dialog and notifies the listener.
 * onPreExecute creates the dialog that onPostExecute cancels, so both must run through the normal
 * AsyncTask execute cycle.
 */
package br.ind.scenario.embrace2.suporte;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.ind.scenario.embrace2.R;

import java.io.File;

public class CropImageTask extends AsyncTask<File, Void, File> {
    private ProgressDialog dialog;
    private Context context;
    private CropImageListener listener;

    public CropImageTask(Context context, CropImageListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(context, "", context.getString(R.string.aguarde), true);
    }

    @Override
    protected File doInBackground(File... params) {
        // Only the first file passed to execute is processed and any further ones are ignored;
        // calling execute with no file throws ArrayIndexOutOfBoundsException here.
        Suporte.getInstancia().fixImageRotation(params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(File file) {
        dialog.cancel();
        // onFinish receives no file, so a caller that needs the file must keep its own reference
        // to it.
        listener.onFinish();
    }

    public interface CropImageListener {
        void onFinish();
    }

}
