/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry here).
 * It holds the SOAP version with its namespaces, the outgoing body and header and the parsed
 * incoming body, and it writes and reads the Envelope/Header/Body frame. Subclasses write and read
 * what goes inside Body.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP envelope of a given version. The version picks the envelope, encoding and schema
 * namespaces that {@link #write(XmlSerializer)} uses and that {@link #parse(XmlPullParser)}
 * expects.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.0 with the 1999 XML Schema namespaces. */
    public static final int VER10 = 100;
    /** SOAP 1.1. */
    public static final int VER11 = 110;
    /** SOAP 1.2. */
    public static final int VER12 = 120;

    private static final String ENV_1_1 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENC_1_1 = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String ENV_1_2 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ENC_1_2 = "http://www.w3.org/2003/05/soap-encoding";
    private static final String XSI_2001 = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD_2001 = "http://www.w3.org/2001/XMLSchema";
    private static final String XSI_1999 = "http://www.w3.org/1999/XMLSchema-instance";
    private static final String XSD_1999 = "http://www.w3.org/1999/XMLSchema";

    /** The body read from the response: the first element inside Body, or a {@link SoapFault}. */
    public Object bodyIn;
    /** The object written inside Body. */
    public Object bodyOut;
    /** Elements written inside Header; null entries are skipped. */
    public Element[] headerOut;
    /** One of {@link #VER10}, {@link #VER11} or {@link #VER12}. */
    public int version;
    /** Envelope namespace of this version. */
    public String env;
    /** Encoding namespace of this version. */
    public String enc;
    /** XML Schema instance namespace of this version. */
    public String xsi;
    /** XML Schema namespace of this version. */
    public String xsd;

    public SoapEnvelope(int version) {
        this.version = version;
        if (version >= VER12) {
            env = ENV_1_2;
            enc = ENC_1_2;
        } else {
            env = ENV_1_1;
            enc = ENC_1_1;
        }
        if (version == VER10) {
            xsi = XSI_1999;
            xsd = XSD_1999;
        } else {
            xsi = XSI_2001;
            xsd = XSD_2001;
        }
    }

    /**
     * Writes the whole envelope. Header is written only when {@link #headerOut} is set; the Body
     * content comes from {@link #writeBody(XmlSerializer)}.
     */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("env", env);
        writer.setPrefix("enc", enc);
        writer.setPrefix("xsi", xsi);
        writer.setPrefix("xsd", xsd);
        writer.startTag(env, "Envelope");
        if (headerOut != null) {
            writer.startTag(env, "Header");
            writeHeader(writer);
            writer.endTag(env, "Header");
        }
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    /**
     * Writes each non-null element of {@link #headerOut}. Writes nothing when there is no header.
     */
    public void writeHeader(XmlSerializer writer) throws IOException {
        if (headerOut == null) {
            return;
        }
        for (Element element : headerOut) {
            if (element != null) {
                element.write(writer);
            }
        }
    }

    /**
     * Writes the content of Body.
     */
    public abstract void writeBody(XmlSerializer writer) throws IOException;

    /**
     * Reads a whole envelope of this version from the parser, which must have namespace
     * processing on and stand before the Envelope tag. A Header is skipped; the Body is read by
     * {@link #parseBody(XmlPullParser)}.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && env.equals(parser.getNamespace())
                && "Header".equals(parser.getName())) {
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parseBody(parser);
        parser.require(XmlPullParser.END_TAG, env, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, env, "Envelope");
    }

    /**
     * Reads the content of Body into {@link #bodyIn}. Called on the Body start tag and must
     * return on the Body end tag.
     */
    public abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Moves from a start tag to its matching end tag, passing over everything in between.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return;
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
