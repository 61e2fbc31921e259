/*
 * Holds a list's check items and decodes a length-prefixed run of boolean flags. When an interlock
 * id of zero or more is set, isValid also requires at least one item to be selected in the
 * RecyclerView tagged with this component's id. Component.update copies items only from a
 * component with the same source id.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.workers.CheckListWorker;
import br.ind.scenario.embrace2.cat.models.items.CheckItem;
import br.ind.scenario.embrace2.cat.parser.CheckListParser;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckList extends Component implements Serializable {
    private static final long serialVersionUID = 7073947048968874294L;
    private final List<CheckItem> checkItemList;

    public CheckList(int id, int sourceId, boolean flowController, int idInterlock) {
        super(id, sourceId, flowController, idInterlock);
        checkItemList = new ArrayList<>();
    }

    @Override
    protected void updateValue(Component upComponent) {
        // Clears and refills the existing list, so the reference handed out by getCheckItemList
        // stays current; a non-CheckList argument leaves the items unchanged.
        try {
            CheckList upCheckList = (CheckList) upComponent;
            checkItemList.clear();
            checkItemList.addAll(upCheckList.getCheckItemList());
        } catch (ClassCastException ex) {

        }
    }

    public void addCheckItem(CheckItem checkItem) {
        checkItemList.add(checkItem);
    }

    public List<CheckItem> getCheckItemList() {
        return checkItemList;
    }

    @Override
    public Pair<Boolean, String> isValid(View view) {
        // Bloqueio!
        if (getIdInterlock() < 0) {
            return super.isValid(view);
        }

        // Any failure here, such as a missing or non-Integer tag, a view that is not a
        // RecyclerView or another adapter type, is swallowed and the list counts as valid.
        try {
            // Verificar se aponta para quem quer deve ser !!!
            if (((Integer)view.getTag()) != getId()) {
                return super.isValid(view);
            }

            RecyclerView recyclerView = (RecyclerView) view;
            CheckListWorker.CheckListAdapter adapter = (CheckListWorker.CheckListAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return super.isValid(view);
            }

            if (adapter.getSelectedCount() == 0) {
                return new Pair<>(false, view.getContext().getString(R.string.cat_nenhum_item_selecionado));
            }

        } catch (Throwable ex) {
        }

        return super.isValid(view);
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // The count is unsigned, 0 to 255, and the check below needs count plus one bytes. For
        // example, {2, 1, 0, x} yields [true, false] with pos_data 3, which leaves {x}.
        int size = data[0] & 0xFF;
        if (data.length < size + 1) {
            return null;
        }

        int pos_data = 1;
        List<Boolean> result_values = new ArrayList<>();
        while (size > 0) {
            // Only a byte of 1 counts as true.
            boolean value = data[pos_data] == 1;
            result_values.add(value); pos_data++; size--;
        }

        return new Pair<>(new CheckListParser(getId(), result_values), pos_data);
    }

    @Override
    protected int getMinByteArraySize() {
        return 1;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }


}
