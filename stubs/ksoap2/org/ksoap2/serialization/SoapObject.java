/*
 * Stand-in for org.ksoap2.serialization.SoapObject (ksoap2 is not served by any registry here).
 * A named XML element with attributes and an ordered list of child properties. Requests are built
 * from it, and SoapSerializationEnvelope parses every response element that has child elements
 * into one.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * An element with a namespace and name, attributes and properties. Properties keep their order
 * and may repeat a name; lookups by name give the first match.
 */
public class SoapObject implements KvmSerializable {

    protected String namespace;
    protected String name;

    private final List<PropertyInfo> properties = new ArrayList<>();
    private final List<Attribute> attributes = new ArrayList<>();
    private String innerText;

    public SoapObject() {
        this("", "");
    }

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Appends a property; its value is {@link PropertyInfo#value}.
     */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    @Override
    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /**
     * The value of the first property with the name.
     *
     * @throws RuntimeException when there is no such property
     */
    public Object getProperty(String name) {
        PropertyInfo info = findProperty(name);
        if (info == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        return info.value;
    }

    public boolean hasProperty(String name) {
        return findProperty(name) != null;
    }

    @Override
    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        properties.get(index).value = value;
    }

    /**
     * Copies the stored description of the property at the index into info.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        PropertyInfo stored = this.properties.get(index);
        info.name = stored.name;
        info.namespace = stored.namespace;
        info.flags = stored.flags;
        info.multiRef = stored.multiRef;
        info.type = stored.type;
        info.value = stored.value;
    }

    @Override
    public String getInnerText() {
        return innerText;
    }

    @Override
    public void setInnerText(String text) {
        innerText = text;
    }

    /**
     * Adds an attribute without a namespace. The name is written as given, so "xmlns:p" declares
     * a prefix.
     */
    public void addAttribute(String name, Object value) {
        addAttribute(null, name, value);
    }

    void addAttribute(String namespace, String name, Object value) {
        attributes.add(new Attribute(namespace, name, value));
    }

    /**
     * The value of the first attribute with the (local) name.
     *
     * @throws RuntimeException when there is no such attribute
     */
    public Object getAttribute(String name) {
        for (Attribute attribute : attributes) {
            if (name.equals(attribute.name)) {
                return attribute.value;
            }
        }
        throw new RuntimeException("illegal attribute: " + name);
    }

    /**
     * Writes the attributes into the start tag the writer has just opened.
     */
    void writeAttributes(XmlSerializer writer) throws IOException {
        for (Attribute attribute : attributes) {
            writer.attribute(attribute.namespace, attribute.name, String.valueOf(attribute.value));
        }
    }

    private PropertyInfo findProperty(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    private static final class Attribute {
        final String namespace;
        final String name;
        final Object value;

        Attribute(String namespace, String name, Object value) {
            this.namespace = namespace;
            this.name = name;
            this.value = value;
        }
    }
}
