/*
 * Checks StringTemplate's substitution of plain keys and of key?a:b and key==v?a:b conditionals,
 * its listing of the keys a template uses, and tokenize, which splits a command line on
 * whitespace.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StringTemplateTest {
    private static final Map<String, Object> TOKENS = Map.of("name", "N", "on", Boolean.TRUE, "off", Boolean.FALSE,
            "yes", "Y", "x", "abc", "n", 5);

    @Test
    void substitutesTokensAndConditionals() throws ParseException {
        String template = "${name}-${ on ? yes : no }-${off?yes:no}-${x==abc?eq:ne}-${x!=abc?ne:eq}"
                + "-${n==5?eq:ne}-${missing}-${ open";
        // "${ on ? yes : no }" gives Y because spaces are trimmed and the chosen branch yes is
        // itself a key. no is not a key, so it stays as written. n holds Integer 5, yet n==5 gives
        // ne. The missing key and the unclosed "${ open" are left as written.
        assertEquals("N-Y-no-eq-eq-ne-${missing}-${ open",
                StringTemplate.replaceTokenExpressions(template, TOKENS, "${", "}"));
        // The unclosed tail is cut off here because extractArguments throws on it. A key with no
        // value is still listed, and x appears once for each use.
        assertEquals(List.of("name", "on", "off", "x", "x", "n", "missing"),
                StringTemplate.extractArguments(template.substring(0, template.lastIndexOf('-')), "${", "}"));
        // The simple form matches only the exact "%{name}", so the spaced placeholder is kept.
        assertEquals("N and %{ name }", StringTemplate.replaceTokensSimple("%{name} and %{ name }", TOKENS, "%{", "}"));
    }

    @Test
    void ruleEdges() {
        // The true value ends at the first ':'; a ':' before '?' makes a plain key.
        assertEquals("${a:b?c}", StringTemplate.replaceTokenExpressions("${a:b?c}", TOKENS, "${", "}"));
        assertEquals("ne", StringTemplate.replaceTokenExpressions("${x==abc==d?eq:ne}", TOKENS, "${", "}"));
        ParseException e = assertThrows(ParseException.class,
                () -> StringTemplate.extractArguments("ab ${x} ${y", "${", "}"));
        // Offset 8 is where the unclosed "${y" starts.
        assertEquals(8, e.getErrorOffset());
    }

    @Test
    void tokenizeKeepsPlaceholdersAndDollars() {
        // Whitespace inside ${...} does not split a token.
        assertEquals(List.of("${plugin Dir}/bin/cmd", "-v"), StringTemplate.tokenize("  ${plugin Dir}/bin/cmd -v "));
        assertEquals(List.of("$HOME/bin", "-v"), StringTemplate.tokenize("$HOME/bin -v"));
        assertEquals(List.of("cmd", "$HOME"), StringTemplate.tokenize("cmd $HOME"));
        assertEquals(List.of("a$", "$", "$}", "$b"), StringTemplate.tokenize("a$ $ $} $$b"));
        assertEquals(List.of(), StringTemplate.tokenize(" \t"));
    }
}
