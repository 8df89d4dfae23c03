package nl.elletec.rtlnieuws365.api;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that turn org.json values into Bundles and lists, and that pick an image size from such
 * lists.
 */
public class APIHelper {
    
    private final static boolean DEBUG = false;
    private final static String  TAG = APIHelper.class.getName();
    
    /**
     * Empty url and 0 by 0 are the defaults until a chosen image is copied in.
     */
    public static class ImageResult {
        public String url = "";
        public int width = 0;
        public int height = 0;
    }
    
    /**
     * Get the most suitable image from a list based on a desired width and height.
     * Width and height must be greater than 0 to have any influence.
     * @param items     {@link ArrayList} List of {@link Bundle} objects to select from.
     * @param width     Desired width, must be greater than 0 to have an influence.
     * @param height    Desired height, must be greater than 0 to have an influence.
     * @return          {@link ImageResult} representing the chosen image, or null.
     */
    public static ImageResult getMostSuitableImage(ArrayList<?> items, int width, int height) {
        return APIHelper.getMostSuitableImage(items, width, height, true);
    }
    
    /**
     * Get the most suitable image from a list based on a desired width and height.
     * Width and height must be greater than 0 to have any influence.
     * @param items     {@link ArrayList} List of {@link Bundle} objects to select from.
     * @param width     Desired width, must be greater than 0 to have an influence.
     * @param height    Desired height, must be greater than 0 to have an influence.
     * @param pickyMode Whether to skip images that are 100 or more pixels bigger in total.
     * @return          {@link ImageResult} representing the chosen image, or null.
     */
    public static ImageResult getMostSuitableImage(ArrayList<?> items, int width, int height, boolean pickyMode) {
        // Items must be Bundles, or the cast throws ClassCastException; items lacking url, width
        // or height are skipped. Returns null for a null or empty list, or when nothing qualifies.
        ImageResult result = null;
        
        if (items != null && !items.isEmpty()) {
            float maxDiff = Float.MAX_VALUE;
            Integer lowestDiffIndex = null;
            float lowestDiffAmount = Float.MAX_VALUE;
            
            if (pickyMode) {
                // In picky mode an image is skipped when its summed signed overshoot is 100 or
                // more; images smaller than requested always pass this limit.
                maxDiff = 100;
            }
            
            for (int i = 0; i < items.size(); i++) {
                Bundle item = (Bundle) items.get(i);
                
                if (item.containsKey("url") && item.containsKey("width") && item.containsKey("height")) {
                    float imageWidth  = Float.parseFloat(item.get("width").toString());
                    float imageHeight = Float.parseFloat(item.get("height").toString());
                    
                    // Measure how far the image is off from the desired size in each dimension
                    imageWidth  = width  <= 0 ? 0 : imageWidth - width;
                    // Example: for 300 by 200, an image of 320 by 250 gives offsets 20 and 50, so
                    // diff and absdiff are both 70 and it is accepted; 400 by 250 gives diff 150
                    // and is skipped in picky mode. A desired size of 0 or less counts as no
                    // offset.
                    imageHeight = height <= 0 ? 0 : imageHeight - height;
                    
                    float diff    = imageWidth + imageHeight;
                    float absdiff = Math.abs(imageWidth) + Math.abs(imageHeight);
                    
                    // Strict comparison keeps the first of several equally close images.
                    if (absdiff < lowestDiffAmount && diff < maxDiff) {
                        lowestDiffIndex  = i;
                        lowestDiffAmount = absdiff;
                    }
                }
            }
            
            if (lowestDiffIndex == null) {
                return null;
            }
            
            Bundle imageBundle = (Bundle) items.get(lowestDiffIndex);
            result = new ImageResult();
            result.url    = imageBundle.getString("url");
            // The chosen image's width and height must be whole numbers; a value such as "300.5"
            // passes the float parse above but throws NumberFormatException here.
            result.width  = Integer.parseInt(imageBundle.get("width").toString());
            result.height = Integer.parseInt(imageBundle.get("height").toString());
        }
        
        return result;
    }
    
    /**
     * Convert a JSON array string to an array list.
     * @param string {@link String}         String containing JSON array.
     * @return       {@link ArrayList<Object>} List of objects within the array.
     */
    public static ArrayList<Object> convertJSONArrayStringToList(String string) {
        // Malformed JSON yields an empty list rather than null, so it cannot be told apart from
        // "[]".
        try {
            return APIHelper.convertJSONArrayToList(new JSONArray(string));
        }
        catch (JSONException e) {
            // Unparsable input results in an empty list
        }
        
        return new ArrayList<Object>();
    }
    
    /**
     * Convert a JSON array to an array list.
     * @param array {@link JSONArray}      Array object.
     * @return      {@link ArrayList<Object>} Array list with parsed items.
     */
    public static ArrayList<Object> convertJSONArrayToList(JSONArray array) {
        // If any element fails, the result is an empty list, never a partial one.
        try {
            ArrayList<Object> list = new ArrayList<Object>();
            
            for (int i = 0; i < array.length(); i++) {
                list.add(_convertJSONValue(array.get(i)));
            }
            
            return list;
        }
        catch (JSONException e) {
            // Unparsable input results in an empty list
        }
        
        return new ArrayList<Object>();
    }
    
    /**
     * Convert a JSON object string to a bundle.
     * @param string {@link String} String containing JSON object.
     * @return       {@link Bundle} Bundle with key, values.
     */
    public static Bundle convertJSONObjectStringToBundle(String string) {
        // Malformed JSON yields an empty Bundle rather than null.
        try {
            return APIHelper.convertJSONObjectToBundle(new JSONObject(string));
        }
        catch (JSONException e) {
            // Unparsable input results in an empty bundle
        }
        
        return new Bundle();
    }
    
    /**
     * Convert a JSON object to a bundle.
     * @param element {@link JSONObject} Object to parse.
     * @return        {@link Bundle}     Resulting bundle.
     */
    @SuppressWarnings("unchecked")
    public static Bundle convertJSONObjectToBundle(JSONObject element) {
        // The converted value's type decides which put method is used; a failure anywhere returns
        // an empty Bundle, not a partial one.
        try {
            Bundle bundle = new Bundle();
            Iterator<String> keys = element.keys();
            
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON null values end up absent: a null objectValue matches no branch below, so
                // the key is never put.
                Object objectValue = (element.isNull(key) ? null : _convertJSONValue(element.get(key)));
                
                if (objectValue instanceof Bundle) {
                    bundle.putBundle(key, (Bundle) objectValue);
                }
                else if (objectValue instanceof ArrayList) {
                    // The cast is unchecked, so lists of strings or numbers are stored under this
                    // type as well.
                    bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) objectValue);
                }
                else if (Boolean.FALSE.equals(objectValue)) {
                    bundle.putBoolean(key, false);
                }
                else if (Boolean.TRUE.equals(objectValue)) {
                    bundle.putBoolean(key, true);
                }
                else if (objectValue instanceof Double) {
                    // org.json yields Integer, Long or Double; a Long matches none of these and is
                    // stored as its string, for example "3000000000".
                    bundle.putDouble(key, (Double) objectValue);
                }
                else if (objectValue instanceof Float) {
                    bundle.putFloat(key, (Float) objectValue);
                }
                else if (objectValue instanceof Integer) {
                    bundle.putInt(key, (Integer) objectValue);
                }
                else if (objectValue instanceof Object) {
                    bundle.putString(key, objectValue.toString());
                }
            }
            
            return bundle;
        }
        catch (JSONException e) {
            // Unparsable input results in an empty bundle
        }
        
        return new Bundle();
    }
    
    /**
     * Private method to convert JSONObject and JSONArray objects to equivalent Java objects.
     * @param value {@link Object} The value, JSONObject, JSONArray, Boolean, String, Number or something else.
     * @return      {@link Object} Returns a convertedValue.
     */
    private static Object _convertJSONValue(Object value) {
        // Nested objects and arrays are converted recursively.
        if (value instanceof JSONObject) {
            value = APIHelper.convertJSONObjectToBundle((JSONObject) value);
        }
        else if (value instanceof JSONArray) {
            value = APIHelper.convertJSONArrayToList((JSONArray) value);
        }
        else if (value.equals(Boolean.FALSE) || value instanceof String && ((String) value).equalsIgnoreCase("false")) {
            value = false;
        }
        else if (value.equals(Boolean.TRUE) || value instanceof String && ((String) value).equalsIgnoreCase("true")) {
            value = true;
        }
        else if (!(value instanceof Number)) {
            value = value instanceof Object ? value.toString() : null;
        }
        return value;
    }
    
}
