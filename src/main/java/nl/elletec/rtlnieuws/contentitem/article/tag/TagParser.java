/*
 * Scans text for bracketed tags and builds a Tag for each match, numbering them from 0 in order of
 * appearance.
 */
package nl.elletec.rtlnieuws.contentitem.article.tag;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser
{
    /**
     * The match is non-greedy, so "[a] x [b]" yields two tags rather than one spanning both.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[(.*?)\\]");
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\w+)=\"(.*?)\"");

    public static ArrayList<Tag> parse(String value) {
        ArrayList<Tag> result = new ArrayList<Tag>();
        Matcher tagMatcher = TAG_PATTERN.matcher(value);
        int index = 0;
        while (tagMatcher.find()) {
            Tag tag = _parseTag(tagMatcher.group(), index);
            result.add(tag);
            index++;
        }
        return result;
    }

    private static Tag _parseTag(String value, int index) {
        Tag tag = new Tag();
        tag.fullTag = value;

        // The name is everything before the first space, lowercased and without brackets:
        // [Advertentie id="x"] gives advertentie.
        Integer spacePos = value.indexOf(" ");
        if (spacePos < 0) {
            tag.tagName = value.toLowerCase().replace("[", "").replace("]", "");
        } else {
            tag.tagName = value.substring(0, spacePos).toLowerCase().replace("[", "").replace("]", "");
        }

        Matcher attributeMatcher = ATTRIBUTE_PATTERN.matcher(value);
        while (attributeMatcher.find()) {
            // Keys are lowercased and values are kept as written; a repeated key keeps its last
            // value.
            tag.attributes.put(
                    attributeMatcher.group(1).toLowerCase(),
                    attributeMatcher.group(2));
        }

        tag.index = index;
        return tag;
    }
}
