package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A point-to-point connection that a client can use for sending messages directly to a remote party (represented by a URL, for example). A <tt>SOAPConnection</tt>
 * object is a client-side connection, which means that it goes from the client directly to the server. Both the method call and the response are done over the same
 * connection.
 */
public class SOAPConnection extends HttpTransportSE {

	public SOAPConnection(String url) {
		super(url);
		// Keeps the request and response dumps on the transport for inspection.
		debug = true;
		// Prepends a UTF-8 XML declaration to each request.
		setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	/**
	 * Sends the message and blocks until a response is received.
	 * 
	 * @param request The message to be sent.
	 * @return The response.
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public Object call(SOAPMessage request) throws IOException, XmlPullParserException {
		// super.call parses the response into request.bodyIn, which post then returns.
		super.call("", request);
		return post(request);
	}

	/**
	 * Returns whatever super.call left in bodyIn.
	 */
	Object post(SOAPMessage request) throws SoapFault {
		return request.bodyIn;
	}
}
