package nl.elletec.gigya.data;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * Date-time of the first visit as sent to Gigya; not thread-safe, like every SimpleDateFormat.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
}
