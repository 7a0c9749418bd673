/*
 * Reads typed values from JSONObjects with fallbacks in place of exceptions, and wraps URL
 * encoding and decoding. The getters return null, false, 0 or a caller default when the object is
 * null, the key is absent or JSON null, or the value won't convert; one string getter also
 * decodes. Three checks test strings for content or numeric form.
 */
package com.android.devlib.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * isNull is true for absent keys and JSON null, so getString only sees present values and
     * turns numbers or booleans into text.
     */
    public static String validStringIsNull(JSONObject object, String column) throws JSONException {
        if (object == null || object.isNull(column)) {
            return null;
        }
        String re = object.getString(column);
        if (re == null || re.contains("http://")) {
            return re;
        }
        return decodeURL(re);
    }

    // Unescapes HTML twice, then URL-decodes with every '%' escaped first so it stays literal
    public static String decodeURL(String string) {
        String result = "";
        try {
            String result2 = Html.fromHtml(string).toString();
            String result1 = Html.fromHtml(result2).toString();
            // URLEncoder.encode("%") is "%25", so each '%' survives decoding and only '+' becomes
            // a space: "a+b%20c" turns into "a b%20c".
            result = URLDecoder.decode(result1.replaceAll("%", URLEncoder.encode("%")), "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }
    }

    public static String decode(String string) {
        String result = "";
        try {
            // A malformed escape such as "%zz" throws IllegalArgumentException, which is not
            // caught here.
            result = URLDecoder.decode(string, "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return result;
        }
    }

    public static String encode(String str) {
        if (str != null) {
            try {
                // Spaces become '+' and reserved characters become %XX escapes, e.g. "a b&c" gives
                // "a+b%26c".
                return URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return str;
            }
        }
        return str;
    }

    /**
     * Same null handling as validStringIsNull, but the value is returned without any decoding.
     */
    public static String validStringIsNullNoDecode(JSONObject object, String column) throws JSONException {
        if (object == null || object.isNull(column)) {
            return null;
        }
        return object.getString(column);
    }

    public static boolean validBooleanIsNull(JSONObject object, String key) {
        boolean flag = false;
        if (object != null && !object.isNull(key)) {
            try {
                flag = object.getBoolean(key);
            } catch (JSONException e) {
            }
        }
        return flag;
    }

    public static double validDoubleIsNull(JSONObject object, String key) {
        double flag = 0.0d;
        if (object != null && !object.isNull(key)) {
            try {
                flag = object.getDouble(key);
            } catch (JSONException e) {
            }
        }
        return flag;
    }

    public static int validIntIsNull(JSONObject object, String key) {
        int flag = 0;
        if (object != null && !object.isNull(key)) {
            try {
                // getInt also accepts numeric strings and drops fractions, so 3.9 or "3.9" gives
                // 3; other text leaves 0.
                flag = object.getInt(key);
            } catch (JSONException e) {
            }
        }
        return flag;
    }

    /**
     * As above, but def replaces 0 as the fallback value.
     */
    public static int validIntIsNull(JSONObject object, String key, int def) {
        int flag = def;
        if (object != null && !object.isNull(key)) {
            try {
                flag = object.getInt(key);
            } catch (JSONException e) {
            }
        }
        return flag;
    }

    public static boolean checkStringIsNull(String string) {
        // True only for text with content: null, blank and exactly "null" give false, while "NULL"
        // gives true.
        return (string == null || "".equals(string.trim()) || "null".equals(string)) ? false : true;
    }

    public static boolean validNum(String str) {
        // The star allows an empty match, so "" passes; null becomes "null" and fails, as do signs
        // and decimals.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(String.valueOf(str));
        if (match.matches()) {
            return true;
        }
        return false;
    }

    public static boolean validDouble(String str) {
        // Needs digits on both sides of one dot: "1.5" passes, while "15", "1." and "-1.5" fail.
        Pattern pattern = Pattern.compile("\\d+\\.\\d+");
        Matcher match = pattern.matcher(String.valueOf(str));
        if (match.matches()) {
            return true;
        }
        return false;
    }
}
