/*
 * Tests the IOUtilities file helpers on files in a JUnit temporary folder, covering the key-value
 * and property readers, KeyValuePairs, described-value maps, unzip, relative paths and
 * MapXmlParser. The file helper writes through IOUtilities.write, so these tests rely on write
 * creating missing parent folders, as "a/b/kv.txt" needs.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

class IOUtilitiesTest {
    @TempDir
    File dir;

    private File file(String name, String content) throws IOException {
        File f = new File(dir, name);
        IOUtilities.write(f, content);
        return f;
    }

    @Test
    void readsKeyValueFilesAndPairs() throws IOException {
        // Comments, blank lines and lines without '=' are skipped. The split is at the first '=',
        // so z=1 stays whole, and quotes are stripped. The map keeps the later name, while the
        // list keeps all four pairs in file order.
        File f = file("a/b/kv.txt", "# comment\n\nname = \"x y\"\nFAST=yes\nslow=off\nnoValue\nname=z=1\n");
        assertEquals(Map.of("name", "z=1", "FAST", "yes", "slow", "off"), IOUtilities.readKeyValueMap(f));
        List<String[]> list = IOUtilities.readKeyValueList(f.toURI().toURL());
        assertEquals(4, list.size());
        assertArrayEquals(new String[] { "name", "x y" }, list.get(0));
        assertNull(IOUtilities.readKeyValue("no separator"));
        // A line with no separator gives null, and both sides around a custom separator are
        // trimmed.
        assertArrayEquals(new String[] { "a", "b" }, IOUtilities.readKeyValue("a : b", ":"));

        KeyValuePairs kv = new KeyValuePairs(f.toURI().toURL());
        // These key lookups ignore case. yes counts as enabled, off counts as disabled, and a
        // missing key is neither.
        assertTrue(kv.isExplicitelyEnabled("fast"));
        assertTrue(kv.isExplicitelyDisabled("SLOW"));
        assertFalse(kv.isExplicitelyDisabled("missing"));
        assertEquals("yes", kv.getStringIgnoreKeyCase("fast"));
        assertEquals("d", kv.getString("missing", "d"));

        Properties p = new Properties();
        p.setProperty("app.size", "3");
        p.setProperty("other", "4");
        // Only properties that start with the prefix are kept, and the prefix is cut from their
        // keys.
        KeyValuePairs prefixed = new KeyValuePairs(p, "app.");
        assertArrayEquals(new String[] { "size" }, prefixed.keys());
        assertEquals("3", prefixed.getString("size"));
    }

    @Test
    void readsPropertiesAndDescribedValues() throws IOException {
        // A null file gives empty properties, but a missing file throws.
        assertTrue(IOUtilities.readProperties(null).isEmpty());
        assertThrows(FileNotFoundException.class, () -> IOUtilities.readProperties(new File(dir, "none")));
        assertEquals("1", IOUtilities.readProperties(file("p.properties", "k: 1\n")).getProperty("k"));

        // Each value is split at its first comma into a number and a description, both trimmed. A
        // leading * marks the default and 0x marks hex. bad=7 has no description and is left out,
        // so two keys remain.
        File f = file("values.txt", "# modes\nmode=*0x10, Fast\nmode= 3 ,Slow, really\nbad=7\nrate=2,Two\n");
        Map<String, List<DescribedValue>> map = IOUtilities.readDescribedValueMap(f.toURI().toURL());
        assertEquals(2, map.size());
        List<DescribedValue> modes = map.get("mode");
        assertEquals(16, modes.get(0).value());
        assertEquals("Fast", modes.get(0).toString());
        assertTrue(modes.get(0).isDefaultValue());
        assertEquals(3, modes.get(1).value());
        assertEquals("Slow, really", modes.get(1).toString());
        assertFalse(modes.get(1).isDefaultValue());
    }

    private File zip(String... entries) throws IOException {
        File z = new File(dir, "test.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(z))) {
            for (String e : entries) {
                zos.putNextEntry(new ZipEntry(e));
                // Folder entries end in '/' and hold no data. Each file entry holds its own name
                // as content, so the extracted file can be checked against it.
                if (!e.endsWith("/")) {
                    zos.write(e.getBytes(StandardCharsets.UTF_8));
                }
                zos.closeEntry();
            }
        }
        return z;
    }

    @Test
    void unzipsIntoTheTargetFolderOnly() throws IOException {
        File out = new File(dir, "out");
        IOUtilities.unzip(zip("empty/", "sub/deep/f.txt").toURI().toURL(), out);
        assertTrue(new File(out, "empty").isDirectory());
        assertEquals("sub/deep/f.txt", Files.readString(new File(out, "sub/deep/f.txt").toPath()));

        // An entry that climbs out of the target with ../ must fail with IOException and must
        // leave nothing beside the target folder.
        File evil = zip("../evil.txt");
        assertThrows(IOException.class, () -> IOUtilities.unzip(evil.toURI().toURL(), out));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    void relativePathsAndChildDirectories() throws IOException {
        File home = new File(dir, "a/b");
        File target = new File(dir, "a/c/x.txt");
        // From a/b, the file a/c/x.txt is one level up and then down into c. Without a separator
        // argument the platform separator is used.
        assertEquals("../c/x.txt", IOUtilities.getRelativePath(home, target, "/"));
        assertEquals("c" + File.separator + "x.txt", IOUtilities.getRelativePath(new File(dir, "a"), target));
        assertTrue(IOUtilities.isChildDirectory(new File(dir, "a"), target));
        assertFalse(IOUtilities.isChildDirectory(home, target));
        assertFalse(IOUtilities.isChildDirectory(null, target));
        File spaced = file("with space.txt", "");
        // The URL carries the raw path with an unescaped space and must still resolve to the same
        // file.
        assertEquals(spaced.getAbsoluteFile(), IOUtilities.fileFromUrl(new URL("file:" + spaced.getAbsolutePath())).getAbsoluteFile());
        assertTrue(IOUtilities.fileExists(spaced.getPath()));
        assertFalse(IOUtilities.fileExists(null));
    }

    @Test
    void loadsXmlCodeMaps() throws Exception {
        File xml = file("map.xml", "<map><mapping code=\"0x10\" translation=\"Sixteen\"/>"
                + "<mapping code=\"3\" translation=\"Three\"/></map>");
        Map<Integer, String> map = MapXmlParser.loadMapStorage(xml);
        // Keys come back in document order, and a code may be hex or decimal.
        assertEquals(List.of(16, 3), List.copyOf(map.keySet()));
        assertEquals("Sixteen", map.get(16));
        // A missing file gives an empty map, but an element other than mapping is a parse error.
        assertTrue(MapXmlParser.loadMapStorage(new File(dir, "none.xml")).isEmpty());
        File bad = file("bad.xml", "<map><other/></map>");
        assertThrows(SAXException.class, () -> MapXmlParser.loadMapStorage(bad));
    }
}
