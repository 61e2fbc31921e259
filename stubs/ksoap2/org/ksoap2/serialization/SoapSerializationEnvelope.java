/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not served by any
 * registry here). Writes a SoapObject / KvmSerializable tree as the Body content and parses a
 * response Body back into SoapObject and SoapPrimitive nodes, or into a SoapFault.
 * The writers call each other through overridable methods (writeBody -> writeElement ->
 * writeObjectBodyWithAttributes -> writeObjectBody -> writeProperty -> writeElement ...), so a
 * subclass that overrides one of them changes every level that goes through it.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An envelope whose body is an object tree.
 * <p>
 * Writing: {@link #bodyOut} becomes the single element inside Body, named by
 * {@link #getInfo(Object, Object)}; SoapObject attributes go into its start tag; each property
 * becomes a child element named by its {@link PropertyInfo}; KvmSerializable values recurse and
 * other values are written as text.
 * <p>
 * Parsing: the first element inside Body becomes {@link #bodyIn}. An element with child elements,
 * or with attributes and no text, becomes a {@link SoapObject} (properties named by the children's
 * local names, attributes by their local names); any other element becomes a
 * {@link SoapPrimitive} holding its text; an element marked xsi:nil gives null. A Fault in the
 * envelope namespace becomes a {@link SoapFault}.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Table handed to {@link KvmSerializable#getPropertyInfo}. */
    public Hashtable properties = new Hashtable();
    /** When set, the body element is written in the default namespace (xmlns="..."). */
    public boolean dotNet;
    /** When set, null properties are left out instead of being written as nil elements. */
    public boolean skipNullProperties;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * Sets the object written inside Body.
     */
    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null) {
            return;
        }
        Object[] qName = getInfo(null, bodyOut);
        String namespace = (String) qName[0];
        if (dotNet && namespace != null && namespace.length() > 0) {
            writer.setPrefix("", namespace);
        }
        writer.startTag(namespace, (String) qName[1]);
        writeElement(writer, bodyOut, null, qName[3]);
        writer.endTag(namespace, (String) qName[1]);
    }

    /**
     * Describes how a value is named on the wire: {namespace, name, id, marshal}. SoapObject and
     * SoapPrimitive values give their own namespace and name; strings, numbers and booleans give
     * their XML Schema type; other objects give no namespace and their class's simple name. This
     * stand-in has no id references and no custom marshals, so id and marshal are always null.
     *
     * @param type used in place of the instance when the instance is null (a Class)
     */
    public Object[] getInfo(Object type, Object instance) {
        if (instance instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) instance;
            return new Object[] {soapObject.namespace, soapObject.name, null, null};
        }
        if (instance instanceof SoapPrimitive) {
            SoapPrimitive primitive = (SoapPrimitive) instance;
            return new Object[] {primitive.namespace, primitive.name, null, null};
        }
        Object subject = instance != null ? instance.getClass() : type;
        if (subject == String.class) {
            return new Object[] {xsd, "string", null, null};
        }
        if (subject == Integer.class) {
            return new Object[] {xsd, "int", null, null};
        }
        if (subject == Long.class) {
            return new Object[] {xsd, "long", null, null};
        }
        if (subject == Boolean.class) {
            return new Object[] {xsd, "boolean", null, null};
        }
        if (subject == Double.class) {
            return new Object[] {xsd, "double", null, null};
        }
        if (subject == Float.class) {
            return new Object[] {xsd, "float", null, null};
        }
        String name = subject instanceof Class ? ((Class<?>) subject).getSimpleName() : null;
        return new Object[] {null, name, null, null};
    }

    /**
     * Writes the content of an element that is already open: a SoapObject with its attributes,
     * another KvmSerializable property by property, anything else as text.
     *
     * @param type    the property's description, or null
     * @param marshal the marshal from {@link #getInfo}; always null in this stand-in
     */
    protected void writeElement(XmlSerializer writer, Object element, PropertyInfo type, Object marshal)
            throws IOException {
        if (element instanceof SoapObject) {
            writeObjectBodyWithAttributes(writer, (SoapObject) element);
        } else if (element instanceof KvmSerializable) {
            writeObjectBody(writer, (KvmSerializable) element);
        } else {
            writer.text(element.toString());
        }
    }

    /**
     * Writes the object's attributes into the open start tag, then its properties.
     */
    public void writeObjectBodyWithAttributes(XmlSerializer writer, SoapObject obj) throws IOException {
        obj.writeAttributes(writer);
        writeObjectBody(writer, obj);
    }

    /**
     * Writes each property as a child element, then the inner text. Transient properties and
     * NullSkip values are left out, and so are nulls when {@link #skipNullProperties} is set. A
     * property without a name is named after its value (see {@link #getInfo}).
     */
    public void writeObjectBody(XmlSerializer writer, KvmSerializable obj) throws IOException {
        int count = obj.getPropertyCount();
        for (int i = 0; i < count; i++) {
            PropertyInfo info = new PropertyInfo();
            obj.getPropertyInfo(i, properties, info);
            Object value = obj.getProperty(i);
            if ((info.flags & PropertyInfo.TRANSIENT) != 0 || value == SoapPrimitive.NullSkip
                    || (value == null && skipNullProperties)) {
                continue;
            }
            String namespace = info.namespace;
            String name = info.name;
            if (name == null || name.length() == 0) {
                Object[] qName = getInfo(info.type, value);
                name = (String) qName[1];
                if (namespace == null) {
                    namespace = (String) qName[0];
                }
            }
            writer.startTag(namespace, name);
            writeProperty(writer, value, info);
            writer.endTag(namespace, name);
        }
        if (obj.getInnerText() != null) {
            writer.text(obj.getInnerText());
        }
    }

    /**
     * Writes one property value inside its open element; a null or NullNilElement value is marked
     * nil with the XML Schema instance attribute.
     */
    protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo type) throws IOException {
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            writer.attribute(xsi, version == VER10 ? "null" : "nil", "true");
        } else {
            writeElement(writer, obj, type, getInfo(null, obj)[3]);
        }
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            Object element;
            if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                element = fault;
            } else {
                element = readElement(parser);
            }
            if (bodyIn == null) {
                bodyIn = element;
            }
            parser.nextTag();
        }
    }

    /**
     * Reads the element the parser stands on, up to and including its end tag.
     */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(xsi, version == VER10 ? "null" : "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            parser.nextText();
            return null;
        }
        SoapObject soapObject = null;
        if (parser.getAttributeCount() > 0) {
            soapObject = new SoapObject(namespace, name);
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                soapObject.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                        parser.getAttributeValue(i));
            }
        }
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                break;
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (soapObject == null) {
                    soapObject = new SoapObject(namespace, name);
                }
                hasChildren = true;
                PropertyInfo child = new PropertyInfo();
                child.namespace = parser.getNamespace();
                child.name = parser.getName();
                child.value = readElement(parser);
                soapObject.addProperty(child);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in " + name, parser, null);
            }
        }
        if (hasChildren || (soapObject != null && text.toString().trim().length() == 0)) {
            return soapObject;
        }
        return new SoapPrimitive(namespace, name, text.toString());
    }
}
