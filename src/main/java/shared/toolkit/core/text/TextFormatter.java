/*
 * Turns plain text line breaks into HTML line breaks before the text is rendered as HTML.
 */
package shared.toolkit.core.text;

/**
 * The Class TextFormatter.
 */
public class TextFormatter {

    /**
     * Prepares plain server text for Html.fromHtml, which drops line breaks: each one becomes a
     * &lt;br&gt;.
     */
    public static String format(String text) {
        // Windows line endings are folded first, so "a\r\nb" becomes "a<br>b" and not a break
        // followed by a stray carriage return.
        return text.replace("\r\n", "\n").replace("\n", "<br>");
    }
}
