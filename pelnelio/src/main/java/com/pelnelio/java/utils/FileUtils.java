package com.pelnelio.java.utils;

import com.pelnelio.java.utils.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 * Contains file functionality.
 *
 */
public final class FileUtils {

    /**
     * Static helpers only; no instances.
     */
    private FileUtils() {
    }

    /**
     * If Path passed from CLI is null or absolute, do nothing 
     * If Path is relative, turn it to absolute by joining with given @workingDirectory
     * @param workingDirectory
     * @param path
     * @return 
     */
    public static Path resolve(Path workingDirectory, String path) {
        // A null path becomes the empty path.
        Path cliPath = FileUtils.createCliFile(path).toPath();
        if (workingDirectory == null) {
            return cliPath;
        }
        
        // Path.resolve returns cliPath unchanged when it is absolute, and returns workingDirectory
        // when cliPath is empty.
        return workingDirectory.resolve(cliPath);
    }

    /**
     * The initial tilde character represents the user's home directory. The
     * normal shell does this, but we need to do this manually.
     *
     * @param path the input path.
     * @return the expanded file
     */
    public static File createCliFile(String path) {
        if (path == null) {
            return new File("");
        }
        // Only "~" alone, "~/" and, on Windows, "~\" are expanded. "~name" stays a literal
        // relative path.
        if ("~".equals(path)) {
            return HostUtils.userHomeFile();
        } else if (path.startsWith("~/")
                || (HostUtils.isWindows() && path.startsWith("~\\"))) {
            return new File(HostUtils.userHome(), path.substring(2));
        }
        return new File(path);
    }

    /**
     * Generates unique folder name (doesn't create folder)
     * 
     * @param fileDir - target folder 
     * @param fileName - target folder name without file extension
     * @param otherNewFiles - (Optional) another folder names already generated/known at the moment
     * @return unique folder name available in target folder and known folder names  
     */
    public static String getUniqueFileName(File fileDir, String fileName, String... otherNewFiles) {
        return getUniqueFileName(fileName, null, fileDir, otherNewFiles);
    }

    /**
     * Generates unique folder name (doesn't create folder)
     * 
     * @param fileName - target folder name without file extension
     * @param fileExtension - file extension appended to the result
     * @param fileDir - target folder 
     * @param otherNewFiles - (Optional) another folder names already generated/known at the moment
     * @return unique folder name available in target folder and known folder names  
     */    
    public static String getUniqueFileName(String fileName, String fileExtension, File fileDir, String... otherNewFiles) {
        Set<String> fileSet = new HashSet<String>();
        fillSetWithFiles(fileSet, fileDir, otherNewFiles);
        
        return doGetUniqueFileName(fileName, fileExtension, fileSet);
    }

    /**
     * Adds the lower-cased given file names and the entries of the given folder to the set.
     *
     * @param fileSet - set to fill
     * @param fileDir - (Optional) folder whose entries are added
     * @param otherNewFiles - (Optional) another folder names already generated/known at the moment
     */
    public static void fillSetWithFiles(Set<String> fileSet, File fileDir, String... otherNewFiles) {
        // Names are lower-cased so that later lookups ignore case.
        if (otherNewFiles != null) {
            for (String otherProj : otherNewFiles) {
                fileSet.add(otherProj.toLowerCase());
            }
        }
        
        if(fileDir != null) {
            // list() returns null when fileDir is not a directory or cannot be read. Such a folder
            // adds nothing.
            String [] dirFiles = fileDir.list();
            if(dirFiles != null) {
                for(String file : dirFiles) {
                    fileSet.add(file.toLowerCase());
                }
            }
        }
    }

    /**
     * Generates unique folder name regardless of the existing file extensions  
     * Used when file extensions cannot aloow to find similar files correctly 
     * (e.g. FileUtils.getUniqueFileName(FILE_NAME) should find FILE_NAME_2.dat following FILE_NAME.slcp)
     * 
     * @param fileName - target folder name + existing file extension
     * @param fileSet - known folder names  
     * @return unique folder name available in target folder and known folder names  
     */  
    public static String getUniqueFileName(String fileName, Set<String> fileSet) {
        return doGetUniqueFileName(fileName, null, fileSet);
    }

    /**
     * @deprecated Use {@link #getUniqueFileName(String, Set)} 
     */
    @Deprecated
    public static String doGetUniqueFileName(String fileName, Set<String> fileSet) {
        return getUniqueFileName(fileName, fileSet);
    }

    private static String doGetUniqueFileName(String fileName, String fileExtension, Set<String> fileSet) {
        return doGetUniqueFileName(fileName, fileExtension, "_", "", fileSet);
    }

    /**
     * e.g. to add "_" in front of the number (instead of just adding
     * number in the end) 
     * i.e. BLE_Glucose_Collector_NB-IoT_1 will be renamed instead of
     * BLE_Glucose_Collector_NB-IoT_11
     * 
     * @param fileName - target folder name + existing file extension
     * @param beginStr - string to add before the found number
     * @param endStr - string to add after the found number
     * @param fileSet - known folder names  
     * @return unique folder name available in target folder and known folder names  
     */
    public static String getUniqueFileName(String fileName, String beginStr, String endStr, Set<String> fileSet) {
        return doGetUniqueFileName(fileName, null, beginStr, endStr, fileSet);        
    }

    /**
     * Lookup is case-insensitive, so fileSet entries must be lower-case to match. Example:
     * fileName "Proj", extension "slcp", set {"proj.slcp", "proj_2.slcp"} gives "Proj_3.slcp". The
     * result keeps the caller's casing.
     */
    private static String doGetUniqueFileName(String fileName, String fileExtension, String beg, String end, 
            Set<String> fileSet) {
        
        if (fileExtension == null) {
            fileExtension = "";
        }

        // An extension without a dot gets one prepended. An extension containing a dot anywhere is
        // appended unchanged, so ".slcp" and "slcp" give the same result.
        if (!fileExtension.isEmpty() && !fileExtension.contains(".")) {
            fileExtension = "." + fileExtension;
        }
        
        // With no known names, or a null fileName, nothing is compared and the plain concatenation
        // is returned.
        if (fileSet == null || fileSet.isEmpty() || fileName == null) {
            return fileName + fileExtension;
        }

        final int start = 2;
        final int upperBound = 100;

        // The unsuffixed name wins whenever it is free. Numbering starts at 2, so no "_1" name is
        // ever produced.
        if (!fileSet.contains((fileName + fileExtension).toLowerCase())) {
            return fileName + fileExtension;
        }

        // Suffixes run from 2 to 100 inclusive, so at most 99 numbered candidates are tried.
        for (int ist = start; ist <= upperBound; ist++) {
            StringBuilder sb = new StringBuilder(fileName).append(beg).append(ist).append(end).append(fileExtension);
            String newProjName = sb.toString();
            if (!fileSet.contains(newProjName.toLowerCase())) {
                return newProjName;
            }
        }

        // When every suffix from 2 to 100 is taken, the unsuffixed name is returned even though it
        // is in fileSet.
        return fileName + fileExtension;
    }

    
    public static Collection<File> findMatchingFiles(File contentRoot, String glob, int depth) throws IOException {
        return findMatchingFiles(contentRoot, depth, new String[]{glob});
    }
    
    /**
     * Traverses a folder recursively and returns all files which match the glob.
     *
     * @param contentRoot The root directory to start search.
     * @param depth How many directory levels to traverse.
     * @param globs A list of directory/file globs to match.
     * @return A collection of matching files.
     * @throws IOException File system exception.
     */
    public static Collection<File> findMatchingFiles(File contentRoot, int depth, String... globs) throws IOException {
        final Collection<File> matchedFiles = new ArrayList<>();

        final List<PathMatcher> matchers = Stream.of(globs)
                .map(glob -> FileSystems.getDefault().getPathMatcher("glob:**/" + glob))
                .collect(Collectors.toList());

        // No FileVisitOption is given, so symbolic links are not followed. At maxDepth,
        // directories are passed to visitFile too, so a glob can match a directory at the depth
        // limit. Depth 1 visits only the direct children of contentRoot.
        Files.walkFileTree(contentRoot.toPath(),
                EnumSet.noneOf(FileVisitOption.class),
                depth,
                new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

                if (matchers.stream().anyMatch(matcher -> matcher.matches(file))) {
                    matchedFiles.add(file.toFile());
                }

                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                // Files that cannot be visited are skipped.
                return FileVisitResult.CONTINUE;
            }
        });

        return matchedFiles;
    }
    
    /**
     * A convenience wrapper to read the contents of a file.
     *
     * @param file The file to read.
     * @param encoding The character encoding to use or null.
     * @return The characters in the file.
     * @throws IOException File exception.
     *
     */
    public static char[] readFileContents(File file, String encoding)
            throws IOException {
        FileInputStream fis = new FileInputStream(file);
        return readInputStreamContentsAndClose(fis, encoding);
    }

    /**
     * Read the contents of this InputStream into a character array. The stream
     * is read using the given encoding or the platform default.
     *
     * @param is The input stream.
     * @param encoding The character encoding to use or null.
     * @return A char[] with the contents of the stream.
     * @throws IOException File exception.
     */
    public static char[] readInputStreamContentsAndClose(InputStream is, String encoding) throws IOException {
        Reader reader = null;
        try {
            if (encoding != null) {
                reader = new InputStreamReader(is, encoding);
            } else {
                reader = new InputStreamReader(is);
            }
            return readReaderContentsAndClose(reader);
        } finally {
            if (reader != null) {
                reader.close();
            } else {
                is.close();
            }
        }
    }

    /**
     * Read the contents of this Reader into a character array (then closes the
     * reader).
     *
     * @param reader The reader to read from.
     * @return A char[] with the contents of the stream.
     * @throws IOException File exception.
     */
    public static char[] readReaderContentsAndClose(Reader reader) throws IOException {
        char[] buf = new char[1024];
        StringBuffer sb = new StringBuffer();
        int len;
        // read returns -1 at end of stream. Content is accumulated in 1024-char chunks.
        while ((len = reader.read(buf)) > 0) {
            sb.append(buf, 0, len);
        }
        reader.close();
        return sb.toString().toCharArray();
    }

    /**
     * Writes given text to file
     *
     * @param file
     * @param text
     * @throws IOException
     */
    public static void writeFileContents(File file, String text) throws IOException {
        writeFileContents(file, text.toCharArray(), null);
    }

    /**
     * Writes passed line content to file
     * @param file
     * @param content
     * @throws IOException 
     */
    public static void writeLines(final File file, Collection<String> content) throws IOException {

        PrintWriter pw = null;

        try {
            // Truncates or creates the file and uses the platform default charset. PrintWriter
            // does not throw on write errors, so only opening can raise an IOException here.
            pw = new PrintWriter(file);

            for (final String s : content) {
                pw.println(s);
            }
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Appends lines to file
     * @param file
     * @param content
     * @throws IOException 
     */
    public static void appendLinesToFile(final File file, Collection<String> content) throws IOException {
        FileWriter fw = null;
        BufferedWriter bw = null;
        PrintWriter pw = null;
        try {
            // true appends instead of truncating. Each line ends with the platform line separator.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            pw = new PrintWriter(bw);
            
            for(String line : content) {
                pw.println(line);
            }            
        } finally {
            // Closing pw closes bw and fw as well. Their own closes then have no effect.
            if(pw != null) {
                pw.close();
            }
            if(bw != null) {
                bw.close();
            }
            if(fw != null) {
                fw.close();
            }
        }
    }
    
    /**
     * A convenience wrapper to write the contents of a file as text.
     *
     * @param file The file to read.
     * @param text The text to write.
     * @param encoding The character encoding to use or null.
     * @throws IOException File exception.
     */
    public static void writeFileContents(File file, char[] text, String encoding)
            throws IOException {
        OutputStream os = new FileOutputStream(file);
        writeOutputStreamContentsAndClose(os, text, encoding);
    }
    
    public static void writeOutputStreamContentsAndClose(OutputStream os, char[] text, String encoding) 
            throws IOException {
        Writer writer;
        try {
            if (encoding != null) {
                writer = new OutputStreamWriter(os, encoding);
            } else {
                writer = new OutputStreamWriter(os);
            }
        } catch (IOException e) {
            os.close();
            throw e;
        }
        writeWriterContentsAndClose(writer, text);
    }

    /**
     * Write the given text to the writer and then closes the writer. The text
     * is written using the writer.
     *
     * @param writer The output to write to.
     * @param text The text to write.
     * @throws IOException File exception.
     */
    public static void writeWriterContentsAndClose(Writer writer, char[] text)
            throws IOException {
        try {
            writer.write(text, 0, text.length);
            // Flushed before close so that buffered encoder output reaches os.
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * A convenience wrapper for listing the files or directories in the tree of
     * a location.
     *
     * @param dir The root directory to list files in.
     * @param recordDirectories true to record directories as well as files.
     * @param filter An optional filter to filter the returned result.
     * @return An array of files matching the filter.
     */
    public static File[] listFilesInTree(File dir, boolean recordDirectories, FileFilter filter) {
        List<File> files = new ArrayList<File>();
        listFilesInTreeHelper(files, dir, filter, recordDirectories);
        return files.toArray(new File[files.size()]);
    }

    /**
     * Pre-order: a directory is recorded before its contents. The filter also gates directories,
     * so a rejected directory is neither recorded nor descended. The root itself is never
     * filtered.
     */
    private static void listFilesInTreeHelper(List<File> files, File dir, FileFilter filter, boolean recordDirectories) {
        if (recordDirectories) {
            files.add(dir);
        }
        File[] allEntries = dir.listFiles();
        if (allEntries == null) {
            return;
        }
        for (File fileOrDir : allEntries) {
            if (!fileOrDir.getName().equals(".")
                    && !fileOrDir.getName().equals("..")) {
                if (fileOrDir.isDirectory()) {
                    if (filter == null || filter.accept(fileOrDir)) {
                        listFilesInTreeHelper(files, fileOrDir, filter, recordDirectories);
                    }
                } else if (filter == null || filter.accept(fileOrDir)) {
                    files.add(fileOrDir);
                }
            }
        }
    }

    /**
     * A convenience wrapper for copying a file
     *
     * @param from The file to copy.
     * @param to The destination to write to.
     * @throws IOException File exception.
     */
    public static void copyFile(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        copyFile(in, to);
    }

    /**
     * A convenience wrapper for copying a stream
     *
     * @param in The stream to copy.
     * @param to The destination to write to.
     * @throws IOException File exception.
     */
    public static void copyFile(InputStream in, File to) throws IOException {
        // Overwrites the target. Both streams are closed at the end, also on failure, so the
        // caller gives up ownership of in.
        try (in; FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * A convenience wrapper for copying a tree of files to a destination.
     *
     * @param from The directory to copy.
     * @param to The destination to write to.
     * @param filter An optional filter to filter the returned result.
     * @throws IOException File exception.
     */
    public static void copyTree(File from, File to, FileFilter filter) throws IOException {
        if (!from.exists()) {
            throw new IOException("Source of copy '" + from.getName() + "' doesn't exist");
        }

        // Comparing canonical paths also catches the same file reached through different spellings
        // or links.
        if (to.getCanonicalPath().equals(from.getCanonicalPath())) {
            throw new IOException("'" + from.getName() + "' cannot copy to itself");
        }

        if (from.isDirectory()) {
            // The filter applies to children at every level, but never to from itself.
            File[] children = from.listFiles(filter);
            to.mkdirs();
            for (File kid : children) {
                File curto = new File(to, kid.getName());
                copyTree(kid, curto, filter);
            }
        } else {
            copyFile(from, to);
        }
    }

    /**
     * A convenience wrapper for copying a tree of files to a destination.
     *
     * @param from The directory to copy.
     * @param to The destination to write to.
     * @param filter An optional filter to filter the returned result.
     * @throws IOException File exception.
     */
    public static void copyTreeNoParent(File from, File to, FileFilter filter) throws IOException {
        if (!from.isDirectory()) {
            throw new IOException("Source is not a directory");
        }

        // Copies the contents of from into to, not from itself, so to ends up mirroring from.
        File[] files = from.listFiles(filter);
        to.mkdirs();
        for (File file : files) {
            File curto = new File(to, file.getName());
            if (file.isDirectory()) {
                copyTree(file, curto, filter);
            } else {
                copyFile(file, curto);
            }
        }
    }

    /**
     * Visits the folder given one and collects file locations.
     *
     * @param dir The folder to visit.
     * @param visitor The visitor to notify.
     */
    public static void accept(File dir, IFileVisitor visitor) {
        // If enterDirectory returns false, the whole subtree is skipped and exitDirectory is not
        // called for it.
        if (visitor.enterDirectory(dir)) {
            try {
                File[] ents = dir.listFiles();
                if (ents == null) {
                    return;
                }
                for (File ent : ents) {
                    if (ent.isDirectory()) {
                        accept(ent, visitor);
                    } else {
                        visitor.visitFile(ent);
                    }
                }
            } finally {
                // Runs after every accepted enterDirectory: on normal completion, on an unlistable
                // directory, and when the visitor throws.
                visitor.exitDirectory(dir);
            }
        }
    }

    /**
     * Tries to delete all of the files and folders in the given directory. On
     * windows trying to delete a folder instantly after deleting its content
     * can cause issues, so some retries are done.
     *
     * @param dir The folder to delete.
     * @throws IOException I/O exception.
     */
    public static void deleteDirectoryContents(File dir)
            throws IOException {
        // The directory itself stays. Each subdirectory gets up to 3 attempts, 500 ms apart. Plain
        // files directly in dir are tried once.
        deleteDirectoryContents(dir, 500, 3);
    }

    private static void deleteDirectoryContents(File dir, int timeout, int retries)
            throws IOException {
        // First pass removes only subdirectories, recursively, with retries.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryAndContents(file, timeout, retries);
                }
            }
        }
        // Listed again because the first pass changed the contents. Whatever remains, mostly plain
        // files, must delete on the first try or an IOException stops the loop.
        files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].delete()) {
                    throw new IOException("Failed to delete " + files[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Tries to delete all of the files and folders in the given directory, and
     * the given directory. On windows trying to delete a folder instantly after
     * deleting its content can cause issues, so some retries are done.
     *
     * @param dir The folder to delete.
     * @throws IOException I/O exception.
     */
    public static void deleteDirectoryAndContents(File dir)
            throws IOException {
        deleteDirectoryAndContents(dir, 500, 3);
    }

    private static void deleteDirectoryAndContents(File dir, int timeout, int retries)
            throws IOException {
        // With retries = 3 there are at most three attempts and two sleeps. A failure count of 3
        // is no longer below 3, so the third error is rethrown.
        int retryCount = 0;
        while (true) {
            try {
                // Nested levels get zero retries, so they fail on the first error. Only the
                // outermost call sleeps and retries, and each retry redoes the whole subtree.
                deleteDirectoryContents(dir, 50, 0);
                // A directory that is already gone counts as deleted. Only a directory that still
                // exists and refuses deletion raises an error.
                if (dir.exists() && !dir.delete()) {
                    throw new IOException("Failed to delete " + dir.getAbsolutePath());
                }
                break;
            } catch (IOException e) {
                retryCount++;
                if (retryCount >= retries) {
                    throw e;
                } else {
                    try {
                        Thread.sleep(timeout);
                    } catch (Exception e2) {
                        // Ignore.
                    }
                }
            }
        }
    }

    /**
     * Strips the extension from a name.
     * @param text - the filename
     * @return filename without extension
     */
    public static String stripExtension(String text) {
        String result = text;
        if (text != null) {
            // pos >= 1 keeps a name starting with a dot whole: ".bashrc" stays ".bashrc", and
            // "a.tar.gz" becomes "a.tar". The whole string is searched, so a dot in an earlier
            // path segment also counts.
            int pos = text.lastIndexOf('.');
            if (pos >= 1) {
                result = text.substring(0, pos);
            }
        }
        return result;
    }
    
    /**
     * Returns the extension from a name.
     * @param text - the filename
     * @return the extension, or null if there is none
     */
    public static String getExtension(String text) {
        String result = null;
        if (text != null) {
            int pos = text.lastIndexOf('.');
            // pos >= 0 differs from stripExtension: ".bashrc" gives "bashrc", and "name." gives
            // "".
            if (pos >= 0) {
                result = text.substring(pos + 1);
            }
        }
        return result;
    }

    /**
     * Returns the last path segment from a name.
     *
     * @param fullPath The full path.
     * @return The last path segment or null if there is no last segment.
     */
    public static String getLastPathSegment(File fullPath) {
        if (fullPath != null) {
            return fullPath.getName();
        }
        return null;
    }

    /**
     * Adds the last path segment from a name.
     *
     * @param fullPath The full path.
     * @param pathSegment The last path segment to add.
     * @return The amended path.
     */
    public static File addLastPathSegment(File fullPath, String pathSegment) {
        if ((fullPath != null) && (pathSegment != null)) {
            return new File(fullPath, pathSegment);
        }
        return fullPath;
    }
    
    /**
     * Replace file extension
     * 
     * @param fullPath 
     * @param extension - new extension
     * @return File with replaces extension
     */
    public static File replaceFileExtension(final File fullPath, final String extension) {
        if(fullPath == null) {
            return fullPath;
        }
        
        // Only the last extension is swapped: "a.tar.gz" with "zip" gives "a.tar.zip".
        File updated = removeFileExtension(fullPath);

        return addFileExtension(updated, extension);
    }

    /**
     * Add File extension
     *
     * @param fullPath
     * @param extension
     * @return File with extension added
     */
    public static File addFileExtension(File fullPath, String extension) {
        if (fullPath != null && extension != null) {
            // For a bare name getParentFile() is null, and File(null, child) then behaves like
            // File(child).
            return new File(fullPath.getParentFile(), fullPath.getName() + '.' + extension);
        }
        return fullPath;
    }
    
    /**
     * Remove File extension
     *
     * @param fullPath
     * @return File without extension
     */
    public static File removeFileExtension(File fullPath) {
        if (fullPath == null) {
            return fullPath;
        }
        
        String name = fullPath.getName();
        int index = name.lastIndexOf('.');
        // index > 0, so names starting with a dot keep their full name. Only the last extension is
        // removed.
        if (index > 0) {
            name = name.substring(0, index);
            return new File(fullPath.getParentFile(), name);
        }
        
        return fullPath;
    }

    /**
     * Returns the size of a file, or the summed size of all files in a directory tree.
     *
     * @param file The file to get the size of
     * @return The file size in bytes.
     */
    public static long getFileSize(final File file) {
        long sz = 0;
        if (file != null && file.exists()) {
            try {
                // Sums the length of every regular file under the path, without following links
                // into directories. If the walk cannot start, the error is logged and 0 is returned.
                sz = Files.walk(file.toPath()).filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            } catch (IOException e) {
                Log.error("Could not calculate file size, " + file.getPath(), e);
            }
        }
        return sz;
    }

    public static File fileFromUrl(URL url) {
        File f = null;
        try {
            // toURI decodes percent escapes. A non-file URL or malformed URI lands in the
            // fallback.
            f = new File(url.toURI());
        } catch (Exception e) {
            // getPath leaves escapes encoded, so "%20" stays literal in the file name.
            f = new File(url.getPath());
        }
        return f;
    }
    
    public static List<String> readLines(File f) throws IOException {
        try (InputStream is = new FileInputStream(f)) {
            return readLines(is);
        }
    }
    
    /**
     * Uses the platform default charset and leaves is open. The caller closes it.
     */
    public static List<String> readLines(InputStream is) throws IOException {
        List<String> lines = new ArrayList<>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        return lines;
    }

    public static boolean fileExists(String s) {
        if (s == null) {
            return false;
        }

        // Any exception while checking counts as not existing.
        try {
            File f = new File(s);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean isChildDirectory(File parent, File dir) {

        if (parent == null) {
            return false;
        }

        // Made absolute but not canonical, so ".." segments and links are not resolved before
        // comparing.
        parent = parent.getAbsoluteFile();
        dir = dir.getAbsoluteFile();

        do {
            // A directory counts as its own child, so equal paths return true.
            if (dir.equals(parent)) {
                return true;
            }

            dir = dir.getParentFile();

        } while (dir != null);

        return false;
    }

    /**
     * Canonical form resolves "." and ".." segments and links. Names are collected leaf first,
     * ending with the root, whose getName() is "". Returns null if canonicalization fails.
     */
    private static List<String> getPathList(File f) {
        List<String> l = new ArrayList<>();
        if (f == null) {
            return l;
        }

        File r;
        try {
            r = f.getCanonicalFile();
            while (r != null) {
                l.add(r.getName());
                r = r.getParentFile();
            }
        } catch (IOException e) {
            Log.warning("Cannot get path list from file: " + f, e);
            l = null;
        }
        return l;
    }

    /**
     * Both lists are leaf-first, as built by getPathList, so comparison starts from the root end.
     * Example: home /a/b is [b, a, ""] and file /a/c/x.txt is [x.txt, c, a, ""]. The common "" and
     * "a" are dropped, leaving i = 0 and j = 1, which yields "../c/x.txt".
     */
    public static String matchPathLists(final List<String> r, final List<String> f, String filePathSeparator) {
        if (filePathSeparator == null) {
            filePathSeparator = File.separator;
        }

        String s = "";
        int i = r.size() - 1;
        int j = f.size() - 1;

        // first eliminate common root      
        while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j)))) {
            i--;
            j--;
        }

        // for each remaining level in the home path, add a ..        
        for (; i >= 0; i--) {
            s += ".." + filePathSeparator;
        }
        // for each level in the file path, add the path 
        for (; j >= 1; j--) {
            s += f.get(j) + filePathSeparator;
        }

        // file name 
        if (j > -1) {
            s += f.get(j);
        }
        
        // A trailing separator remains only when f is an ancestor of r. Example: home /a/b and
        // file /a give "../", trimmed to "..".
        if (s.endsWith(filePathSeparator)) {
            s = s.substring(0, s.length()-filePathSeparator.length());
        }

        // Identical paths leave nothing, which is reported as the current directory.
        if (s.isEmpty()) {
            s = ".";
        }

        return s;
    }

    public static String getRelativePath(File home, File f) {
        return matchPathLists(getPathList(home), getPathList(f), null);
    }

    public static String getRelativePath(File home, File f, String filePathSeparator) {
        return matchPathLists(getPathList(home), getPathList(f), filePathSeparator);
    }

    /**
     * Read a key value file, where each line consists of key=value. Key's are used in a map.
     *
     * @return Map of keys->values.
     */
    private static Map<String, String> readKeyValueMap(LineNumberReader reader) throws IOException {
        // Insertion-ordered. A repeated key overwrites the earlier value but keeps the position of
        // its first appearance.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (;;) {
            String line = reader.readLine();
            if (line == null) {
                return map;
            }
            // Only lines whose first character is '#' are comments. Lines that
            // TextUtils.readKeyValue cannot split are skipped silently.
            if (!line.startsWith("#") && (line.length() != 0)) {
                String[] keyValue = TextUtils.readKeyValue(line);
                if (keyValue == null) {
                    continue;
                }
                map.put(keyValue[0], TextUtils.escapeValue(keyValue[1]));
            }
        }
    }

    /**
     * Read a key value file, where each line consists of key=value. Key's are used in a list. We have to do this because we have files with identical keys. They are ordered on appearance in the file.
     *
     * @return List of keys->values.
     */
    private static List<String[]> readKeyValueList(LineNumberReader reader) throws IOException {
        // Duplicate keys are all kept, each as a {key, value} pair in file order.
        List<String[]> list = new ArrayList<String[]>();
        for (;;) {
            String line = reader.readLine();
            if (line == null) {
                return list;
            }
            if (!line.startsWith("#") && (line.length() != 0)) {
                String[] keyValue = TextUtils.readKeyValue(line);
                if (keyValue == null) {
                    continue;
                }
                list.add(new String[]{keyValue[0], TextUtils.escapeValue(keyValue[1])});
            }
        }
    }

    /**
     * Read a key value file, where each line consists of key=value. Key's are used in a map.
     *
     * @return Map of keys->values.
     */
    public static Map<String, String> readKeyValueMap(File propertyFile) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(propertyFile);
            // Decodes with the platform default charset. Closing the stream in finally releases
            // the file.
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
            return readKeyValueMap(reader);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Read a key value file, where each line consists of key=value. Key's are used in a map.
     *
     * @return Map of keys->values.
     */
    public static Map<String, String> readKeyValueMap(URL propertyFile) throws IOException {
        InputStream is = null;
        try {
            is = propertyFile.openStream();
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
            return readKeyValueMap(reader);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Read a key value file, where each line consists of key=value. Key's are used in a list. We have to do this because we have files with identical keys. They are ordered on appearance in the file.
     *
     * @return List of keys->values.
     */
    public static List<String[]> readKeyValueList(URL propertyFile) throws IOException {
        InputStream is = null;
        try {
            is = propertyFile.openStream();
            LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
            return readKeyValueList(reader);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Read a Java properties file.
     *
     * @param file The location of the properties.
     * @return The propertyies that were read.
     * @exception FileNotFoundException Thrown if the file doesn't exist or can't be read.
     */
    public static java.util.Properties readProperties(File file) throws IOException {
        if (!file.exists() || !file.canRead()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        Properties p = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Properties.load(InputStream) reads ISO 8859-1 with unicode escapes, unlike the other
            // readers here, which use the platform default.
            p.load(is);
        } finally {
            is.close();
        }
        return p;
    }

    /**
     * Store a Java properties file.
     *
     * @param p The properties to write.
     * @param file The location to write to .
     * @exception FileNotFoundException Thrown if the file doesn't exist or can't be read.
     */
    public static void writeProperties(java.util.Properties p, File file) throws IOException {
        // The file must already exist and be readable. Its contents are replaced, not merged.
        if (!file.exists() || !file.canRead()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // store writes a comment line for the empty comment and then a timestamp comment, so
            // output differs between runs.
            p.store(os, "");
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    public static File locate(List<File> paths, String name) {
        // First match in list order wins. Returns null when no entry exists.
        for (File p : paths) {
            File x = new File(p, name);
            if (x.exists()) {
                return x;
            }
        }
        return null;
    }

    public static File locate(File directory, String[] names) {
        for (String n : names) {
            File f = new File(directory, n);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    // used to match GLOB paths given by user to a file or path of this file
    public static boolean matchesGlob(File f, String glob) {
        String actualGlobUsed;
        Path matchingPath;
        // Glob syntax treats '\' as an escape. On Windows, both glob and path are switched to '/'
        // so that user globs written with backslashes still match.
        if (HostUtils.isWindows()) {
            if (glob.contains("\\")) {
                // \\ is escape character in java regex, we need two backslashes to replace one
                actualGlobUsed = glob.replaceAll(Pattern.quote("\\"), "/");
            } else {
                actualGlobUsed = glob;
            }
            // On Windows the absolute path is matched. Elsewhere the path is matched as given, so
            // a relative File needs a relative glob there.
            String s = f.getAbsolutePath().replaceAll(Pattern.quote("\\"), "/");  // this windows path may be used in Globbing
            matchingPath = Paths.get(s);
        } else {
            actualGlobUsed = glob;
            matchingPath = f.toPath();
        }

        // A bare pattern gets the "glob:" syntax required by getPathMatcher.
        if (!actualGlobUsed.startsWith("glob:")) {
            actualGlobUsed = "glob:" + actualGlobUsed;
        }

        PathMatcher pm = FileSystems.getDefault().getPathMatcher(actualGlobUsed);
        return pm.matches(matchingPath);
    }
}
