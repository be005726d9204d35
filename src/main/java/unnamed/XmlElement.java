/*
 * The base for parsed VAST elements. A subclass names the attributes it wants and says whether the
 * element has text. The base constructor then fills both while the parser sits on the start tag.
 * readText and skip are shared helpers that step the parser and leave it on the element's end tag,
 * so the caller can go on to the next sibling.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An element of a VAST document read from a pull parser positioned at its start tag: keeps the attributes named by
 * {@link #getAttributeNames()} and, when {@link #hasValue()}, the element's text (the parser then ends on its end tag).
 */
public abstract class XmlElement {
    private final Map<String, String> attributes = new HashMap<>();

    private String value;

    /**
     * getAttributeNames and hasValue are called from this base constructor, before the subclass's
     * own fields are set, so overrides must not depend on those fields.
     */
    XmlElement(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        for (String name : getAttributeNames()) {
            String attribute = xmlPullParser.getAttributeValue(null, name);
            // Absent attributes are not stored, so getAttribute returns null for them.
            if (attribute != null) {
                attributes.put(name, attribute);
            }
        }
        if (hasValue()) {
            value = readText(xmlPullParser);
        }
    }

    public abstract String[] getAttributeNames();

    public boolean hasValue() {
        return false;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Nullable
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * The match ignores case and is false for a null name, such as the name of an event that is
     * not a tag.
     */
    static boolean nameEquals(String name, String expected) {
        return name != null && name.equalsIgnoreCase(expected);
    }

    /** Reads the text of the current element and leaves the parser on its end tag. */
    static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String text = "";
        // next() also reports CDATA as TEXT, so <a><![CDATA[ x ]]></a> gives x. For an empty
        // element, next() already returns its END_TAG, and "" is returned with the parser on that
        // tag.
        if (xmlPullParser.next() == XmlPullParser.TEXT) {
            text = xmlPullParser.getText().trim();
            xmlPullParser.nextTag();
        }
        return text;
    }

    /** Skips the current element with all it holds, leaving the parser on its end tag. */
    static void skip(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Starts at 1 for the current start tag. In <a><b/></a>, b's start raises the depth to 2,
        // then b's end and a's end bring it back to 0, stopping on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                // If the document ends before the depth returns to 0, the loop stops at
                // END_DOCUMENT instead of running on.
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}
