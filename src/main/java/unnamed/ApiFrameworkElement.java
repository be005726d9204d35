/*
 * Declares an XmlElement subtype whose only accepted attribute name is apiFramework and which
 * reports that it holds a value; parsing itself is left to the XmlElement constructor.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML element carrying the {@code apiFramework} attribute.
 */
public class ApiFrameworkElement extends XmlElement {
  private static final String[] SUPPORTED_NAMES = {"apiFramework"};

  ApiFrameworkElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
    super(xmlParser);
  }

  @Override
  public boolean hasValue() {
    return true;
  }

  @Override
  public String[] getAttributeNames() {
    return SUPPORTED_NAMES;
  }
}
