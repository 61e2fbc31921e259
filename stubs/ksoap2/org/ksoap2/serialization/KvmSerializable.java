/*
 * Stand-in for org.ksoap2.serialization.KvmSerializable (ksoap2 is not served by any registry
 * here). An object that the serialization envelope writes as a sequence of indexed properties.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object written by {@link SoapSerializationEnvelope} property by property: indices run from 0
 * to {@link #getPropertyCount()} - 1, and {@link #getPropertyInfo} names each one.
 */
public interface KvmSerializable {

    /** The value of the property at the index. */
    Object getProperty(int index);

    /** The number of properties. */
    int getPropertyCount();

    /** Sets the value of the property at the index. */
    void setProperty(int index, Object value);

    /**
     * Fills in the name, namespace, type and flags of the property at the index.
     *
     * @param properties the envelope's properties table
     */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    /** Text written after the properties, or null for none. */
    String getInnerText();

    /** Sets the text written after the properties. */
    void setInnerText(String text);
}
