/*
 * Stand-in for org.ksoap2.SoapFault (ksoap2 is not served by any registry here).
 * A SOAP Fault read from a response body. It is an IOException, so the transport can throw it
 * from call(...). Both the SOAP 1.1 layout (faultcode, faultstring) and the SOAP 1.2 layout
 * (Code/Value, Reason/Text) are read.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A fault returned by the server instead of a response.
 */
public class SoapFault extends IOException {

    /** The fault code, for example "env:Sender" (SOAP 1.2) or "soap:Client" (SOAP 1.1). */
    public String faultcode;
    /** The human-readable reason. */
    public String faultstring;

    /**
     * Reads the Fault element the parser stands on, up to and including its end tag. The first
     * faultcode or Value becomes {@link #faultcode}, and the first faultstring or Text becomes
     * {@link #faultstring}; everything else (subcodes, detail) is passed over.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return;
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in Fault", parser, null);
            }
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (faultcode == null && ("faultcode".equals(name) || "Value".equals(name))) {
                    faultcode = parser.nextText().trim();
                } else if (faultstring == null && ("faultstring".equals(name) || "Text".equals(name))) {
                    faultstring = parser.nextText().trim();
                }
            }
        }
    }

    /**
     * The fault string.
     */
    @Override
    public String getMessage() {
        return faultstring;
    }
}
