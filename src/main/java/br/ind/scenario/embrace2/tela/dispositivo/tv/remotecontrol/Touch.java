/*
 * An immutable sample of one touch-pad coordinate, stamped with the wall-clock millisecond it was
 * created. TouchPadView compares two samples to get the distance moved and the time elapsed.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol;

import java.util.Objects;

/**
 * Algum tipo de toque para ser capturado no touch pad.
 */
public class Touch {

    private final float value;
    private final long time;

    private Touch(float value, long time) {
        this.value = value;
        this.time = time;
    }

    public static Touch newInstance(float value) {
        return new Touch(value, System.currentTimeMillis());
    }

    public float getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Touch touch = (Touch) o;
        // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, which keeps
        // equals consistent with the boxed Float in hashCode.
        return Float.compare(touch.value, value) == 0 &&
                time == touch.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, time);
    }
}
