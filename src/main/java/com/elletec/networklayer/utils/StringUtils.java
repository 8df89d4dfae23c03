/*
 * Static helpers that turn strings into display text, icon URLs and identifiers. They highlight a
 * word in a spannable, format and parse clock-style durations, and expand a compact code list or
 * channel tag into image URLs. They also produce a Base64 AES ciphertext, set a button's checked
 * state without firing its listener, and slugify text. No state is shared: every method works only
 * on its arguments, and the class cannot be instantiated.
 */
package com.elletec.networklayer.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.CompoundButton;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for transforming Strings.
 */
public class StringUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private StringUtils() {
    }

    /**
     * Applies a certain {@link ForegroundColorSpan} to the given substring {@param word} in the given text. The color
     * used is given by {@param fontColor}.
     */
    public static void highlight(String text, String word, SpannableStringBuilder spannableStringBuilder, int fontColor) {
        // Comparison of substring:
        // Full text:       abcdefghijk
        // Index:           01234567890
        // Example 1:       cdef.. -> sp = 2; ep = 6; length = 4 -> only apply span to range [2..5] inclusive, i.e. [sp..ep-1]
        // Example 2 (end): ijk    -> sp = 8; ep = 11; length = 11 -> apply span to range [sp..length-1]

        final int sp = text.indexOf(word);
        final int ep = sp + word.length();
        // indexOf yields -1 when the word is absent, so no span is set then, and only the first
        // occurrence is coloured. The indices come from text, so the builder is expected to hold
        // the same characters.
        if (sp >= 0 && ep <= text.length())
            spannableStringBuilder.setSpan(new ForegroundColorSpan(fontColor), sp, ep, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Splits a second count into hours, minutes and seconds by integer division and drops the hour
     * field when it is zero. For example, 125 gives "02:05", and 3725 gives hours 1, minutes 2,
     * seconds 5, printed as "1:02:05".
     */
    public static String formatDuration(int duration) {
        int hours = duration / 3600;
        int minutes = (duration - (hours * 3600)) / 60;
        int seconds = duration - ((hours * 3600) + (minutes * 60));

        String durationValue;
        // Under an hour the minutes are zero-padded; from an hour on, the hours are unpadded and
        // can go past 24.
        if (hours == 0) {
            durationValue = String.format("%1$02d:%2$02d", minutes, seconds);
        } else {
            durationValue = String.format("%1$d:%2$02d:%3$02d", hours, minutes, seconds);
        }

        return durationValue;
    }

    /**
     * Returns icon URLs in a fixed order: an "AL" URL first if present, then one URL per run of
     * digits and one per other character, in reading order. For example, "AL12GS" gives tags AL,
     * 12, G, S, and an empty or null list yields an empty list.
     */
    public static ArrayList<String> convertNicam(String nicamUrl, String nicamList, boolean roundedIcon) {
        ArrayList<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(nicamList)) {
            String temp = nicamList;
            if (temp.contains("AL")) {
                list.add(getNicamUrl(nicamUrl, "AL", roundedIcon));
                // replace removes every "AL" occurrence, yet only one AL URL is added. The removal
                // must come before the scan so those letters are not emitted as separate A and L
                // tags.
                temp = temp.replace("AL", "");
            }

            String ageString = "";
            boolean ageContinue = false;
            for (int i = 0; i < temp.length(); i++) {
                char nicamChar = temp.charAt(i);
                // Consecutive digits build up into one tag, so a multi-digit number such as 12
                // stays a single icon.
                if (Character.isDigit(nicamChar)) {
                    ageString += nicamChar;
                    ageContinue = true;
                } else {
                    if (ageContinue) {
                        list.add(getNicamUrl(nicamUrl, ageString, roundedIcon));
                        ageString = "";
                        ageContinue = false;
                    }

                    // Any non-digit, including spaces or separators, becomes its own one-character
                    // tag.
                    list.add(getNicamUrl(nicamUrl, nicamChar + "", roundedIcon));
                }
            }
            // Flushes a digit run that ends the string, since no following character triggered the
            // flush inside the loop.
            if (ageContinue) {
                list.add(getNicamUrl(nicamUrl, ageString, roundedIcon));
            }
        }

        return list;
    }

    public static String getNicamUrl(String nicamUrl, String tag, boolean roundedIcon) {
        if (roundedIcon) {
            return nicamUrl.replace("*", "sd/" + tag + "_w");
        } else {
            return nicamUrl.replace("*", "sd/" + tag);
        }
    }

    public static String getChannelUrl(String channelUrl, boolean isTablet, String tag, boolean roundedIcon) {
        String appendix = "";
        if (!TextUtils.isEmpty(tag)) {
            // Only a tag ending in 4, 5, 7 or 8 keeps its last character as the image name. For
            // example, tag "x7" on a tablet with a rounded icon gives channelUrl +
            // "ipad/7_diap.png". Any other ending, or an empty or null tag, falls back to the
            // fixed default name.
            if (tag.endsWith("4") || tag.endsWith("5") || tag.endsWith("7") || tag.endsWith("8")) {
                appendix = tag.substring(tag.length() - 1);
            } else {
                appendix = "RTLXL";
            }
        } else {
            appendix = "RTLXL";
        }

        return channelUrl + (isTablet ? "ipad/" : "iphone/") + appendix + (roundedIcon ? "_diap" : "") + ".png";
    }

    /**
     * Renders a clock string as whole minutes, or as seconds when it is under a minute; null
     * returns null.
     */
    public static String getDuration(String duration) {
        StringBuffer stringBuffer = null;
        if (duration == null) {
            return null;
        }
        stringBuffer = new StringBuffer();

        // Drops the fraction after the first dot before splitting, so "01:30:15.5" is parsed as
        // "01:30:15".
        if (duration.contains(".")) {
            duration = duration.substring(0, duration.indexOf("."));
        }

        String[] durations = duration.split(":");
        int minuteCount = 0;

        // Fields are read by position from the left: the first as hours, the second as minutes,
        // the third as seconds, and any further fields are ignored. So "01:30:15" gives "90 min"
        // and "00:00:42" gives "42 sec", while a two-field "05:30" is read as hours and minutes,
        // giving "330 min".
        for (int x = 0; x < durations.length; x++) {
            String strDuration = durations[x];
            try {
                int time = Integer.parseInt(strDuration);
                if (time > 0) {
                    if (x == 0) {
                        minuteCount += time * 60;
                    } else if (x == 1) {
                        minuteCount += time;
                    }

                    // Seconds are shown only when the hour and minute fields added nothing;
                    // otherwise they are dropped rather than rounded. "00:00:00" ends as "0 min".
                    if (x == 2 && minuteCount == 0) {
                        return stringBuffer.append(time).append(" sec").toString();
                    }
                }
            } catch (NumberFormatException e) {
                // non-numeric parts are skipped
            }
        }
        return stringBuffer.append(minuteCount).append(" min").toString();
    }

    /**
     * Uses the same positional parsing as getDuration but sums in seconds: "01:02:03" gives 3723,
     * and null or empty gives 0. Unparsable or non-positive fields add nothing.
     */
    public static int getSeconds(String time) {
        int secondCount = 0;

        if (!TextUtils.isEmpty(time)) {
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }

            String[] durations = time.split(":");
            for (int x = 0; x < durations.length; x++) {
                String strDuration = durations[x];
                try {
                    int durationInt = Integer.parseInt(strDuration);
                    if (durationInt > 0) {
                        if (x == 0) {
                            secondCount += durationInt * 60 * 60;
                        } else if (x == 1) {
                            secondCount += durationInt * 60;
                        } else if (x == 2) {
                            secondCount += durationInt;
                        }
                    }
                } catch (NumberFormatException e) {
                    // non-numeric parts are skipped
                }
            }
        }

        return secondCount;
    }

    /**
     * Encrypts the UTF-8 bytes of data with AES in CBC mode, using the Base64-decoded key and IV.
     * The ciphertext is returned Base64-encoded with DEFAULT flags, which add line breaks. Each
     * listed crypto exception is printed and turns into a null result, so callers must handle
     * null.
     */
    public static String getSignature(String sigKey, String sigIv, String data) {
        try {
            final byte[] encodedMessage = data.getBytes(Charset.forName("UTF-8"));
            final byte[] KEY = Base64.decode(sigKey, Base64.DEFAULT);
            final byte[] IV = Base64.decode(sigIv, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
            // The decoded key length selects AES-128, -192 or -256; any other length makes init
            // throw InvalidKeyException, which is caught below. The IV must decode to 16 bytes for
            // CBC.
            SecretKeySpec symKey = new SecretKeySpec(KEY, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(IV);
            cipher.init(Cipher.ENCRYPT_MODE, symKey, ivSpec);
            byte[] signed = cipher.doFinal(encodedMessage);
            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Detaching the listener before setChecked keeps the programmatic change from firing the
     * callback. The given listener is then attached, replacing whatever listener was set before.
     */
    public static void updateCompoundButtonSafely(
            CompoundButton compoundButton,
            boolean state,
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(state);
        compoundButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }


    /**
     * Builds a lower-case slug. NFD splits accented letters into a base letter plus a mark, so the
     * ASCII filter keeps the letter; spaces then become underscores and "__" pairs are shrunk
     * once. Anything outside letters, digits, underscore, dot and hyphen is removed, so "Café
     * Noir!" becomes "cafe_noir", and null gives "".
     */
    public static String getSafeStringSpacesAsDash(String original) {
        if(original==null) return "";
        return Normalizer.normalize(original, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").replaceAll(" ", "_").replaceAll("__", "_").replaceAll("[^a-zA-Z0-9_.-]+", "").toLowerCase();
    }
}
