/*
 * Mutable pair of a switch and a level with value equality over both fields, so a caller can keep
 * a copy as a snapshot while the original is edited and compare the two afterwards.
 */
package br.ind.scenario.embrace2.cat.factory.customviews.lightness;

import java.util.Objects;

/**
 * Holds the luminosity switch (enable) and the brightness level (value) that LightnessView edits
 * in place.
 */
public class LightnessValues {

    private boolean enable;
    private int value;

    public LightnessValues(boolean enable, int value) {
        this.enable = enable;
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Both fields are primitives, so the copy shares nothing with this instance.
     */
    public LightnessValues clonar() {
        return new LightnessValues(enable, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // LightnessValues.
        if (o == null || getClass() != o.getClass()) return false;
        LightnessValues that = (LightnessValues) o;
        return enable == that.enable && value == that.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enable, value);
    }
}
