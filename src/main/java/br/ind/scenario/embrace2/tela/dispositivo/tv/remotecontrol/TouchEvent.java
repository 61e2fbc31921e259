/*
 * An immutable value pairing a TvFeatureType with a repeat count, which TouchPadView builds and
 * sends to its OnTVTouchListener. The amount is 1 for clicks, holds, single steps and mode
 * changes. For swipes it is 2 when a step came within 50 ms of the last one, otherwise 1.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv.remotecontrol;

import br.ind.scenario.embrace2.tela.dispositivo.tv.TvFeatureType;

import java.util.Objects;

/**
 * Encapsula o tipo do evento e a quantidade de vezes.
 */
public class TouchEvent {
    private final TvFeatureType eventType;
    private final int amount;

    private TouchEvent(TvFeatureType eventType, int amount) {
        this.eventType = eventType;
        this.amount = amount;
    }

    public static TouchEvent newInstance(TvFeatureType eventType, int amount) {
        return new TouchEvent(eventType, amount);
    }

    public TvFeatureType getEventType() {
        return eventType;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TouchEvent that = (TouchEvent) o;
        // Enum constants are singletons, so == compares the event types correctly.
        return amount == that.amount &&
                eventType == that.eventType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventType, amount);
    }
}
