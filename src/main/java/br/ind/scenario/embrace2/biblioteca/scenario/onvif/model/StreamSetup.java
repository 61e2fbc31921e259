package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The StreamSetup indicates if the requested stream should be sent over UDP or RTSP/TCP. StreamSetup is a complex type that looks like the following:
 * <ul>
 * <li>Stream String: Defines the stream properties.</li>
 * <li>Transport Transport: The transport protocol that is used.</li>
 * </ul>
 */
public class StreamSetup implements KvmSerializable {

	/**
	 * Defines the stream properties.
	 */
	protected String stream;
	/**
	 * The transport protocol that is used.
	 */
	protected Transport transport;

	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public Transport getTransport() {
		return transport;
	}

	public void setTransport(Transport transport) {
		this.transport = transport;
	}

	@Override
	public Object getProperty(int index) {
		// Index 0 is Stream and index 1 is Transport, matching setProperty and getPropertyInfo.
		switch (index) {
		case 0:
			return stream;
		case 1:
			return transport;
		}
		// Indices outside 0 to 1 yield null.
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
			stream = property.toString();
			break;
		case 1:
			transport = (Transport) property;
			break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			// Marshaller declares the "tt" prefix only when the root request has more than one
			// declared field. Without that declaration these names are written undeclared.
			info.name = "tt:Stream";
			break;
		case 1:
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "tt:Transport";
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
