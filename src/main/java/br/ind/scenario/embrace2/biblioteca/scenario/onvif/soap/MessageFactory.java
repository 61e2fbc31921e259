package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

 /** Factory class for {@link SOAPMessage} objects. */
public class MessageFactory {

	private static MessageFactory instance;
	private static int version;

	/**
	 * Returns the shared message factory. The SOAP version is taken from the first call only.<br />
	 * To create a factory object that produces
	 * envelopes for SOAP 1.1 messages, you pass <tt>SoapEnvelope.VER11</tt> as the parameter.
	 * <pre>MessageFactory mf = MessageFactory.newInstance(SoapEnvelope.VER11);</pre>
	 * 
	 * For SOAP 1.2 messages, you call <code>newInstance(SoapEnvelope.VER12)</code>.
	 * 
	 * @param version SoapVersion constant Version {@link org.ksoap2.SoapEnvelope#VER10} or greater.
	 * @return A message factory for this version of SOAP.
	 * 
	 */
	public static synchronized MessageFactory newInstance(int version) {
		// The version is stored only on the first call. Later calls return the same factory and
		// ignore their argument.
		if (instance == null) {
			instance = new MessageFactory();

			MessageFactory.version = version;
		}

		return instance;
	}

	/**
	 * Creates a new message.
	 * 
	 * @return A new message.
	 */
	public SOAPMessage createMessage() {
		// Every message uses the version captured by the first newInstance call.
		return new SOAPMessage(version);
	}
}
