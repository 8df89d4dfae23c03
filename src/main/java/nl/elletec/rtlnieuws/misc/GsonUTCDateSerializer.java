/*
 * Converts java.util.Date to and from JSON strings for Gson, always in UTC. Writing uses the first
 * pattern. Reading removes the colon from a trailing offset, then tries each pattern in turn and
 * returns the first that parses; if none parses it throws JsonParseException.
 */
package nl.elletec.rtlnieuws.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates as ISO 8601 in UTC ("2017-05-01T12:00:00Z"); offsets other than Z are read
 * too.
 */
public class GsonUTCDateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The order matters: the literal-Z form first, then a numeric offset such as +0200, then no
     * zone at all, which is read as UTC.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss"};

    private static SimpleDateFormat _format(String pattern) {
        // A new formatter is made for each call, so no SimpleDateFormat state is shared between
        // threads. Locale.US keeps the digits and symbols ASCII.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(_format(FORMATS[0]).format(date));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A value ending in +02:00 becomes +0200, which the second pattern reads, so 14:00 at that
        // offset becomes 12:00 UTC.
        String text = json.getAsString().replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : FORMATS) {
            try {
                return _format(pattern).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new JsonParseException("Unparseable date: " + json.getAsString());
    }
}
