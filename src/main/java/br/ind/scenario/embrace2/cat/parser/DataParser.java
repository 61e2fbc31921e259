/*
 * Base for values bound to a form component. Each subclass reads its value from a view, copies it,
 * encodes it to bytes, and renders it as text. addBytes appends this component's record to a
 * growing buffer: the component id as a short, followed by the subclass's bytes.
 */
package br.ind.scenario.embrace2.cat.parser;

import android.content.Context;
import android.view.View;

import br.ind.scenario.embrace2.cat.models.components.Component;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.IOException;

public abstract class DataParser<T> {
    private final int componentId;
    private T value;

    public DataParser(int componentId, T value) {
        this.componentId = componentId;
        this.value = value;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public abstract DataParser<T> copyData();

    protected abstract byte[] getBytes();

    public byte[] addBytes(byte[] bytes) {
        try {
            // The id is narrowed to a short, so an id of 40000 wraps to a negative value. On
            // IOException an empty array is returned, which also drops the bytes passed in.
            return SuporteNET.concatenar(bytes, SuporteNET.shortToBytes((short) componentId), getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public abstract void setValue(View componentView);

    public boolean valueIsEqual(Object otherValue) {
        // Uses the stored value's equals, so a null stored value throws NullPointerException.
        return value.equals(otherValue);
    }

    public abstract String toString(Context context, Component component, int index);
}
