package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

 /** Defines the SOAPBody object for a {@link org.ksoap2.serialization.SoapSerializationEnvelope}. */
public class SOAPBody {

	private SOAPMessage envelope;

	public SOAPBody(SOAPMessage envelope) {
		this.envelope = envelope;
	}

	/**
	 * Adds the XML document to the message body.
	 * 
	 * @param doc The XML document to be added.
	 */
	public void addDocument(Document doc) {
		// Replaces any earlier body, so a message carries one document.
		envelope.setOutputSoapObject(doc);
	}
}
