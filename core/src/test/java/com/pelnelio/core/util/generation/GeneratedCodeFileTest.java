package com.pelnelio.core.util.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Year;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratedCodeFileTest {
    @Test
    void writesHeadersAndTracksPosition() throws Exception {
        StringWriter out = new StringWriter();
        try (GeneratedCodeFile g = new GeneratedCodeFile(out)) {
            g.printJavaOrCHeader(true, false, true);
            g.printJavaGeneratedAnnotation(GeneratedCodeFileTest.class);
            int start = g.index();
            g.printIdent(2, "a\nbc");
            assertEquals(2, g.column());
            assertEquals(start + 6, g.index());
            g.println();
            g.l("x", "y");
            assertEquals(0, g.column());
        }
        String year = String.valueOf(Year.now().getValue());
        assertEquals("// Copyright " + year + " Example Devices Ltd\n//\n"
                + "// " + GeneratedCodeFile.generationText() + "\n//\n"
                + "import javax.annotation.Generated;\n"
                + "@Generated(value=\"" + GeneratedCodeFileTest.class.getName() + "\")\n"
                + "  a\nbc\nx\ny\n", out.toString());
    }

    @Test
    void writesHashAndXmlHeadersToAFile(@TempDir File dir) throws Exception {
        File f = new File(dir, "gen.xml");
        try (GeneratedCodeFile g = new GeneratedCodeFile(f)) {
            g.printXMLHeader();
            g.printHashHeader();
        }
        String text = Files.readString(f.toPath());
        assertTrue(text.startsWith("<!-- Copyright "), text);
        assertTrue(text.contains("\n# " + GeneratedCodeFile.generationText() + "\n"), text);
    }
}
