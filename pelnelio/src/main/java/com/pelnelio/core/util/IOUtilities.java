/*
 * Static helpers for reading line-based key=value files, Java properties and zip archives, plus
 * small file-path helpers. The map, list and described-value readers all skip lines that start
 * with '#', empty lines and lines without a separator. Each of them splits the line at its first
 * separator and trims both sides. unzip uses isChildDirectory on canonical paths to keep extracted
 * entries inside the output directory.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IOUtilities
{
    /**
     * Removes exactly one pair of enclosing double quotes. A lone '"' (length 1) is returned
     * unchanged, while "\"\"" becomes an empty string.
     */
    public static String escapeValue(String value)
    {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
            value = value.substring(1, value.length() - 1);
        return value;
    }

    public static String writeKeyValue(String key, String value)
    { return key + "=" + value; }

    public static String[] readKeyValue(String line)
    { return readKeyValue(line, "="); }

    /**
     * The line is split at the first separator only, so "a = b = c" gives ["a", "b = c"]. It
     * returns null when the separator is absent.
     */
    public static String[] readKeyValue(String line, String separator)
    {
        int i = line.indexOf(separator);
        if (i == -1)
            return null;
        String[] ret = new String[2];
        ret[0] = line.substring(0, i).trim();
        ret[1] = line.substring(i + separator.length()).trim();
        return ret;
    }

    private static Map<String, String> readKeyValueMap(LineNumberReader reader) throws IOException
    {
        // LinkedHashMap keeps the order of the file. For a repeated key, the later value replaces
        // the earlier one but keeps the key's first position.
        Map<String, String> map = new LinkedHashMap<String, String>();
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            // Only a '#' in the very first column marks a comment. An indented "#" line is parsed
            // like any other line.
            if (line.startsWith("#"))
                continue;
            if (line.length() == 0)
                continue;
            String[] keyValue = IOUtilities.readKeyValue(line);
            if (keyValue == null)
                continue;
            map.put(keyValue[0], escapeValue(keyValue[1]));
        }
        return map;
    }

    private static List<String[]> readKeyValueList(LineNumberReader reader) throws IOException
    {
        // Unlike the map reader, this keeps repeated keys as separate entries in file order.
        List<String[]> list = new ArrayList<String[]>();
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
                break;
            if (line.startsWith("#"))
                continue;
            if (line.length() == 0)
                continue;
            String[] keyValue = IOUtilities.readKeyValue(line);
            if (keyValue == null)
                continue;
            list.add(new String[]
                    {
                            keyValue[0], escapeValue(keyValue[1])
                    });
        }
        return list;
    }

    public static Map<String, String> readKeyValueMap(File propertyFile) throws IOException
    {
        try (LineNumberReader reader = new LineNumberReader(new FileReader(propertyFile)))
        {
            return readKeyValueMap(reader);
        }
    }

    public static Map<String, String> readKeyValueMap(URL propertyFile) throws IOException
    {
        try (LineNumberReader reader = new LineNumberReader(new InputStreamReader(propertyFile.openStream())))
        {
            return readKeyValueMap(reader);
        }
    }

    public static List<String[]> readKeyValueList(URL propertyFile) throws IOException
    {
        try (LineNumberReader reader = new LineNumberReader(new InputStreamReader(propertyFile.openStream())))
        {
            return readKeyValueList(reader);
        }
    }

    public static Properties readProperties(File file) throws IOException
    {
        Properties p = new Properties();

        // A null file gives an empty Properties rather than an error.
        if (file == null)
            return p;

        // A missing or unreadable file is reported as FileNotFoundException carrying the absolute
        // path.
        if (!file.exists() || !file.canRead())
            throw new FileNotFoundException(file.getAbsolutePath());

        try (InputStream is = new FileInputStream(file))
        { p.load(is); }

        return p;
    }

    /**
     * Each value line has the form "[*]number, description". Example: "mode = *0x1F, Fast" sets
     * the default flag, strips '*', parses "1F" in base 16 to 31 and keeps "Fast" as the
     * description. Lines for one key collect into one list in file order, while HashMap does not
     * keep the order of the keys.
     */
    public static Map<String, List<DescribedValue>> readDescribedValueMap(URL propertyFile) throws IOException
    {
        Map<String, List<DescribedValue>> combos = new HashMap<String, List<DescribedValue>>();
        try (InputStream is = propertyFile.openStream())
        {
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                    break;
                if (line.startsWith("#"))
                    continue;
                if (line.length() == 0)
                    continue;
                int i = line.indexOf("=");
                if (i == -1)
                    continue;

                String key = line.substring(0, i).trim();
                String value = line.substring(i + 1).trim();

                boolean defaultValue = false;
                if (value.startsWith("*"))
                {
                    defaultValue = true;
                    value = value.substring(1);
                }
                // A value without a comma is skipped, but a number that does not parse throws
                // NumberFormatException out of this method.
                i = value.indexOf(",");
                if (i == -1)
                    continue;
                int number;
                String s = value.substring(0, i).trim();
                // Only the lowercase "0x" prefix selects hexadecimal. Anything else is parsed as
                // decimal.
                if (s.startsWith("0x"))
                {
                    s = s.substring(2);
                    number = Integer.parseInt(s, 16);
                } else
                    number = Integer.parseInt(s);

                String description = value.substring(i + 1).trim();

                List<DescribedValue> list = combos.get(key);
                if (list == null)
                {
                    list = new ArrayList<DescribedValue>();
                    combos.put(key, list);
                }
                list.add(new DescribedValue(number, description, defaultValue));
            }
        }
        return combos;
    }

    /**
     * This walks up from dir through its parents, comparing each with parent. A directory
     * therefore counts as its own child. The paths are made absolute, not canonical, so ".."
     * segments are compared as written.
     */
    public static boolean isChildDirectory(File parent, File dir)
    {
        if (parent == null)
            return false;
        parent = parent.getAbsoluteFile();
        dir = dir.getAbsoluteFile();
        while (true)
        {
            if (dir.equals(parent))
                return true;
            dir = dir.getParentFile();
            if (dir == null)
                break;
        }
        return false;
    }

    public static boolean fileExists(String s)
    {
        if (s == null)
            return false;
        // Any Throwable, including one from building the File, makes this return false.
        try
        {
            return new File(s).exists();
        } catch (Throwable e)
        { return false; }
    }

    public static String getRelativePath(File home, File f)
    { return FileUtils.getRelativePath(home, f); }

    public static String getRelativePath(File home, File f, String filePathSeparator)
    { return FileUtils.getRelativePath(home, f, filePathSeparator); }

    public static void unzip(URL zip, File outputDirectory) throws IOException
    {
        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream(zip.openStream());
            byte[] buff = new byte[10000];
            ZipEntry nextEntry;
            // The canonical output path is resolved once. Each entry's path is canonicalised as
            // well, so ".." segments in an entry name are resolved before the containment check.
            final File canonicalOutput = outputDirectory.getCanonicalFile();
            while ((nextEntry = zis.getNextEntry()) != null)
            {
                // Reject entries that would be written outside the output directory
                if (!isChildDirectory(canonicalOutput, new File(outputDirectory, nextEntry.getName()).getCanonicalFile()))
                    throw new IOException("Zip entry is outside of the target directory: " + nextEntry.getName());
                if (nextEntry.isDirectory())
                {
                    File dir = new File(outputDirectory, nextEntry.getName());
                    dir.mkdirs();
                    continue;
                }
                File f = new File(outputDirectory, nextEntry.getName());
                // Parent directories are created when a file entry comes before its directory
                // entry, or when the archive has no directory entry for it.
                if (!f.getParentFile().exists())
                    f.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(f))
                {
                    while (true)
                    {
                        // This reads the current entry until read returns -1, then closes the
                        // entry so that getNextEntry can move on.
                        int cnt = zis.read(buff);
                        if (cnt == -1)
                            break;
                        fos.write(buff, 0, cnt);
                    }
                    zis.closeEntry();
                }
            }
        } finally
        {
            // The zip stream is closed even if extraction throws midway.
            if (zis != null)
                zis.close();
        }
    }

    public static File fileFromUrl(URL url)
    {
        File f = null;
        try
        { f = new File(url.toURI()); } catch (Exception e)
        { f = new File(url.getPath()); }
        return f;
    }

    public static File userHome()
    { return new File(System.getProperty("user.home")); }

    public static void write(File file, String content) throws IOException
    {
        final File dir = file.getParentFile();
        // Missing parent directories are created first, so that opening the file does not fail on
        // them.
        if (dir != null && !dir.exists())
            dir.mkdirs();
        // PrintWriter(File) truncates any existing file and uses the platform default charset.
        try (Writer writer = new PrintWriter(file))
        { writer.write(content); }
    }
}
