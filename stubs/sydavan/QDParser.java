/*
 * Stand-in for the outside XML parser sydavan.QDParser, which no registry serves. It hands the
 * parsing on to the JDK's SAX parser and reports to the DocHandler what it finds: elements with
 * their attributes under their full names (such as "inkscape:label"), and text.
 */
package sydavan;

import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QDParser {

    public static void parse(final DocHandler doc, Reader reader) throws Exception {
        DefaultHandler handler = new DefaultHandler() {
            public void startDocument() throws SAXException {
                try {
                    doc.startDocument();
                } catch (Exception e) {
                    throw wrap(e);
                }
            }

            public void endDocument() throws SAXException {
                try {
                    doc.endDocument();
                } catch (Exception e) {
                    throw wrap(e);
                }
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                Hashtable table = new Hashtable();
                for (int i = 0; i < attributes.getLength(); i++) {
                    table.put(attributes.getQName(i), attributes.getValue(i));
                }
                try {
                    doc.startElement(qName, table);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }

            public void endElement(String uri, String localName, String qName) throws SAXException {
                try {
                    doc.endElement(qName);
                } catch (Exception e) {
                    throw wrap(e);
                }
            }

            public void characters(char[] ch, int start, int length) throws SAXException {
                try {
                    doc.text(new String(ch, start, length));
                } catch (Exception e) {
                    throw wrap(e);
                }
            }
        };
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), handler);
        } catch (SAXException e) {
            // the handler's own exception is passed on as it was thrown
            throw e.getException() != null ? e.getException() : e;
        }
    }

    private static SAXException wrap(Exception e) {
        return e instanceof SAXException ? (SAXException) e : new SAXException(e);
    }
}
