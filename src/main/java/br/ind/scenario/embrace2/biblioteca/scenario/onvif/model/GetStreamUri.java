package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request for a stream URI. GetStreamUri is a complex type that looks like the following:
 * <ul>
 * <li>StreamSetup StreamSetup: Defines how the stream should be sent.</li>
 * <li>ProfileToken String: The media profile to use.</li>
 * </ul>
 */
public class GetStreamUri implements KvmSerializable {

	/**
	 * The StreamSetup indicates if the stream should be sent over UDP or RTSP/TCP.
	 */
	protected StreamSetup streamSetup;
	/**
	 * The ProfileToken indicates the media profile to use.
	 */
	protected String profileToken;

	public String getProfileToken() {
		return profileToken;
	}

	public void setProfileToken(String profileToken) {
		this.profileToken = profileToken;
	}

	public StreamSetup getStreamSetup() {
		return streamSetup;
	}

	public void setStreamSetup(StreamSetup streamSetup) {
		this.streamSetup = streamSetup;
	}

	@Override
	public Object getProperty(int index) {
		// Index 0 is StreamSetup and index 1 is ProfileToken. This order must match setProperty
		// and getPropertyInfo, because the envelope walks indices 0 to getPropertyCount()-1.
		switch (index) {
		case 0:
			return streamSetup;
		case 1:
			return profileToken;
		}
		// Any index other than 0 or 1 yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of switch cases, or properties are skipped or read as null.
		return 2;
	}

	@Override
	public void setProperty(int index, Object property) {
		switch (index) {
		case 0:
			streamSetup = (StreamSetup) property;
			break;
		case 1:
			// A null value throws NullPointerException here.
			profileToken = property.toString();
			break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1,
			PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.OBJECT_CLASS;
			// The "trt" prefix is only declared by Marshaller on the document root.
			info.name = "trt:StreamSetup";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "trt:ProfileToken";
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
