/*
 * Immutable pairing of a Wi-Fi network name with a signal level. Equality and hashing use only the
 * name, so the same network reported twice with different signal levels counts as one entry in
 * hash-based collections.
 */
package br.ind.scenario.embrace2.wifi.model;

import java.util.Objects;

public class AccessPoint {

    private final String SSID;
    private final SIGNAL SIGNAL;

    public AccessPoint(String SSID, SIGNAL SIGNAL) {
        this.SSID = SSID;
        this.SIGNAL = SIGNAL;
    }

    public String getSSID() {
        return SSID;
    }

    public br.ind.scenario.embrace2.wifi.model.SIGNAL getSIGNAL() {
        return SIGNAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccessPoint that = (AccessPoint) o;
        return getSSID().equals(that.getSSID());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSSID());
    }
}
