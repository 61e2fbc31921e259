/*
 * Stand-in for org.ksoap2.serialization.PropertyInfo (ksoap2 is not served by any registry here).
 * Describes one property of a KvmSerializable or SoapObject: name, namespace, type, flags and,
 * for SoapObject properties, the value.
 */
package org.ksoap2.serialization;

/**
 * The description of one property.
 */
public class PropertyInfo {

    /** Type of a property holding any object. */
    public static final Class<Object> OBJECT_CLASS = Object.class;
    /** Type of a property holding a string. */
    public static final Class<String> STRING_CLASS = String.class;
    /** Flag: the property is not written. */
    public static final int TRANSIENT = 1;

    /** Element name; null writes the value without a wrapping element. */
    public String name;
    /** Element namespace, or null. */
    public String namespace;
    /** Combination of flags such as {@link #TRANSIENT}. */
    public int flags;
    /** Whether the value is written as a reference instead of inline. */
    public boolean multiRef;
    /** The declared type, usually a Class. */
    public Object type = OBJECT_CLASS;
    /** The value, for properties kept in a {@link SoapObject}. */
    public Object value;

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
