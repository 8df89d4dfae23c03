/*
 * Holds one parsed bracket tag: its literal text, lowercased name, attributes and position among
 * all tags found.
 */
package nl.elletec.rtlnieuws.contentitem.article.tag;

import java.util.HashMap;

public class Tag
{
    public String fullTag;
    public String tagName;
    public HashMap<String, String> attributes = new HashMap<String, String>();
    public int index;
}
