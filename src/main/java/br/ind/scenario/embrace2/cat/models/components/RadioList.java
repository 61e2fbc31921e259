/*
 * Holds radio items and maps the selected value to a next section and to a visibility status for a
 * linked component. The selected value comes from the RecyclerView adapter when navigating or
 * validating, and from a four-byte integer when decoding. In each of these lookups the first item
 * whose value matches wins. Updates leave the item list unchanged.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.cat.factory.workers.RadioListWorker;
import br.ind.scenario.embrace2.cat.models.items.RadioItem;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.RadioListValueParser;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioList extends Component implements Serializable {
    private static final long serialVersionUID = -5912625517276301642L;
    private final List<RadioItem> radioItemList;

    /**
     * Starts with an empty item list, which is filled through addRadioItem.
     */
    public RadioList(int id, boolean flowController, boolean visibilityController, int controlledVisibilityComponentID) {
        super(id, flowController, visibilityController, controlledVisibilityComponentID);
        radioItemList = new ArrayList<>();
    }

    public void addRadioItem(RadioItem radioItem) {
        radioItemList.add(radioItem);
    }

    public List<RadioItem> getRadioItemList() {
        return radioItemList;
    }

    @Override
    public Integer getOwnNextSection(View view) {
        try {
            // A null adapter gives -1, which matches only an item whose value is -1;
            // Component.getNextSection has already checked the view tag.
            RadioListWorker.RadioListAdapter radioListAdapter = (RadioListWorker.RadioListAdapter) ((RecyclerView) view).getAdapter();

            // Selected RadioItem's value
            int value = (radioListAdapter != null) ? radioListAdapter.getSelectedRadioItemValue() : -1;

            for (RadioItem radioItem : radioItemList) {
                if (radioItem.getValue() != value) {
                    continue;
                }

                return radioItem.getNextSectionID();
            }

        } catch (ClassCastException ex) {
        }

        // Reached when no item matches or when the view is not a RecyclerView with this adapter
        // type.
        return null;
    }

    /**
     * @param recycledValue The recycledValue of this RadioItemList
     * @return recycledValue se existir na lista, senão o primeiro valor da lista ou -1 se vazia
     */
    public int getValidValue(int recycledValue) {
        // Example: with item values [5, 7], an input of 7 returns 7, an input of 9 returns 5, and
        // an empty list returns -1.
        for (RadioItem radioItem : radioItemList) {
            if (radioItem.getValue() == recycledValue) {
                return recycledValue;
            }
        }

        return (radioItemList.isEmpty() ?  -1 : radioItemList.get(0).getValue());
    }

    /**
     * Never update the id
     * @param upComponent
     */
    @Override
    protected void updateValue(Component upComponent) {

    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        try {
            // A parser of another type, or a value with no matching item, yields true.
            int value = ((RadioListValueParser) dataParser).getValue();
            for (RadioItem radioItem : radioItemList) {
                if (radioItem.getValue() != value) {
                    continue;
                }

                return radioItem.isControlledVisibilityComponentStatus();
            }
        } catch (ClassCastException ex) {
        }

        return true;
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // bytesToInt reads the first four bytes, the minimum size, and those four bytes are
        // reported as consumed.
        return new Pair<>(new RadioListValueParser(getId(), SuporteNET.bytesToInt(Arrays.copyOfRange(data, 0, getMinByteArraySize()))), getMinByteArraySize());
    }

    @Override
    public Pair<Boolean, String> isValid(View view) {
        try {
            Integer tagValue = ((Integer)view.getTag());
            if (tagValue != getId()) {
                return super.isValid(view);
            }

            RecyclerView recyclerView = (RecyclerView) view;
            RadioListWorker.RadioListAdapter adapter = (RadioListWorker.RadioListAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return super.isValid(view);
            }

            // A negative selected value means nothing is selected, which fails validation with a
            // message. A wrong tag, a missing adapter or any exception lets validation pass.
            if (adapter.getSelectedRadioItemValue() < 0) {
                return new Pair<>(false, view.getContext().getString(R.string.cat_nenhum_item_selecionado));
            }

        } catch (Throwable ex) {
        }

        return super.isValid(view);
    }

    @Override
    protected int getMinByteArraySize() {
        return 4;
    }
}
