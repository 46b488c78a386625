/*
 * Drives LineParser with a handler and a listener: the handler adds each line to the context list
 * and turns key=value lines into "set" actions, throwing for any other line, and the listener
 * records each action and the end of input. The checks show that a failing line costs only that
 * line, that a listener added twice is told once, that a removed listener hears nothing, and that
 * the end of input is still reported after a cancel or a read failure.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelnelio.java.utils.api.IActionParserListener;
import com.pelnelio.java.utils.api.ILineHandler;

class LineParserTest {
    /** Turns "key=value" lines into "set" actions; other lines make it throw. */
    private final ILineHandler<List<String>> handler = new ILineHandler<>() {
        @Override
        public void handle(List<String> context, String line, IActionParserListener<List<String>> listener) {
            // The line goes into the context before it is split, so lines that throw still show up
            // in the context.
            context.add(line);
            String[] kv = line.split("=");
            if (kv.length != 2) {
                throw new IllegalArgumentException(line);
            }
            listener.parseAction(context, "set", kv[0], kv[1]);
        }

        @Override
        public void endOfInput(List<String> context, IActionParserListener<List<String>> listener) {
            listener.endOfInput(context);
        }
    };

    private final List<String> actions = new ArrayList<>();

    private final IActionParserListener<List<String>> recorder = new IActionParserListener<>() {
        @Override
        public void parseAction(List<String> context, String token, Object... parts) {
            actions.add(token + Arrays.toString(parts));
        }

        @Override
        public void endOfInput(List<String> context) {
            actions.add("end");
        }
    };

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void handlesEachLineAndPassesActionsToListeners() throws IOException {
        LineParser<List<String>> parser = new LineParser<>(text("a=1\nbroken\nb=2\n"), handler);
        parser.addActionListener(recorder);
        parser.addActionListener(recorder);
        List<String> seen = new ArrayList<>();
        parser.parse(seen);
        // The failing line is skipped, the listener added twice hears each action once.
        assertEquals(List.of("a=1", "broken", "b=2"), seen);
        assertEquals(List.of("set[a, 1]", "set[b, 2]", "end"), actions);

        actions.clear();
        parser = new LineParser<>(text("c=3"), handler);
        parser.addActionListener(recorder);
        // With the only listener removed before parsing, neither the action nor the end is
        // recorded.
        parser.removeActionListener(recorder);
        parser.parse(seen);
        assertEquals(List.of(), actions);
    }

    @Test
    void cancelAndReadFailureStillEndTheInput() throws IOException {
        LineParser<List<String>> parser = new LineParser<>(text("a=1\nb=2\nc=3\n"), handler);
        parser.addActionListener(recorder);
        List<String> seen = new ArrayList<>();
        // The cancel check turns true once two lines are in the context, so c=3 never reaches the
        // handler, yet the end is still reported.
        parser.parse(seen, () -> seen.size() == 2);
        assertEquals(List.of("a=1", "b=2"), seen);
        assertEquals(List.of("set[a, 1]", "set[b, 2]", "end"), actions);

        actions.clear();
        // Every read throws, so parse fails with IOException, and the listener still gets the end
        // of input.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        };
        LineParser<List<String>> broken = new LineParser<>(failing, handler);
        broken.addActionListener(recorder);
        assertThrows(IOException.class, () -> broken.parse(seen));
        assertEquals(List.of("end"), actions);
    }
}
