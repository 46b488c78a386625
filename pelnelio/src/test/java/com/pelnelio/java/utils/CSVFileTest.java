/*
 * Feeds CSVFile in-memory UTF-8 text and checks getHeader and readLine: with the header flag set,
 * the first line becomes the header, each readLine gives one row's cells, and null marks the end
 * of input.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class CSVFileTest {
    @Test
    void readsHeaderThenTrimmedRows() throws Exception {
        // The spaces around cells are trimmed, and the two empty cells after "2" are dropped.
        String text = "name, value\n a ,1\nb,2,,\n";
        CSVFile csv = new CSVFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, ",");
        assertEquals(List.of("name", "value"), csv.getHeader());
        assertEquals(List.of("a", "1"), csv.readLine());
        assertEquals(List.of("b", "2"), csv.readLine());
        assertNull(csv.readLine());
        csv.close();
    }

    @Test
    void splitsOnARegexWithoutHeader() throws Exception {
        CSVFile csv = new CSVFile(new ByteArrayInputStream("a;b|c\n\n".getBytes(StandardCharsets.UTF_8)), false, "[;|]");
        assertNull(csv.getHeader());
        assertEquals(List.of("a", "b", "c"), csv.readLine());
        // The blank line comes back as one empty cell, not as end of input.
        assertEquals(List.of(""), csv.readLine());
        assertNull(csv.readLine());
        csv.close();
    }
}
