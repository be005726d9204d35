/*
 * Parses one VAST Verification element from a pull parser positioned at its start tag. It keeps
 * the JavaScript resource, the verification parameters text and the vendor attribute. The
 * constructor walks child elements up to the matching end tag: JavaScriptResource goes to
 * ApiFrameworkElement, VerificationParameters is read as text, and other children are skipped.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastVerification extends XmlElement {
    private static final String[] attributeNames = {"vendor"};

    private ApiFrameworkElement javaScriptResource;

    private String verificationParameters;

    VastVerification(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        super(xmlPullParser);
        // Event types 2 and 3 are XmlPullParser START_TAG and END_TAG; require throws unless the
        // parser sits on the named tag.
        xmlPullParser.require(2, null, "Verification");
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() == 2) {
                String name = xmlPullParser.getName();
                if (nameEquals(name, "JavaScriptResource")) {
                    // If a child repeats, the last occurrence wins.
                    this.javaScriptResource = new ApiFrameworkElement(xmlPullParser);
                } else if (nameEquals(name, "VerificationParameters")) {
                    this.verificationParameters = readText(xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        xmlPullParser.require(3, null, "Verification");
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Nullable
    public ApiFrameworkElement getJavaScriptResource() {
        return this.javaScriptResource;
    }

    @Nullable
    public String getVerificationParameters() {
        return this.verificationParameters;
    }

    @Nullable
    public String getVendor() {
        return getAttribute("vendor");
    }
}
