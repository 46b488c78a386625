/*
 * Builds small file trees under a JUnit temporary directory and checks FileUtils against them:
 * filtered copying, glob search with a depth limit, listing, visiting, deleting, text and
 * key-value reading and writing, unique name generation, and path and extension helpers. The file
 * helper creates parent directories and writes the text in one step. The names helper turns found
 * files into paths relative to the temp root, so results compare with fixed sets no matter where
 * the root lies.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {
    @TempDir
    Path tmp;

    private File file(String relative, String text) throws IOException {
        File f = tmp.resolve(relative).toFile();
        f.getParentFile().mkdirs();
        FileUtils.writeFileContents(f, text);
        return f;
    }

    private Set<String> names(Collection<File> files) {
        return files.stream().map(f -> tmp.relativize(f.toPath()).toString()).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void copiesSearchesAndDeletesATree() throws IOException {
        file("src/a.txt", "a");
        file("src/b.log", "bb");
        file("src/sub/c.txt", "ccc");
        file("src/sub/deep/d.txt", "dddd");
        File src = tmp.resolve("src").toFile();
        // A directory's size is the sum of the files below it: 1 + 2 + 3 + 4 = 10 bytes.
        assertEquals(10, FileUtils.getFileSize(src));

        File copy = tmp.resolve("copy").toFile();
        // The filter passes every directory so copying goes down into them, but only .txt files,
        // so b.log is not copied.
        FileUtils.copyTree(src, copy, f -> f.isDirectory() || f.getName().endsWith(".txt"));
        assertEquals(Set.of("copy/a.txt", "copy/sub/c.txt", "copy/sub/deep/d.txt"),
                names(FileUtils.findMatchingFiles(copy, "*.*", 10)));
        // Depth 2 reaches copy/sub/c.txt but not copy/sub/deep/d.txt; several patterns may be
        // given, and "nothing" matches no file.
        assertEquals(Set.of("copy/a.txt", "copy/sub/c.txt"), names(FileUtils.findMatchingFiles(copy, 2, "*.txt", "nothing")));
        assertEquals("dddd", new String(FileUtils.readFileContents(new File(copy, "sub/deep/d.txt"), null)));
        // With the flag set, the root and the directories are listed too; the filter removes only
        // a.txt.
        assertEquals(Set.of("copy", "copy/sub", "copy/sub/c.txt", "copy/sub/deep", "copy/sub/deep/d.txt"),
                names(Arrays.asList(FileUtils.listFilesInTree(copy, true, f -> !f.getName().equals("a.txt")))));

        File flat = tmp.resolve("flat").toFile();
        // The contents of sub land straight in flat, so deep/d.txt appears with no sub level; a
        // null filter copies everything.
        FileUtils.copyTreeNoParent(new File(src, "sub"), flat, null);
        assertTrue(new File(flat, "deep/d.txt").isFile());
        // Copying a tree into itself, copying a missing source and using copyTreeNoParent on a
        // plain file each throw IOException.
        assertThrows(IOException.class, () -> FileUtils.copyTree(src, new File(src, "."), null));
        assertThrows(IOException.class, () -> FileUtils.copyTree(new File(src, "none"), flat, null));
        assertThrows(IOException.class, () -> FileUtils.copyTreeNoParent(new File(src, "a.txt"), flat, null));

        // deleteDirectoryContents empties copy but keeps the directory; deleteDirectoryAndContents
        // removes src itself, and the size of a missing path reads 0.
        FileUtils.deleteDirectoryContents(copy);
        assertArrayEquals(new String[0], copy.list());
        FileUtils.deleteDirectoryAndContents(src);
        assertFalse(src.exists());
        assertEquals(0, FileUtils.getFileSize(src));
    }

    @Test
    void visitsATreeAndSkipsRefusedDirectories() throws IOException {
        file("t/x.txt", "x");
        file("t/skip/y.txt", "y");
        file("t/in/z.txt", "z");
        List<String> visits = new ArrayList<>();
        FileUtils.accept(tmp.resolve("t").toFile(), new IFileVisitor() {
            @Override
            public boolean enterDirectory(File dir) {
                // Refusing the skip directory means y.txt is never visited and no exit is recorded
                // for skip, while the root still gets one.
                return !dir.getName().equals("skip");
            }

            @Override
            public void visitFile(File f) {
                visits.add(f.getName());
            }

            @Override
            public void exitDirectory(File dir) {
                visits.add("exit " + dir.getName());
            }
        });
        // Sorting removes any dependence on the order in which the directory is listed.
        visits.sort(null);
        assertEquals(List.of("exit in", "exit t", "x.txt", "z.txt"), visits);
    }

    @Test
    void readsAndWritesText() throws IOException {
        File f = tmp.resolve("t.txt").toFile();
        // The accented letter takes two bytes in UTF-8, so the two characters make 3 bytes on
        // disk.
        FileUtils.writeFileContents(f, "h\u00e9".toCharArray(), "UTF-8");
        assertEquals("h\u00e9", new String(FileUtils.readFileContents(f, "UTF-8")));
        assertEquals(3, f.length());
        // writeLines replaces the file, then appendLinesToFile adds after the existing lines.
        FileUtils.writeLines(f, List.of("one", "two"));
        FileUtils.appendLinesToFile(f, List.of("three"));
        assertEquals(List.of("one", "two", "three"), FileUtils.readLines(f));
        FileUtils.copyFile(f, tmp.resolve("t2.txt").toFile());
        assertEquals(List.of("one", "two", "three"), FileUtils.readLines(tmp.resolve("t2.txt").toFile()));
        assertTrue(FileUtils.fileExists(f.getPath()));
        // A null path gives false rather than an exception.
        assertFalse(FileUtils.fileExists(null));
        // locate tries the directories in list order and returns the first match; the array form
        // tries each name in one directory and gives null when none exists.
        assertEquals(f, FileUtils.locate(List.of(tmp.resolve("none").toFile(), tmp.toFile()), "t.txt"));
        assertEquals(f, FileUtils.locate(tmp.toFile(), new String[] { "x", "t.txt" }));
        assertNull(FileUtils.locate(tmp.toFile(), new String[] { "x" }));
    }

    @Test
    void readsKeyValueAndPropertiesFiles() throws IOException {
        // The input mixes a comment, a quoted value, a line with no '=', a key given twice and a
        // blank line.
        File kv = file("kv.txt", "# comment\nname = \"quoted value\"\nno pair here\nk=1\nk=2\n\n");
        Map<String, String> map = FileUtils.readKeyValueMap(kv);
        // The map keeps keys in first-seen order, strips the quotes, skips the comment and the
        // line with no pair, and keeps the last value of a repeated key.
        assertEquals(List.of("name", "k"), new ArrayList<>(map.keySet()));
        assertEquals("quoted value", map.get("name"));
        assertEquals("2", map.get("k"));
        assertEquals(map, FileUtils.readKeyValueMap(kv.toURI().toURL()));
        List<String[]> list = FileUtils.readKeyValueList(kv.toURI().toURL());
        // The list keeps every pair in file order, so both k values appear.
        assertEquals(List.of("name=quoted value", "k=1", "k=2"),
                list.stream().map(a -> a[0] + "=" + a[1]).collect(Collectors.toList()));

        File props = tmp.resolve("p.properties").toFile();
        Properties p = new Properties();
        p.setProperty("a", "\u00e9");
        // Both calls throw FileNotFoundException while the file does not yet exist.
        assertThrows(FileNotFoundException.class, () -> FileUtils.writeProperties(p, props));
        assertThrows(FileNotFoundException.class, () -> FileUtils.readProperties(props));
        // A readable file that cannot be written to reports why.
        assertThrows(FileNotFoundException.class, () -> FileUtils.writeProperties(p, tmp.toFile()));
        props.createNewFile();
        // Once the file exists, writing and reading back keeps the non-ASCII value.
        FileUtils.writeProperties(p, props);
        assertEquals(p, FileUtils.readProperties(props));
    }

    @Test
    void makesUniqueNames() throws IOException {
        file("names/Proj.slcp", "");
        file("names/proj_2.slcp", "");
        File dir = tmp.resolve("names").toFile();
        // Proj.slcp and proj_2.slcp are both counted as taken even though the cases differ, so 3
        // is the first free number.
        assertEquals("Proj_3.slcp", FileUtils.getUniqueFileName("Proj", "slcp", dir));
        // A leading dot on the extension is accepted, and the extra names given also count as
        // taken regardless of case, so 3 is taken and 4 is returned.
        assertEquals("Proj_4.slcp", FileUtils.getUniqueFileName("Proj", ".slcp", dir, "PROJ_3.SLCP"));
        assertEquals("Other.slcp", FileUtils.getUniqueFileName("Other", "slcp", dir));
        // For a full file name, the number is added after the extension.
        assertEquals("proj_2.slcp_2", FileUtils.getUniqueFileName(dir, "proj_2.slcp"));
        Set<String> set = new HashSet<>(Set.of("a.x", "a(2).x"));
        // With a custom prefix and suffix, "a" and "a(2).x" are both taken, so the count reaches
        // 3.
        assertEquals("a(3).x", FileUtils.getUniqueFileName("a", "(", ").x", Set.of("a", "a(2).x")));
        assertEquals("a.x_2", FileUtils.getUniqueFileName("a.x", set));
        // This fills every number from 2 to 100.
        IntStream.rangeClosed(2, 100).forEach(i -> set.add("b_" + i));
        set.add("b");
        // With every number taken, the plain name comes back.
        assertEquals("b", FileUtils.getUniqueFileName("b", set));
    }

    @Test
    void buildsRelativePathsAndNames() {
        File home = tmp.resolve("a/b").toFile();
        // Paths are built with the given separator: one ".." per level up from home, then the way
        // down to the target.
        assertEquals("../c/x.txt", FileUtils.getRelativePath(home, tmp.resolve("a/c/x.txt").toFile(), "/"));
        assertEquals("..", FileUtils.getRelativePath(home, tmp.resolve("a").toFile(), "/"));
        assertEquals("c/d", FileUtils.getRelativePath(home, tmp.resolve("a/b/c/d").toFile(), "/"));
        // "a/./b" is the home directory itself, so the result is ".".
        assertEquals(".", FileUtils.getRelativePath(home, tmp.resolve("a/./b").toFile()));
        assertEquals("..\\..\\z", FileUtils.getRelativePath(home, tmp.resolve("z").toFile(), "\\"));
        // A directory counts as its own child, and swapping parent and child gives false.
        assertTrue(FileUtils.isChildDirectory(tmp.toFile(), home));
        assertTrue(FileUtils.isChildDirectory(home, home));
        assertFalse(FileUtils.isChildDirectory(home, tmp.toFile()));

        // Only the last extension is stripped, a name that starts with its only dot has no
        // extension, and getExtension gives null when there is no dot.
        assertEquals("a.tar", FileUtils.stripExtension("a.tar.gz"));
        assertEquals(".bashrc", FileUtils.stripExtension(".bashrc"));
        assertEquals("gz", FileUtils.getExtension("a.tar.gz"));
        assertNull(FileUtils.getExtension("plain"));
        // The parent directory is kept; ".rc" has no extension, so the new one is added after it.
        assertEquals(new File("d/a.tar.zip"), FileUtils.replaceFileExtension(new File("d/a.tar.gz"), "zip"));
        assertEquals(new File(".rc.txt"), FileUtils.replaceFileExtension(new File(".rc"), "txt"));
        // Only a leading "~/" maps to the user's home; "~x" stays a literal name.
        assertEquals(new File(HostUtils.userHome(), "x/y"), FileUtils.createCliFile("~/x/y"));
        assertEquals(new File("~x"), FileUtils.createCliFile("~x"));
        assertEquals(tmp.resolve("rel"), FileUtils.resolve(tmp, "rel"));
        // An absolute name is returned as it stands, and null gives back the base.
        assertEquals(Path.of("/abs"), FileUtils.resolve(tmp, "/abs"));
        assertEquals(tmp, FileUtils.resolve(tmp, null));
        assertTrue(FileUtils.matchesGlob(new File("dir/sub/x.txt"), "**/*.txt"));
        assertFalse(FileUtils.matchesGlob(new File("dir/sub/x.txt"), "glob:*.txt"));
    }
}
