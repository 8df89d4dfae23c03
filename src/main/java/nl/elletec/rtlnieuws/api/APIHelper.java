package nl.elletec.rtlnieuws.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for general methods to facilitate the communication with the API.
 */
public class APIHelper
{

    private static final boolean    DEBUG    = false;

    @SuppressWarnings( "hiding" )
    private static final String     TAG      = APIHelper.class.getName();

    /**
     * Defaults: an empty url and a size of 0 by 0.
     */
    public static class ImageResult
    {
        public String url = "";
        public int width = 0;
        public int height = 0;
    }

    /**
     * Converts a {@link JSONArray} to an {@link ArrayList} of {@link String}s.
     *
     * @param p_array The {@link JSONArray} to convert.
     *
     * @return The array as an {@link ArrayList} of {@link String}s.
     */
    public static ArrayList<String> convertJSONArrayToStringArrayList(final JSONArray p_array)
    {
        ArrayList<String> strings;
        try
        {
            strings = new ArrayList<String>();
            for (int i = 0; i < p_array.length(); i++)
            {
                // Each element must convert to a String; any other type throws a
                // ClassCastException that is not caught here.
                final Object element = p_array.get(i);
                strings.add(element instanceof String ? (String) element : (String) _convertJSONValue(element));
            }
        }
        catch (final JSONException e)
        {
            // On a JSONException partial results are dropped and an empty list is returned.
            strings = new ArrayList<String>();
        }
        return strings;
    }

    public static ImageResult getMostSuitableImage( ArrayList<?> formats , int width , int height )
    {
        return getMostSuitableImage(formats , width , height , true);
    }

    /**
     * Picks the Bundle with the smallest sum of absolute width and height differences.
     * Non-positive targets are ignored. In picky mode an image is rejected when the signed sum is
     * 100 or more. Example, target 300x200: 400x300 (signed +200) is rejected, while 280x190
     * (absolute 30) wins. Ties keep the earliest item. Returns null for null or empty input, or
     * when nothing qualifies.
     */
    public static ImageResult getMostSuitableImage( ArrayList<?> formats , int width , int height , boolean pickyMode )
    {
        ImageResult result = null;

        if( formats == null || formats.isEmpty() ) return result;

        Integer itemIndex = null;
        float minimumAbsoluteDifference = Float.MAX_VALUE;
        float maxDifferenceValue = pickyMode ? 100 : Float.MAX_VALUE;

        for (int i = 0; i < formats.size(); i++)
        {
            Bundle image = (Bundle) formats.get(i);

            // Items missing url, width or height are skipped.
            if (!image.containsKey("url") || !image.containsKey("width") || !image.containsKey("height")) {
                continue;
            }

            float w = Float.parseFloat(image.get("width").toString());
            float h = Float.parseFloat(image.get("height").toString());
            float wD = width <= 0 ? 0 : w - width;
            float hD = height <= 0 ? 0 : h - height;
            float differenceValue = wD + hD;
            float absoluteDifferenceValue = Math.abs(wD) + Math.abs(hD);

            if(absoluteDifferenceValue < minimumAbsoluteDifference && differenceValue < maxDifferenceValue)
            {
                minimumAbsoluteDifference = absoluteDifferenceValue;
                itemIndex = i;
            }
        }

        if (itemIndex == null)
        {
            return result;
        }

        Bundle image = (Bundle) formats.get(itemIndex);

        result = new ImageResult();
        result.url = image.getString("url");
        result.width = Integer.parseInt(image.get("width").toString());
        result.height = Integer.parseInt(image.get("height").toString());

        return result;
    }

    /**
     * Converts a JSON array string to an {@link ArrayList} of {@link Object}s.
     *
     * @param p_string The JSON array to convert.
     *
     * @return The array as an {@link ArrayList} of {@link Object}s.
     */
    public static ArrayList<Object> convertJSONArrayStringToList(final String p_string)
    {
        ArrayList<Object> list;

        try
        {
            // Invalid JSON yields an empty list.
            final JSONArray array = new JSONArray(p_string);
            list = APIHelper.convertJSONArrayToList(array);
        }
        catch (final JSONException e)
        {
            list = new ArrayList<Object>();
        }

        return list;
    }

    /**
     * Converts a {@link JSONArray} to an {@link ArrayList} of {@link Object}s.
     *
     * @param p_array The {@link JSONArray} to convert.
     *
     * @return The array as an {@link ArrayList} of {@link Object}s.
     */
    public static ArrayList<Object> convertJSONArrayToList(final JSONArray p_array)
    {
        ArrayList<Object> objects;
        try
        {
            objects = new ArrayList<Object>();
            for (int i = 0; i < p_array.length(); i++)
            {
                objects.add(_convertJSONValue(p_array.get(i)));
            }
        }
        catch (final JSONException e)
        {
            objects = new ArrayList<Object>();
        }
        return objects;
    }

    /**
     * Converts a JSON object string to a {@link Bundle}.
     *
     * @param p_string The JSON string to convert.
     *
     * @return The JSON object as a {@link Bundle}.
     */
    public static Bundle convertJSONObjectStringToBundle(final String p_string)
    {
        Bundle bundle;
        try
        {
            // Invalid JSON yields an empty Bundle.
            final JSONObject object = new JSONObject(p_string);
            bundle = APIHelper.convertJSONObjectToBundle(object);
        }
        catch (final JSONException e)
        {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Converts a {@link JSONObject} to a {@link Bundle}.
     *
     * @param p_object The {@link JSONObject} to convert.
     *
     * @return The object as a {@link Bundle}.
     */
    public static Bundle convertJSONObjectToBundle(final JSONObject p_object)
    {
        Bundle bundle;
        try
        {
            bundle = new Bundle();

            Object value;
            final Iterator<String> keys = p_object.keys();
            while (keys.hasNext())
            {
                final String key = keys.next();
                // JSON nulls become null and match no branch below, so the key is left out of the
                // Bundle.
                value = p_object.isNull(key) ? null : _convertJSONValue(p_object.get(key));
                if (value instanceof Bundle)
                {
                    bundle.putBundle(key, (Bundle) value);
                }
                else if (value instanceof ArrayList)
                {
                    bundle.putParcelableArrayList(key, (ArrayList) value);
                }
                else if (Boolean.FALSE.equals(value))
                {
                    bundle.putBoolean(key, false);
                }
                else if (Boolean.TRUE.equals(value))
                {
                    bundle.putBoolean(key, true);
                }
                else if (value instanceof Double)
                {
                    bundle.putDouble(key, (Double) value);
                }
                else if (value instanceof Float)
                {
                    bundle.putFloat(key, (Float) value);
                }
                else if (value instanceof Integer)
                {
                    bundle.putInt(key, (Integer) value);
                }
                else if (value instanceof Object)
                {
                    bundle.putString(key, value.toString());
                }
            }
        }
        catch (final JSONException e)
        {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * This method converts a value of an {@link JSONArray} or {@link JSONObject} to a normal Android value type. For
     * example {@link JSONArray}s will be an {@link ArrayList}, and {@link JSONObject}s will be {@link Bundle}s.
     *
     * @param p_value The value to convert.
     *
     * @return The converted value.
     */
    private static Object _convertJSONValue(final Object p_value)
    {
        Object value = p_value;
        if (value instanceof JSONObject)
        {
            value = APIHelper.convertJSONObjectToBundle((JSONObject) value);
        }
        else if (value instanceof JSONArray)
        {
            value = APIHelper.convertJSONArrayToList((JSONArray) value);
        }
        else if (value.equals(Boolean.FALSE) || value instanceof String && ((String) value).equalsIgnoreCase("false"))
        {
            value = false;
        }
        else if (value.equals(Boolean.TRUE) || value instanceof String && ((String) value).equalsIgnoreCase("true"))
        {
            value = true;
        }
        else if (value instanceof Number)
        {
            // no need to convert
        }
        else if (value instanceof Object)
        {
            // In arrays JSONObject.NULL ends up here and becomes the string "null".
            value = value.toString();
        }
        else
        {
            value = null;
        }
        return value;
    }
}
