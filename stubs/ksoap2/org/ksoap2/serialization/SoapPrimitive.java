/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (ksoap2 is not served by any registry
 * here). A simple value read from a response: an element that has text and no child elements.
 * Also provides the two marker values the writers compare against.
 */
package org.ksoap2.serialization;

/**
 * A named text value. {@link #toString()} gives the text.
 */
public class SoapPrimitive {

    /** Marker value: the property is left out of the output. */
    public static final SoapPrimitive NullSkip = new SoapPrimitive(null, null, null);
    /** Marker value: the property is written as an element marked nil. */
    public static final SoapPrimitive NullNilElement = new SoapPrimitive(null, null, null);

    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    /**
     * The text of the element.
     */
    @Override
    public String toString() {
        return value;
    }
}
