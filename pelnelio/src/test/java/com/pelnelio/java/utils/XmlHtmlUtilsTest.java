/*
 * Checks XmlHtmlUtils' escaping, its whitespace clean-up, its formatting of plain text as HTML and
 * its conversion of HTML back to text.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class XmlHtmlUtilsTest {
    @Test
    void escapesAndFormatsText() {
        assertEquals("&lt;a href=&quot;x&quot;&gt;&apos;&amp;&lt;/a&gt;", XmlHtmlUtils.escapeXML("<a href=\"x\">'&</a>"));
        // Unlike escapeXML, escapeHTML leaves the apostrophe as it is.
        assertEquals("&lt;b&gt;'&amp;", XmlHtmlUtils.escapeHTML("<b>'&"));
        assertEquals("", XmlHtmlUtils.escapeXML(null));
        assertEquals("a b", XmlHtmlUtils.cleanUpXMLText("  a \n\t b "));
        assertNull(XmlHtmlUtils.cleanUpXMLText(null));
        // With true, each block between blank lines becomes an escaped p element, and CRLF counts
        // as a line end.
        assertEquals("<p>a &lt; b</p>\n<p>c</p>\n", XmlHtmlUtils.formatHTML("a < b\r\n\r\nc", true));
        // With false, the blank line becomes <p/>, nothing is wrapped, and a single newline is
        // kept.
        assertEquals("a<p/>\nc\n d", XmlHtmlUtils.formatHTML("a\n\nc\n d", false));
    }

    @Test
    void convertsHtmlToText() {
        String html = "<html><head><title>T</title></head><body><h1>Title</h1><p>One<br/>two</p>"
                + "<ul><li>x</li><li>y</li></ul><script>s()</script><P>end &amp; more</P></body></html>";
        // Head and script content are dropped, and h1, p and br end lines. Each li starts with a
        // tab between blank lines, and entities stay escaped.
        assertEquals("Title\nOne\ntwo\n\n\tx\n\n\ty\n\nend &amp; more\n", XmlHtmlUtils.convertHTMLToText(html));
        // Paragraphs and breaks without closing forms.
        assertEquals("a\n\nb\nc", XmlHtmlUtils.convertHTMLToText("a<p>b<br>c"));
        // Each style block is removed alone.
        assertEquals("KEEP ME\n\nend",
                XmlHtmlUtils.convertHTMLToText("<style>a</style><p>KEEP ME</p><style>b</style>end"));
        assertEquals("", XmlHtmlUtils.convertHTMLToText(""));
    }
}
