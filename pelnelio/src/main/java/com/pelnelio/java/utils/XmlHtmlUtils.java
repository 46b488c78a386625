package com.pelnelio.java.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for XML and HTML handling
 */
public final class XmlHtmlUtils {

    private XmlHtmlUtils() {
        // prevent instantiation
    }

    public static String cleanUpXMLText(String text) {
        if (text == null) {
            return null;
        }

        // replace 1 or more combination of white spaces (\s+) with a single white space
        Pattern patt = Pattern.compile("\\s+", Pattern.MULTILINE);
        Matcher matcher = patt.matcher(text);
        text = matcher.replaceAll(" ");
        return text.trim();
    }

    public static String escapeXML(final String s) {
        StringBuilder result = new StringBuilder();
        // null input gives an empty string, unlike cleanUpXMLText, which returns null.
        int len = s != null ? s.length() : 0;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<':
                    result.append("&lt;");
                    break;

                case '>':
                    result.append("&gt;");
                    break;

                case '\"':
                    result.append("&quot;");
                    break;

                case '\'':
                    result.append("&apos;");
                    break;

                case '&':
                    result.append("&amp;");
                    break;

                default:
                    result.append(ch);
            }
        }

        return result.toString();
    }

    /**
     * Same as escapeXML, except apostrophes pass through unchanged.
     */
    public static String escapeHTML(final String s) {
        StringBuilder result = new StringBuilder();
        int len = s != null ? s.length() : 0;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '\"':
                    result.append("&quot;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                default:
                    result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Format plain text to html, escaping it and turning double new lines into paragraphs
     *
     * @param input            plain text to format as html
     * @param properParagraphs wrap each paragraph in <code>p</code> tags instead of separating them with <code>p/</code>
     * @return the formatted text
     */
    public static String formatHTML(final String input,
                                    boolean properParagraphs) {
        // Escaping comes first so the paragraph tags added below stay markup. A null input yields
        // one empty paragraph, "<p></p>\n" with properParagraphs.
        String s = escapeHTML(input);
        StringBuilder result = new StringBuilder();
        // Only a truly empty line separates paragraphs. A line of spaces does not, and "a\n\n\nb"
        // splits into "a" and "\nb".
        String[] paras = s.split("\r?\n\r?\n");
        if (properParagraphs) {
            for (String para : paras) {
                result.append("<p>");
                result.append(para);
                result.append("</p>\n");
            }
        } else {
            boolean first = true;
            for (String para : paras) {
                if (first) {
                    first = false;
                } else {
                    result.append("<p/>\n");
                }
                result.append(para);
            }
        }
        return result.toString();
    }

    public static String convertHTMLToText(final String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        //first, replace closing paragraph tags with 2 new lines
        String expandParas = html.replaceAll("(?i)<\\s*(/\\s*p|p\\s*/)\\s*>", "\n\n");

        //modify the paragraphs that come with no closing tags
        if (expandParas.equals(html)) {
            expandParas = html.replaceAll("(?i)<\\s*p\\s*>", "\n\n");
        }

        //first, open br with 1 new line
        String expandBrs = expandParas.replaceAll("(?i)<\\s*(/\\s*br|br\\s*/)\\s*>", "\n");
        //modify the br that come with no closing tags
        if (expandBrs.equals(expandParas)) {
            expandBrs = expandParas.replaceAll("(?i)<\\s*br\\s*>", "\n");
        }

        // With DOTALL, the reluctant .*? ends at the nearest closing tag, so each head, style or
        // script block is removed alone and the text between blocks stays.
        String text = expandBrs.replaceAll("(?is)(\\<head\\>.*?\\</head\\>)", "");
        text = text.replaceAll("(?is)(\\<style[^>]*\\>.*?\\</style\\>)", "");
        text = text.replaceAll("(?is)(\\<script[^>]*\\>.*?\\</script\\>)", "");

        // tr is handled here first, so the next line never sees an opening tr.
        text = text.replaceAll("(?i)<\\s*(li|tr|blockquote).*?>", "\n\n\t");
        text = text.replaceAll("(?i)<\\s*(div|h\\d|ul|ol|table|tr|th).*?>", "\n\n");
        text = text.replaceAll("(?i)<\\s*/\\s*(div|h\\d|ul|ol|li|table|tr|th).*?>", "\n");

        // This runs after the block tags above become line breaks, so their spacing survives.
        // Entities such as &amp; are left as is.
        text = text.replaceAll("<.*?>", "");
        text = text.replaceAll("\n\n+", "\n\n");

        // Leading newlines are removed and trailing ones collapse to a single newline.
        text = text.replaceAll("(?s)^\n+", "")
                   .replaceAll("(?s)\n+$", "\n");
        return text;
    }

}
