package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import org.kxml2.kdom.Element;

 /** Defines a SOAPHeader object for a {@link org.ksoap2.serialization.SoapSerializationEnvelope}. */
public class SOAPHeader extends SOAPElement {

	private SOAPMessage envelope;
	private Element[] header;

	public SOAPHeader(SOAPMessage envelope) {
		this.envelope = envelope;
		// A single slot, so setHeader always replaces the only header element.
		this.header = new Element[1];
	}

	/**
	 * Sets the header output element.
	 * 
	 * @param newValue To set the header output.
	 */
	public void setHeader(Element newValue) {
		header[0] = newValue;
	}

	/**
	 * Gets the header output, as set with {@link #setHeader(Element)}.
	 * 
	 * @return The header output.
	 */
	public Element[] getHeader() {
		return header;
	}
	
	public void setHeaderInEnvelope() {
		// Shares the array by reference, so a later setHeader also changes the envelope's
		// headerOut.
		this.envelope.headerOut = header;
	}
}
