/*
 * Writes a SOAP envelope whose Envelope, Header and Body tags use the env prefix. write calls
 * writeHeader and then writeBody. writeBody resets multiRef, and writeProperty then uses that list
 * to number objects written by reference. getSOAPHeader and getSOAPBody return wrappers that set
 * headerOut and the outgoing body object on this envelope.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.onvif.soap;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/** SoapEnvelope support. */
public class SOAPMessage extends SoapSerializationEnvelope {

	Vector multiRef;
	private static final String HREF_LABEL = "";

	public SOAPMessage(int version) {
		super(version);
	}

	@Override
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("env", env);
		writer.startTag(env, "Envelope");
		// The Header tag is written even when there is nothing to put in it.
		writer.startTag(env, "Header");
		writeHeader(writer);
		writer.endTag(env, "Header");
		writer.startTag(env, "Body");
		writeBody(writer);
		writer.endTag(env, "Body");
		writer.endTag(env, "Envelope");
	}

	@Override
	public void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut == null) {
			return;
		}

		// The list starts again on each body write, so reference numbers start from the body
		// object at index 0.
		multiRef = new Vector();
		multiRef.addElement(bodyOut);
		Object[] qName = getInfo(null, bodyOut);
		// qName holds the namespace, name, id and PropertyInfo, in that order. When dotNet is set,
		// HREF_LABEL is used in place of the namespace.
		writer.startTag(dotNet ? HREF_LABEL : (String) qName[0], (String) qName[1]);
		writeElement(writer, bodyOut, null, qName[3]);
		writer.endTag(dotNet ? HREF_LABEL : (String) qName[0], (String) qName[1]);
	}

	@Override
	protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo type) throws IOException {
		// A null value gets only an xsi nil attribute on SOAP 1.2 or later, and an xsi null
		// attribute on earlier versions.
		if (obj == null || obj == SoapPrimitive.NullNilElement) {
			writer.attribute(xsi, version >= SoapEnvelope.VER12 ? "nil" : "null", "true");
		} else {
			Object[] qName = getInfo(null, obj);

			if (type.multiRef || qName[2] != null) {
				int i = multiRef.indexOf(obj);

				// An object seen before reuses its index. A new one is appended, so the next new
				// object after the body gets index 1 and is written as "#o1".
				if (i == -1) {
					i = multiRef.size();
					multiRef.addElement(obj);
				}

				writer.attribute(null, "", (qName[2] == null ? "#o" + i : "#" + qName[2]));
			} else {
				writeElement(writer, obj, null, qName[3]);
			}
		}
	}

	@Override
	public void writeObjectBody(XmlSerializer writer, KvmSerializable obj) throws IOException {
		int cnt = obj.getPropertyCount();
		PropertyInfo info = new PropertyInfo();

		for (int i = 0; i < cnt; i++) {
			Object prop = obj.getProperty(i);
			obj.getPropertyInfo(i, properties, info);
			// A nested SoapObject uses the property's name and namespace when they are non-empty,
			// and otherwise those returned by getInfo.
			if (prop instanceof SoapObject) {
				SoapObject so = (SoapObject) prop;
				Object[] qName = this.getInfo(null, so);
				String name;
				String namespace;

				if (info.name != null && info.name.length() > 0) {
					name = info.name;
				} else {
					name = (String) qName[1];
				}

				if (info.namespace != null && info.namespace.length() > 0) {
					namespace = info.namespace;
				} else {
					namespace = (String) qName[0];
				}

				writer.startTag(namespace, name);
				writeObjectBodyWithAttributes(writer, so);
				writer.endTag(namespace, name);
			} else if ((info.flags & PropertyInfo.TRANSIENT) == 0) {
				Object o = obj.getProperty(i);
				if (o != null && ((prop != null) || !skipNullProperties)
						&& o != SoapPrimitive.NullSkip) {
					if (info.name != null) {
						writer.startTag(info.namespace, info.name);
					}

					writeProperty(writer, o, info);
					if (info.name != null) {
						writer.endTag(info.namespace, info.name);
					}
				}
			}
		}

		// Inner text is written as CDATA after all the properties.
		if (obj.getInnerText() != null) {
			writer.cdsect(obj.getInnerText());
		}
	}

	/**
	 * Each call returns a new wrapper. Its header reaches headerOut only when setHeaderInEnvelope
	 * is called.
	 */
	public SOAPHeader getSOAPHeader() {
		return new SOAPHeader(this);
	}

	public SOAPBody getSOAPBody() {
		return new SOAPBody(this);
	}
}
