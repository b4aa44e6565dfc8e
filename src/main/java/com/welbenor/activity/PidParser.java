package com.welbenor.activity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the PID_DATA XML that an Aadhaar RD service returns after a fingerprint capture:
 * the Resp element's errCode and errInfo ("0" is a good capture).
 */
public class PidParser {

    /**
     * Returns errCode and errInfo of the first Resp element, each null when its attribute is
     * absent. Throws when there is no Resp element or the XML cannot be parsed.
     */
    public static String[] parse(String pidData) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(pidData));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
                return new String[]{parser.getAttributeValue(null, "errCode"), parser.getAttributeValue(null, "errInfo")};
            }
        }
        throw new IllegalArgumentException("PID data without a Resp element");
    }
}
