/*
 * Checks how OnOffRule reads lines of the form +name, -name and a bare sign for the global rule,
 * and how concatenate merges rules so that the later rule's global sign and entries win.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnOffRuleTest {
    @Test
    void parsesAndMergesRules(@TempDir Path dir) throws IOException {
        // The bare " -" line sets the global rule to off, even with its leading space. The "noise"
        // line is skipped, and the later "+c" moves c from the excludes to the includes.
        File f = Files.writeString(dir.resolve("rules"), " -\n+a\n-b\n-c\nnoise\n+c\n").toFile();
        OnOffRule first = OnOffRule.read(f);
        assertFalse(first.globalRule());
        assertArrayEquals(new String[] { "a", "c" }, first.includes());
        assertArrayEquals(new String[] { "b" }, first.excludes());
        // toString gives the global sign first, then the includes, then the excludes.
        assertEquals("-;+a;+c;-b", first.toString());

        OnOffRule second = OnOffRule.read("+", "-a", "+b", "+d");
        OnOffRule merged = OnOffRule.concatenate(first, null, second);
        assertTrue(merged.globalRule());
        // Taken from second: "-a" drops a from the includes, "+b" moves b over, and d is added.
        // The null argument is skipped.
        assertEquals("+;+c;+b;+d;-a", merged.toString());
        assertEquals("-;+d;+a;+c;-b", OnOffRule.concatenate(second, first).toString());
        assertTrue(OnOffRule.read((String[]) null).globalRule());
        assertEquals("-", OnOffRule.createDefault(false).toString());
    }

    @Test
    void repeatedLinesNameOnceAndTheLaterWins() {
        // With no bare sign the global rule is "+".
        assertEquals("+;-x", OnOffRule.read("+x", "+x", "-x").toString());
        assertEquals("+;+y", OnOffRule.read("-y", "-y", "+y").toString());
    }
}
