/*
 * Static helpers that join their string arguments in the order given, either with the + operator,
 * in a new StringBuilder, or onto a StringBuilder the caller passes in. Helpers that take a
 * builder append to it in place, so its earlier contents stay at the front and the appended text
 * remains after the call. The class holds no state of its own.
 */
package app.text;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import org.xmlpull.v1.XmlPullParser;

public class StringHelpers {

    /**
     * String.valueOf turns a null s into "null", so the result is then 4 + p. For "abc" and 2 it
     * is 5, and a very large p can overflow int.
     */
    public static int offsetLength(String s, int p) {
        return String.valueOf(s).length() + p;
    }

    /**
     * The returned object comes from sessionData.getInstance() and does not depend on the text
     * appended.
     */
    public static sessionData appendToSession(StringBuilder sb, String first, String second) {
        sb.append(first);  sb.append(second);  return sessionData.getInstance();
    }

    /**
     * capacity only presizes the builder, and longer text still fits because the builder grows. A
     * negative capacity throws NegativeArraySizeException.
     */
    public static String joinWithCapacity(int capacity, String first, String second, String third) {
        StringBuilder sb = new StringBuilder(capacity);
        return sb.append(first).append(second).append(third).toString();
    }

    /**
     * Returns the whole builder, including anything it held before. An unknown resId makes
     * getString throw Resources.NotFoundException.
     */
    public static String appendResource(Context ctx, int resId, StringBuilder sb, String suffix) {
        sb.append(ctx.getString(resId));  sb.append(suffix);  return sb.toString();
    }

    public static String appendClassName(Class cls, StringBuilder sb, String suffix) {
        sb.append(cls.getName());  sb.append(suffix);  return sb.toString();
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment f, String suffix) {
        return prefix + f + suffix;
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());  sb.append(suffix);  return sb.toString();
    }

    public static StringBuilder startBuilder(String initial) {
        StringBuilder sb = new StringBuilder();
        return sb.append(initial);
    }

    public static StringBuilder buildPair(String first, String second) {
        StringBuilder sb = new StringBuilder();
        return sb.append(first).append(second);
    }

    public static StringBuilder buildTriple(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        return sb.append(first).append(second).append(third);
    }

    /**
     * first and sep go into sb, while the returned builder is new and holds only suffix.
     */
    public static StringBuilder appendAndStart(StringBuilder sb, String first, String sep, String suffix) {
        sb.append(first); sb.append(sep);
        sb.toString();
        StringBuilder result = new StringBuilder();
        return result.append(suffix);
    }

    /**
     * getMessage can be null, and then the text "null" is appended.
     */
    public static void appendError(Exception e, StringBuilder sb) {
        sb.append(e.getMessage());
        sb.toString();
    }

    /**
     * TextView.setText has to be called on the UI thread.
     */
    public static void setTextFrom(StringBuilder sb, String first, String second, TextView view) {
        sb.append(first);  sb.append(second);
        view.setText(sb.toString());
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String joinStrings(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);  sb.append(second);
        return sb.toString();
    }

    public static void concatPair(String first, String second) {
        String joined = first + second;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

}
