/*
 * Loads a CATTemplate off the UI thread by passing a key and a model id to the system manager
 * singleton's XML loader, and returns it as the task result.
 */
package br.ind.scenario.embrace2.cat;

import android.content.Context;
import android.os.AsyncTask;

import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

public class LoadCATTemplateTask extends AsyncTask<String, Void, CATTemplate> {
    private final Context context;

    public LoadCATTemplateTask(Context context) {
        this.context = context;
    }

    @Override
    protected CATTemplate doInBackground(String... strings) {
        // Both a key and a model id are required. With fewer than two arguments the task yields
        // null and does not call the loader.
        if(strings.length < 2){
            return null;
        }

        final String key = strings[0];
        final String modelId = strings[1];

        return GerenciadorSistema.getInstancia().carregaXMLCat(context, key, modelId);
    }
}
