package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

/** A factory for creating SOAPConnection objects. */
public class SOAPConnectionFactory {

	private static SOAPConnectionFactory instance;

	/**
	 * Returns the shared instance of the <tt>SOAPConnectionFactory</tt>, creating it on first use.
	 * 
	 * @return The <tt>SOAPConnectionFactory</tt> instance.
	 */
	public static synchronized SOAPConnectionFactory newInstance() {
		// synchronized ensures that concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new SOAPConnectionFactory();
		}

		return instance;
	}

	/**
	 * Create a new connection with the default connection factory.
	 * 
	 * @param url The url of Web Service.
	 * @return The new connection.
	 */
	public SOAPConnection createConnection(String url) {
		// Builds a fresh connection on every call and caches nothing.
		return new SOAPConnection(url);
	}
}
