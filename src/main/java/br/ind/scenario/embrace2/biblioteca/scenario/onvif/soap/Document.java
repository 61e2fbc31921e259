package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import org.ksoap2.serialization.SoapObject;

/**
 * The Document represents the XML document itself.
 */
public class Document extends SoapObject {

	/**
	 * Sets the qualified name of this Document node from the given prefix and local name.
	 * 
	 * @param prefix
	 *            The prefix of this node's namespace.
	 * @param localName
	 *            The local name of this node.
	 */
	public void addChildElement(String prefix, String localName) {
		// Replaces this node's name instead of adding a child, so a second call overwrites the
		// first. For example, "trt" and "GetStreamUri" give "trt:GetStreamUri".
		name = prefix + ":" + localName;
	}

	/**
	 * Associates an object with a namespace.
	 * 
	 * @param prefix
	 *            The prefix to be associated with the namespace
	 * @param nsURI
	 *            The URI of the namespace
	 */
	public void addNamespace(String prefix, String nsURI) {
		// Written as an ordinary attribute, for example "xmlns:trt".
		super.addAttribute("xmlns:" + prefix, nsURI);
	}
}
