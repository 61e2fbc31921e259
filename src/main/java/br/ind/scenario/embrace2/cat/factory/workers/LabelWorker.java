/*
 * Gives label-style workers a shared text formatter that substitutes markers delimited by @ with
 * strings from the data parsers of the components they name. Each marker is looked up among all
 * section components of the template, and the matching parser renders it with the optional index.
 */
package br.ind.scenario.embrace2.cat.factory.workers;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.models.CATTemplate;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.util.List;
import java.util.regex.Matcher;

public abstract class LabelWorker<T extends View> extends ViewWorker<T> {
    private final static String CARACTERE_FILTER = "@";

    /**
     * Replaces each "@id@" or "@id:index@" marker with the value of the matching component's parser.
     */
    protected String getFormattedText(String text, List<DataParser<?>> dataParserList, Context context, CATTemplate catTemplate) {
        try {
            // Each pass searches again from the start of the updated text, so markers are handled
            // left to right; a lone @ without a partner ends the loop.
            while (text.contains(CARACTERE_FILTER)){
                int firstIndex = text.indexOf(CARACTERE_FILTER);
                int endIndex = text.indexOf(CARACTERE_FILTER, firstIndex+ 1);

                if (firstIndex < 0 || endIndex < 0) break;

                String filter = text.substring(firstIndex, endIndex + 1);

                // Example: "@12:3@" strips to "12:3", giving component id 12 and index 3, while
                // "@12@" gives index 0.
                String[] filterParams = filter.substring(1, filter.length() - 1).split(":");
                // A non-numeric id or index throws NumberFormatException, which ends formatting
                // and returns the text as replaced so far.
                int componentID = Integer.parseInt(filterParams[0]);
                int index = 0;
                if (filterParams.length > 1) {
                    index = Integer.parseInt(filterParams[1]);
                }

                boolean replaced = false;
                for (Component component : catTemplate.getAllSectionsComponents() ){
                    if (component.getId() == componentID){
                        replaced = true;
                        // quoteReplacement keeps any $ or \ in the parser output literal in the
                        // replaced text.
                        text = text.replaceFirst(filter, Matcher.quoteReplacement(getValueStringById(dataParserList, componentID, context, component, index)));
                        break;
                    }
                }
                // A marker whose id matches no component also stops the loop.
                if (!replaced) break;

            }
        }catch (NumberFormatException ignored){}

        return text;
    }


    private String getValueStringById(List<DataParser<?>> dataParserList, int id, Context context, Component component, int index) {
        for (DataParser<?> dataParser: dataParserList){
            if (dataParser.getComponentId() == id){
                return dataParser.toString(context, component, index);
            }
        }
        // A component with no parser makes its marker disappear.
        return "";
    }

}
