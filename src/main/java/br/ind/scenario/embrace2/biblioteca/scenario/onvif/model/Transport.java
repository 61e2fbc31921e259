package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The transport protocol that is used. It is used in the StreamSetup. Transport is a complex type that looks like the following:
 * <ul>
 * <li>Protocol String: Specifies the transport protocol.</li>
 * <li>Transport Tunnel: Optional element to describe further tunnel options.</li>
 * </ul>
 */
public class Transport implements KvmSerializable {

	/**
	 * Specifies the transport protocol.
	 */
	protected String protocol;

	/**
	 * Optional element to describe further tunnel options.
	 */
	protected Transport tunnel;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public Transport getTunnel() {
		return tunnel;
	}

	public void setTunnel(Transport tunnel) {
		this.tunnel = tunnel;
	}

	@Override
	public Object getProperty(int index) {
		// Index 1 is another Transport, so serialization recurses through tunnel until it reaches
		// one whose tunnel is null.
		switch (index) {
		case 0:
			return protocol;
		case 1:
			return tunnel;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object property) {
		switch (index) {
		case 0:
			// A null value throws NullPointerException here.
			protocol = property.toString();
			break;
		case 1:
			// Must be a Transport or null, otherwise this throws ClassCastException.
			tunnel = (Transport) property;
			break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			// Uses the "tt" prefix, which Marshaller declares.
			info.name = "tt:Protocol";
			break;
		case 1:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "tt:Tunnel";
			break;
		}
	}

	@Override
	public String getInnerText() {
		return null;
	}

	@Override
	public void setInnerText(String text) {
	}
}
