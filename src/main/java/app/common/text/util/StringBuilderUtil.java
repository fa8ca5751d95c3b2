/*
 * Builds a StringBuilder preset to the given text; a null start throws NullPointerException.
 */
package app.common.text.util;

public class StringBuilderUtil {

    /**
     * A new builder that starts with the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
