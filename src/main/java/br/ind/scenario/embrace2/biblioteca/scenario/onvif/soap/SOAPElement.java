/*
 * Builds each child element with its prefix joined into the name as prefix:name, and no namespace
 * URI.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import org.kxml2.kdom.Element;

public class SOAPElement extends Element {

	@SuppressWarnings("unused")
	private String prefix;

	@Override
	public Element createElement(String prefix, String name) {
		return super.createElement(null, prefix + ":" + name);
	}
}
