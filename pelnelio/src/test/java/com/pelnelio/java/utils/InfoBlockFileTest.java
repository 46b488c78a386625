/*
 * Reads the InfoBlockFile text format, in which top-level key=value pairs, loose lines and named
 * blocks opened by "name {" and closed by "}" may mix with comments, and checks the parsed view
 * and the text printed back from it. read takes a File or a string, while createEmpty starts one
 * that is filled in code. Printing puts the top-level pairs first, then the blocks, then the loose
 * lines, so the printed text reads back to itself.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoBlockFileTest {
    /**
     * The sample holds comments, a top-level key set twice, a loose line, a blank line, and a
     * block with a repeated key, a comment and description lines.
     */
    private static final String TEXT = "# header comment\n"
            + "name = demo\n"
            + "a loose line\n"
            + "\n"
            + "tool {\n"
            + "  path=/bin/x\n"
            + "  arg = -v\n"
            + "  Runs the tool\n"
            + "  # inner comment\n"
            + "  arg=-q\n"
            + "  with options\n"
            + "}\n"
            + "name=again\n";

    @Test
    void readsAFileAndPrintsItBack(@TempDir Path dir) throws IOException {
        File f = Files.writeString(dir.resolve("info.txt"), TEXT).toFile();
        InfoBlockFile file = InfoBlockFile.read(f);
        // Comments and blank lines are dropped, and the later name=again replaces demo.
        assertArrayEquals(new String[] { "name" }, file.globalKeys());
        assertEquals("again", file.globalValue("name"));
        assertArrayEquals(new String[] { "a loose line" }, file.looseLines());
        assertArrayEquals(new String[] { "tool" }, file.blockKeys());
        InfoBlock tool = file.block("tool");
        assertArrayEquals(new String[] { "path", "arg" }, tool.keys());
        // A repeated key keeps each value in order, an index past the last gives null, and the
        // one-argument value throws IOException for a key that has two values.
        assertEquals(2, tool.keyCount("arg"));
        assertEquals("-q", tool.value("arg", 1));
        assertNull(tool.value("arg", 2));
        assertEquals("/bin/x", tool.value("path"));
        assertThrows(IOException.class, () -> tool.value("arg"));
        // Lines in a block that are not pairs are trimmed and joined with single spaces into the
        // description.
        assertEquals("Runs the tool with options", tool.description());

        // Inside a block the pairs come before the description lines, each indented two spaces.
        String printed = "name=again\n"
                + "tool {\n  path=/bin/x\n  arg=-v\n  arg=-q\n  Runs the tool\n  with options\n}\n"
                + "a loose line\n";
        assertEquals(printed, file.toString());
        assertEquals(printed, InfoBlockFile.read(printed).toString());
    }

    @Test
    void blockRulesAndErrors() throws IOException {
        InfoBlockFile file = InfoBlockFile.read("k=v {\n x }\n}\nopen {\n a=1\n");
        // '{' wins over '=', and only a lone '}' closes; an unclosed block is dropped.
        assertArrayEquals(new String[] { "k=v" }, file.blockKeys());
        assertArrayEquals(new String[] { "x }" }, file.block("k=v").looseLines());
        assertNull(file.block("open"));
        // A block with an empty name is rejected with IOException.
        assertThrows(IOException.class, () -> InfoBlockFile.read("{\n}\n"));

        InfoBlockFile built = InfoBlockFile.createEmpty();
        built.putKeyValue("g", "1");
        built.putKeyValue("h", "2");
        built.clearKeyValue("g");
        InfoBlock b = built.createBlock("b");
        b.addKeyValue("a", "1");
        b.addKeyValue("c", "2");
        b.addKeyValue("a", "3");
        // Adding a, c, a and then replacing a leaves c=2 followed by a single a=4, as the printed
        // text shows.
        b.replaceKeyValue("a", "4");
        // Loose lines are trimmed when printed.
        b.addLooseLine("  note ");
        built.addLooseLine("tail");
        assertEquals("h=2\nb {\n  c=2\n  a=4\n  note\n}\ntail\n", built.toString());
        // The block prints with an indent of 4 and without key c.
        assertEquals("    a=4\n    note\n", b.toString(4, "c"));
    }
}
