/*
 * Device identified by its IP address, with a signal level that can be changed after creation.
 * Equality and hashing use only the address.
 */
package br.ind.scenario.embrace2.wifi.model;

import java.net.InetAddress;
import java.util.Objects;

public class DeviceEmbrace {

    private final InetAddress ip;

    private SIGNAL SIGNAL;

    public DeviceEmbrace(InetAddress ip, SIGNAL SIGNAL) {
        this.ip = ip;
        this.SIGNAL = SIGNAL;
    }

    public InetAddress getIp() {
        return ip;
    }

    public br.ind.scenario.embrace2.wifi.model.SIGNAL getSIGNAL() {
        return SIGNAL;
    }

    /**
     * The signal is not part of equals or hashCode, so changing it leaves the object findable in
     * any hash set or map that already holds it.
     */
    public void setSIGNAL(br.ind.scenario.embrace2.wifi.model.SIGNAL SIGNAL) {
        this.SIGNAL = SIGNAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceEmbrace that = (DeviceEmbrace) o;
        return getIp().equals(that.getIp());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getIp());
    }

}
