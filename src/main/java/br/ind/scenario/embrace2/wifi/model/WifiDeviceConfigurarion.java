/*
 * ViewModel that holds the state of a device network-setup flow across screens. It stores the
 * target network name and password, the phone's current network, addressing choices (DHCP or
 * static IP, netmask and gateway), device identity (MAC, version, type, signal), a connectivity
 * callback and intermediate IP results. Other components fill and read these fields. Only two
 * members derive anything: the broadcast getter, which can be overridden by a system property, and
 * the comparison of the target network with the current one.
 */
package br.ind.scenario.embrace2.wifi.model;

import android.net.ConnectivityManager;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.objetos.DISPOSITIVOWIFI;

import java.util.Objects;

public class WifiDeviceConfigurarion extends ViewModel {

    /**
     * Network the device is to join. estaConfigurandoMesmaRede compares it with currentSSID.
     */
    private String SSID;
    private String passwod;

    /**
     * Network the phone is on now, as set by callers.
     */
    private String currentSSID;

    /**
     * Starts as true, so a fresh configuration uses DHCP until a caller turns it off.
     */
    private boolean DHCP = true;

    private String ip;
    private String netmask;
    private String gateway;
    private String broadCastIP;

    private ConnectivityManager.NetworkCallback networkCallback;

    private DISPOSITIVOWIFI DISPOSITIVOWIFI;

    private String mac, versao;
    private SIGNAL SIGNAL;

    private boolean mIncrementarIp;

    private Pair<String, String> currentMaskAndIp;
    private String resultIp;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPasswod() {
        return passwod;
    }

    public void setPasswod(String passwod) {
        this.passwod = passwod;
    }

    public boolean isDHCP() {
        return DHCP;
    }

    public void setDHCP(boolean DHCP) {
        this.DHCP = DHCP;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getBroadCastIP() {
        // When the JVM system property embrace.wifimodule.broadcast is set, its value is returned
        // instead of the stored one. Otherwise the stored value is returned, which may be null.
        // While the property is set, setBroadCastIP has no visible effect.
        return System.getProperty("embrace.wifimodule.broadcast", broadCastIP);
    }

    public void setBroadCastIP(String broadCastIP) {
        this.broadCastIP = broadCastIP;
    }

    public ConnectivityManager.NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public DISPOSITIVOWIFI getDISPOSITIVOWIFI() {
        return DISPOSITIVOWIFI;
    }

    public void setDISPOSITIVOWIFI(DISPOSITIVOWIFI DISPOSITIVOWIFI) {
        this.DISPOSITIVOWIFI = DISPOSITIVOWIFI;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public br.ind.scenario.embrace2.wifi.model.SIGNAL getSIGNAL() {
        return SIGNAL;
    }

    public void setSIGNAL(br.ind.scenario.embrace2.wifi.model.SIGNAL SIGNAL) {
        this.SIGNAL = SIGNAL;
    }

    public boolean isIncrementarIp() {
        return mIncrementarIp;
    }

    public void setIncrementarIp(boolean incrementarIp) {
        mIncrementarIp = incrementarIp;
    }

    public Pair<String, String> getCurrentMaskAndIp() {
        return currentMaskAndIp;
    }

    public void setCurrentMaskAndIp(Pair<String, String> currentMaskAndIp) {
        this.currentMaskAndIp = currentMaskAndIp;
    }

    public String getResultIp() {
        return resultIp;
    }

    public void setResultIp(String resultIp) {
        this.resultIp = resultIp;
    }

    public String getCurrentSSID() {
        return currentSSID;
    }

    public void setCurrentSSID(String currentSSID) {
        this.currentSSID = currentSSID;
    }

    public boolean estaConfigurandoMesmaRede() { //compara com o SSID atual do cel conectado
        // Objects.equals treats two nulls as equal, so this returns true when neither name has
        // been set, and false when only one of them is set.
        return Objects.equals(SSID, this.currentSSID);
    }

}
