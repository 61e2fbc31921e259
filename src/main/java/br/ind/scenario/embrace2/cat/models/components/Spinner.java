/*
 * Holds a labelled spinner's items and decodes its selected value as a four-byte integer into a
 * SpinnerParser. Its items can be replaced through Component.update from a Spinner with the same
 * source id, and its visibility status is always false.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;

import br.ind.scenario.embrace2.cat.models.items.SpinnerItem;
import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.cat.parser.SpinnerParser;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spinner extends Component implements Serializable {
    private static final long serialVersionUID = 4963547374958958876L;
    private final String label;
    private final List<SpinnerItem> spinnerItems;

    public Spinner(int id, int sourceId, boolean flowController, String label) {
        // Uses the constructor that takes a source id, so update can match it; the interlock stays
        // at -1.
        super(id, sourceId, flowController);
        this.label = label;
        spinnerItems = new ArrayList<>();
    }

    /**
     * Never update the id !!!
     * Atualizar o conteúdo do spinnerItems e nunca a referencia...
     */
    @Override
    protected void updateValue(Component upComponent) {
        // Refilling in place keeps any list obtained from getSpinnerItems showing the new items; a
        // non-Spinner argument leaves the items as they are.
        try {
            Spinner upSpinner = (Spinner) upComponent;
            spinnerItems.clear();
            spinnerItems.addAll(upSpinner.getSpinnerItems());
        } catch (ClassCastException ex) {

        }
    }

    public void addSpinnerItem(SpinnerItem spinnerItem) {
        spinnerItems.add(spinnerItem);
    }

    public List<SpinnerItem> getSpinnerItems() {
        return spinnerItems;
    }

    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        // bytesToInt reads the first four bytes, the minimum size checked by getDataParser, and
        // all four are reported as consumed.
        return new Pair<>(new SpinnerParser(getId(), SuporteNET.bytesToInt(Arrays.copyOfRange(data, 0, getMinByteArraySize()))), getMinByteArraySize());
    }

    public String getLabel() {
        return label;
    }

    @Override
    protected int getMinByteArraySize() {
        return 4;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }
}
