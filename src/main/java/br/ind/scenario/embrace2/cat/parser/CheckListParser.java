/*
 * Holds one flag per check-list item, read from the CheckListWorker adapter of a RecyclerView. It
 * serializes the flags as a count byte followed by one byte per flag. toString casts the component
 * to CheckList and joins the labels of checked items with commas.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.cat.factory.workers.CheckListWorker;
import br.ind.scenario.embrace2.cat.models.components.CheckList;
import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckListParser extends DataParser<List<Boolean>> {

    public CheckListParser(int componentId, List<Boolean> value) {
        super(componentId, value);
    }

    @Override
    public DataParser<List<Boolean>> copyData() {
        // The copy gets a new list, so adding to or removing from it leaves this parser's list
        // unchanged.
        return new CheckListParser(getComponentId(), new ArrayList<>(getValue()));
    }

    @Override
    protected byte[] getBytes() {
        // Example: [true, false, true] encodes as 3, 1, 0, 1. If a concatenation throws, the error
        // is printed and that flag is left out.
        byte[] bytes = new byte[]{(byte) getValue().size()};
        for (Boolean b : getValue()) {
            try {
                bytes = SuporteNET.concatenar(bytes, new byte[]{(byte) (b ? 1 : 0)});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    @Override
    public void setValue(View componentView) {
        try {
            // A view that is not a RecyclerView, or an adapter of another type, throws
            // ClassCastException, which is ignored; a missing adapter also keeps the old value.
            CheckListWorker.CheckListAdapter checkListAdapter = (CheckListWorker.CheckListAdapter) ((RecyclerView)componentView).getAdapter();
            if (checkListAdapter == null) return;
            super.setValue(checkListAdapter.getResult());
        } catch (ClassCastException e) { /*ignore*/ }
    }

    @Override
    public String toString(Context context, Component component, int index) {
        try {
            CheckList checkList = (CheckList) component;
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < checkList.getCheckItemList().size(); i++) {
                // Items past the end of the stored list count as unchecked, so a shorter value
                // list does not throw.
                if (getValue().size() > i && getValue().get(i)) {
                    labels.append(checkList.getCheckItemList().get(i).getLabel()).append(", ");
                }
            }
            // Cutting at the last comma removes the trailing ", ", so "A, B, " becomes "A, B".
            String s = String.valueOf(labels);
            // nothing selected: no trailing separator to cut
            int end = s.lastIndexOf(",");
            return end < 0 ? "" : s.substring(0, end);
        } catch (ClassCastException e) { /*ignore*/
        }
        return "";
    }
}
