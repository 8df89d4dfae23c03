/*
 * Finds each bracketed tag in order and splits it into a lower-cased name (up to the first space)
 * and attributes with lower-cased names and quoted values. fullTag rebuilds the exact bracketed
 * text so TagHelper can replace it.
 */
package nl.elletec.rtlnieuws365.contentitem.article.tag;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser
{
    /**
     * The lazy match stops at the first closing bracket, so brackets cannot nest; "[a][b]" yields
     * two tags.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[(.*?)\\]");
    /**
     * Only double-quoted values match; unquoted attributes are ignored.
     */
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\w+)=\"(.*?)\"");

    public static ArrayList<Tag> parse(String string)
    {
        ArrayList<Tag> result = new ArrayList<Tag>();

        Matcher matcher = TAG_PATTERN.matcher(string);

        while (matcher.find())
            result.add(_parseTag(matcher.group(1)));

        return result;
    }

    private static Tag _parseTag(String tagString)
    {
        Tag tag = new Tag();

        tag.fullTag = "[" + tagString + "]";

        // Only a space splits the name; a tab or newline after it stays part of the name.
        Integer whitespaceIndex = tagString.indexOf(" ");

        if (whitespaceIndex < 0)
            tag.tagName = tagString.toLowerCase();
        else
            tag.tagName = tagString.substring(0, whitespaceIndex).toLowerCase();

        Matcher matcher = ATTRIBUTE_PATTERN.matcher(tagString);

        while (matcher.find())
            tag.attributes.put(matcher.group(1).toLowerCase(), matcher.group(2));

        return tag;
    }
}
