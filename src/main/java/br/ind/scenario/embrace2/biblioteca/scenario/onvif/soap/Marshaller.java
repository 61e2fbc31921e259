package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Converts a request object into its SOAP document representation.
 */
public class Marshaller {

	/**
	 * Marshal the content tree rooted at <tt>object</tt> into <tt>document</tt>.
	 * 
	 * @param object
	 *            The root of the processed objects.
	 * @param document
	 *            The <tt>Document</tt> that will be used to fill the content tree rooted at <tt>object</tt> into <tt>document</tt>.
	 */
	public void marshal(Object object, Document document) {
		// The element is named after the class's simple name, so renaming a request class changes
		// the operation that is sent.
		document.addChildElement("trt", object.getClass().getSimpleName());
		document.addNamespace("trt", "http://www.onvif.org/ver10/media/wsdl");
		// getDeclaredFields counts only this class's own fields. A request with one field or none
		// gets no "tt" namespace and no content.
		if (object.getClass().getDeclaredFields().length > 1) {
			document.addNamespace("tt", "http://www.onvif.org/ver10/schema");
			PropertyInfo info = new PropertyInfo();
			info.setValue(object);
			info.setType(object.getClass());
			document.addProperty(info);
		}
	}
}
