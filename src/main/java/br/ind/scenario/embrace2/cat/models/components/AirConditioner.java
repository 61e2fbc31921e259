/*
 * Decodes an air-conditioner payload into a parser for the screen and picks the next section from
 * its view. Component.getDataParser strips the two-byte id and checks the four-byte minimum before
 * calling getOwnDataParser. The count of bytes that getOwnDataParser reports as read then trims
 * the buffer for the next component.
 */
package br.ind.scenario.embrace2.cat.models.components;

import android.util.Pair;
import android.view.View;

import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerValues;
import br.ind.scenario.embrace2.cat.factory.customviews.airconditioner.AirConditionerView;
import br.ind.scenario.embrace2.cat.parser.AirConditionerParser;
import br.ind.scenario.embrace2.cat.parser.DataParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AirConditioner extends Component implements Serializable {
    private static final long serialVersionUID = -6807259446092295123L;
    /**
     * Both section ids are only returned by the getters; getOwnNextSection reads the next section
     * from the view instead.
     */
    private final int nextSectionWhenHeat;
    private final int nextSectionWhenCool;

    public AirConditioner(int id, boolean flowController, int nextSectionWhenHeat, int nextSectionWhenCool) {
        super(id, flowController);
        this.nextSectionWhenHeat = nextSectionWhenHeat;
        this.nextSectionWhenCool = nextSectionWhenCool;
    }

    @Override
    protected void updateValue(Component upComponent) {
    }

    @Override
    public Integer getOwnNextSection(View view) {
        // A view of any other type makes the cast fail, which gives null, so no section is chosen.
        try {
            AirConditionerView airConditionerView = (AirConditionerView)view;
            return airConditionerView.getNextSection();
        } catch (ClassCastException ex) {
            return null;
        }
    }

    public int getNextSectionWhenHeat() {
        return nextSectionWhenHeat;
    }

    public int getNextSectionWhenCool() {
        return nextSectionWhenCool;
    }

    /**
     * Montar o objeto apropriado para transportar o byte[] para a tela
     */
    @Override
    protected Pair<DataParser<?>, Integer> getOwnDataParser(byte[] data) {
        int pos_data = 0;

        byte heating_temperature                = data[pos_data]; pos_data++;
        byte energy_saving_heating_temperature  = data[pos_data]; pos_data++;
        byte cooling_temperature                = data[pos_data]; pos_data++;
        byte levels_count                       = data[pos_data]; pos_data++;

        // levels_count is a signed byte; this rejects a count larger than the bytes left after the
        // four-byte header, so the loop below cannot read past the end.
        if (levels_count > data.length - pos_data) {
            return null;
        }

        List<Byte> any_level = new ArrayList<>();
        int level_count = 0;
        while (level_count < levels_count)
        {
            // Example: data {h, e, c, 2, a, b, x} gives levels [a, b] and pos_data 6, which leaves
            // {x} for the next component.
            any_level.add(data[pos_data]); pos_data++;
            level_count++;
        }

        AirConditionerValues values = new AirConditionerValues(
                heating_temperature,
                energy_saving_heating_temperature,
                cooling_temperature,
                any_level);

        return new Pair<>(new AirConditionerParser(getId(), values), pos_data);
    }

    /**
     * @return Tamanho mínimo dos dados deste Componente
     */
    @Override
    protected int getMinByteArraySize() {
        return 4;
    }

    @Override
    public boolean getStatusFromControlledVisibilityComponent(DataParser<?> dataParser) {
        return false;
    }
}
