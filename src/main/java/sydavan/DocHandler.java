/*
 * Declares the callbacks a document parser can call: document start and end, element start and end
 * with an attribute table, and text.
 */
package sydavan;

import java.util.Hashtable;

public interface DocHandler {
    public void startElement(String name, Hashtable attributes)
        throws Exception;
    public void endElement(String name)
        throws Exception;
    public void startDocument()
        throws Exception;
    public void endDocument()
        throws Exception;
    public void text(String str)
        throws Exception;
}
