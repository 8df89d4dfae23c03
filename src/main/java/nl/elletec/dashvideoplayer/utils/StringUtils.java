/*
 * Static helpers that turn durations and asset identifiers into display text and image URLs, plus
 * one for setting a toggle without firing its listener. None of the methods keep state, and the
 * private constructor stops the class from being instantiated.
 */
package nl.elletec.dashvideoplayer.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.CompoundButton;

public class StringUtils {

    @SuppressWarnings("unused")
    private StringUtils() {
        // Empty
    }

    /**
     * Colours only the first occurrence of word. When word is missing, idx is -1 and nothing is
     * applied. For example, input "abc def" with word "def" gives idx 4 and end 7. With
     * SPAN_INCLUSIVE_EXCLUSIVE, text typed at the start of the span takes the colour but text
     * typed at its end does not.
     */
    public static void highlight(final String input, final String word, final SpannableStringBuilder spannable, int color) {
        final int idx = input.indexOf(word);
        final int end = idx + word.length();
        if (idx >= 0 && end <= input.length()) {
            spannable.setSpan(new ForegroundColorSpan(color), idx, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Takes whole seconds. For example, 3725 gives h=1, m=2, s=5 and formats as "1:02:05", while
     * 125 gives "02:05". The hour is never zero-padded.
     */
    public static String formatDuration(int duration) {
        int h = duration / 3600;
        int m = (duration - (h * 3600)) / 60;
        int s = duration - (h * 3600 + m * 60);

        String durationValue;
        if (h == 0) {
            durationValue = String.format("%1$02d:%2$02d", m, s);
        } else {
            durationValue = String.format("%1$d:%2$02d:%3$02d", h, m, s);
        }

        return durationValue;
    }

    /**
     * Replaces every "*" in baseUrl with "sd/" plus nicam, adding "_w" when white is set.
     */
    public static String getNicamUrl(String baseUrl, String nicam, boolean white) {
        if (white) {
            return baseUrl.replace("*", "sd/" + nicam + "_w");
        } else {
            return baseUrl.replace("*", "sd/" + nicam);
        }
    }

    /**
     * A station ending in 4, 5, 7 or 8 uses that digit as the file name, and anything else,
     * including null or empty, uses "RTLXL". For example, "RTL4" on a tablet with white set gives
     * baseUrl + "ipad/4_diap.png". baseUrl is joined with no separator, so it must end with one.
     */
    public static String getChannelUrl(String baseUrl, boolean isTablet, String station, boolean white) {
        String channel;
        if (!TextUtils.isEmpty(station)) {
            if (station.endsWith("4") || station.endsWith("5") || station.endsWith("7") || station.endsWith("8")) {
                channel = station.substring(station.length() - 1);
            } else {
                channel = "RTLXL";
            }
        } else {
            channel = "RTLXL";
        }

        return String.format("%s%s%s%s.png", baseUrl, isTablet ? "ipad/" : "iphone/", channel, white ? "_diap" : "");
    }

    /**
     * Drops everything from the first '.', then reads the parts separated by ':' as hours, minutes
     * and seconds. Zero, negative and non-numeric parts are skipped, and any part past the third
     * is ignored. Seconds appear only when nothing else was written. For example, "01:30:15.000"
     * gives "1 uur, 30 minuten" and "00:00:45" gives "45 seconden".
     */
    public static String getDuration(String input) {
        StringBuffer response = new StringBuffer();
        String content;

        if(input.contains(".")) {
            content = input.substring(0, input.indexOf("."));
        } else {
            content = input;
        }

        String[] contentParts = content.split(":");
        for(int x = 0; x < contentParts.length; x++) {
            String contentPart = contentParts[x];
            try {
                int time = Integer.parseInt(contentPart);
                if(time > 0) {
                    if (x == 0) {
                        response.append(time).append(" uur");
                    } else if (x == 1) {
                        if (response.length() > 0) {
                            response.append(", ");
                        }
                        response.append(time).append(" minuten");
                    } else if (x == 2) {
                        if (response.length() == 0) {
                            response.append(time).append(" seconden");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Catch if not a number and ignore.
            }
        }

        return response.toString();
    }

    /**
     * Uses the same parsing as getDuration. For example, "01:30:15.5" gives 3600 + 1800 + 15 =
     * 5415. A single part such as "5" counts as hours.
     */
    public static int getSeconds(String input) {
        int durationInSeconds = 0;
        String content;

        if(input.contains(".")) {
            content = input.substring(0, input.indexOf("."));
        } else {
            content = input;
        }

        String[] contentParts = content.split(":");
        for(int x = 0; x < contentParts.length; x++) {
            String contentPart = contentParts[x];
            try {
                int time = Integer.parseInt(contentPart);
                if (time > 0) {
                    if (x == 0) {
                        durationInSeconds = durationInSeconds + (time * 3600);
                    } else if (x == 1) {
                        durationInSeconds = durationInSeconds + (time * 60);
                    } else if (x == 2) {
                        durationInSeconds = durationInSeconds + time;
                    }
                }
            } catch (NumberFormatException e) {
                // Catch if not a number and ignore.
            }
        }
        return durationInSeconds;
    }

    /**
     * Updates a CompoundButton safely. We remove the listener to prevent onCheckedChanged firing off
     * @param compoundButton CompoundButton
     * @param checked State of the button
     * @param listener OnCheckedChangeListener
     */
    public static void updateCompoundButtonSafely(CompoundButton compoundButton, boolean checked,
                                                  final CompoundButton.OnCheckedChangeListener listener) {
        // The listener passed in replaces any earlier one, so passing null leaves the button with
        // no listener.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(checked);
        compoundButton.setOnCheckedChangeListener(listener);
    }
}
