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

/**
 * Class containing general utility methods for supporting
 * IO operations.
 * 
 *
 */
public class IOUtilities
{
    /**
     * Remove double quotes around the string.
     * @param value String to process
     * @return string without double quotes around the string.
     */
    public static String escapeValue(String value)
    {
        // properties can contain special characters in value
        // these must to be wrapped to quotes
        if( value.length() >= 2 && value.startsWith( "\"" ) && value.endsWith( "\"" ) )
        {
            // The length check keeps a lone '"' as it is. Only the outer pair goes, so ""a""
            // becomes "a".
            value = value.substring( 1, value.length() - 1 );
        }
        return value;    
    }
    
    /**
     * Joins key and value with an = sign.
     * @param key String on the left side of = sign
     * @param value String to include on the right side of = sign
     * @return composed {@link String} <keyName>=<keyValue>
     */
    public static String writeKeyValue(String key, String value)
    {
        return key + "=" + value;
    }

    /**
     * Extracts key and value from string containing key=value.
     * @param line String containing key=value
     * @return array [key, value]
     * @see #readKeyValue(String, String)
     */
    public static String[] readKeyValue(String line)
    {
        return readKeyValue(line, "=");
    }

    /**
     * Finds the first occurrence of the separator and treats tokens before and after it as key and value. Leading and trailing
     * whitespace is removed before returning key and value.
     *
     * @param line String containing key+symbol+value
     * @param symbol separator
     * @return array [key, value], or null if the separator is not found
     */
    public static String[] readKeyValue(String line, String symbol)
    {
        // Splits at the first separator: "a=b=c" gives ["a", "b=c"].
        int i = line.indexOf(symbol);
        if (i == -1)
        {
            return null;
        }

        String[] ret = new String[2];
        ret[0] = line.substring(0, i).trim();
        ret[1] = line.substring(i + symbol.length()).trim();
        return ret;
    }

    /**
     * Operates like {@link #readKeyValue(String)}, but ignores empty lines and lines starting with #.
     *
     * @param reader
     * @return
     * @throws IOException
     */
    private static Map<String, String> readKeyValueMap(LineNumberReader reader) throws IOException
    {
        // Keeps file order. A repeated key keeps its first position but takes its last value. Only
        // a '#' in the first column starts a comment, and lines without '=' are skipped.
        Map<String, String> map = new LinkedHashMap<String, String>();
        while (true)
        {
            String line = reader.readLine();

            if (line == null)
            {
                break;
            }
            
            // ignore comment lines
            if (line.startsWith("#") || line.length() == 0)
                continue;

            String[] keyValue = readKeyValue(line);

            if (keyValue == null)
            {
                continue;
            }
            
            map.put(keyValue[0], escapeValue( keyValue[1] ) );
        }
        return map;
    }
    
    /**
     * Operates like {@link #readKeyValue(String)}, but ignores empty lines and lines starting with #.
     *
     * @param reader
     * @return
     * @throws IOException
     */
    private static List<String[]> readKeyValueList(LineNumberReader reader) throws IOException
    {
        // Unlike the map form, this keeps duplicates and their order.
        List<String[]> list = new ArrayList<String[]>();
        while (true)
        {
            String line = reader.readLine();

            if (line == null)
            {
                break;
            }
            
            // ignore comment lines
            if (line.startsWith("#") || line.length() == 0)
                continue;

            String[] keyValue = readKeyValue(line);

            if (keyValue == null)
            {
                continue;
            }
            
            list.add( new String[]{ keyValue[0], escapeValue( keyValue[1] ) } );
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
        // InputStreamReader here decodes with the platform default charset.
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
    
    public static Properties readProperties( File file ) throws IOException
    {
        Properties p = new Properties();
        // A null file gives empty properties. A missing or unreadable one throws
        // FileNotFoundException with its absolute path.
        if( file == null )
            return p;
        if( !file.exists() || !file.canRead() )
            throw new FileNotFoundException( file.getAbsolutePath() );
        try( InputStream is = new FileInputStream( file ) )
        {
            p.load( is );
        }
        return p;
    }
    
    /**
     * Each line is key=[*]number,description. For example, "mode=*0x10, Fast" adds value 16 with
     * description "Fast", marked default, under "mode". Values keep file order per key.
     */
    public static Map<String, List<DescribedValue>> readDescribedValueMap( URL propertyFile ) throws IOException
    {
        Map<String, List<DescribedValue>> combos = new HashMap<String, List<DescribedValue>>();
        try( InputStream is = propertyFile.openStream() )
        {
            LineNumberReader reader = new LineNumberReader( new InputStreamReader( is ) );
    
            while( true )
            {
                String line = reader.readLine();
    
                if( line == null )
                    break;
    
                // ignore comment lines
                if( line.startsWith( "#" ) || line.length() == 0 )
                    continue;
    
                int i = line.indexOf( "=" );
                if( i == -1 )
                    continue;
    
                String key = line.substring( 0, i ).trim();
                String value = line.substring( i + 1 ).trim();
    
                boolean defaultValue = false;
                // The '*' must come directly after '=' and any spaces.
                if( value.startsWith( "*" ) )
                {
                    defaultValue = true;
                    value = value.substring( 1 );
                }
    
                i = value.indexOf( "," );
                // Lines without a comma after the number are skipped.
                if( i == -1 )
                    continue;
                
                String s = value.substring( 0,  i ).trim();
                
                int number;
                // Only lowercase "0x" means hex. Any other text must be decimal, or
                // NumberFormatException ends the read.
                if(  s.startsWith( "0x" ) )
                {
                    s = s.substring( 2 );
                    number = Integer.parseInt( s, 16 );
                }
                else
                {
                    number = Integer.parseInt( s );
                }
                
                String description = value.substring( i + 1 ).trim();
    
                List<DescribedValue> list = combos.get( key );
                if( list == null )
                {
                    list = new ArrayList<DescribedValue>();
                    combos.put( key, list );
                }
                list.add( new DescribedValue(number, description, defaultValue) );
            }
        }

        return combos;
    }

    /**
     * 
     * @param parent
     * @param dir
     * @return true if dir has parent directory. parent and dir should not be null
     */
    public static boolean isChildDirectory( File parent, File dir )
    {
        // Precondition: dir is not null. A dir equal to parent counts as a child. Paths are made
        // absolute but not canonical, so ".." and links are compared as written.
        if( parent == null )
            return false;

        parent = parent.getAbsoluteFile();
        dir = dir.getAbsoluteFile();

        while( dir != null )
        {
            if( dir.equals( parent ) )
                return true;

            dir = dir.getParentFile();
        }

        return false;
    }

    public static boolean fileExists( String s )
    {
        if( s == null )
            return false;

        try
        {
            // Any Throwable, such as a SecurityException, reads as a missing file.
            return new File( s ).exists();
        }
        catch( Throwable e )
        {
            return false;
        }
    }

    public static String getRelativePath( File home, File f )
    {
        return FileUtils.getRelativePath( home, f );
    }

    public static String getRelativePath( File home, File f, String filePathSeparator )
    {
        return FileUtils.getRelativePath( home, f, filePathSeparator );
    }

    public static void unzip( URL zip, File outputDirectory ) throws IOException
    {
        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream( zip.openStream() );
            ZipEntry nextEntry;
            // Copy buffer, reused for every entry.
            byte[] buff = new byte[10000];
            while( ( nextEntry = zis.getNextEntry() ) != null )
            {
                if( nextEntry.isDirectory() )
                {
                    File dir = entryFile( outputDirectory, nextEntry.getName() );
                    dir.mkdirs();
                }
                else
                {
                    File f = entryFile( outputDirectory, nextEntry.getName() );
                    // Archives may list files without their directory entries, so the parent is
                    // created here.
                    if( f.getParentFile().exists() == false )
                    {
                        f.getParentFile().mkdirs();
                    }
                    try( FileOutputStream fos = new FileOutputStream( f ) )
                    {
                        while( true )
                        {
                            int cnt = zis.read( buff );
                            if( cnt == -1 )
                            {
                                zis.closeEntry();
                                break;
                            }
                            fos.write( buff, 0, cnt );
                        }
                    }
                }
            }
        }
        finally
        {
            if( zis != null )
            {
                zis.close();
            }
        }
    }

    private static File entryFile( File outputDirectory, String entryName ) throws IOException
    {
        File f = new File( outputDirectory, entryName );
        File base = outputDirectory.getCanonicalFile();
        // Comparing canonical paths throws for an entry such as "../x" that resolves outside
        // outputDirectory. Files already written from earlier entries remain.
        if( !f.getCanonicalFile().toPath().startsWith( base.toPath() ) )
        {
            throw new IOException( "Zip entry is outside of the output directory: " + entryName );
        }
        return f;
    }

    /**
     * Attempts to convert an URI to a file. In case that invalid characters are in URI, it resorts to fs. path.
     *
     * @param url
     * @return
     */
    public static File fileFromUrl(URL url)
    {
        File f = null;
        try
        {
            // toURI fails for URLs with unescaped characters such as spaces. The fallback path
            // keeps any percent escapes undecoded.
            f = new File(url.toURI());
        }
        catch (Exception e)
        {
            f = new File(url.getPath());
        }
        return f;
    }
    
    public static File userHome()
    {
        return new File(System.getProperty("user.home"));
    }
    
    public static void write(File file, String content) throws IOException
    {
        File dir = file.getParentFile();
        if( dir != null && !dir.exists() )
        {
            dir.mkdirs();
        }
        // PrintWriter truncates an existing file and uses the platform default charset.
        try (Writer writer = new PrintWriter(file))
        {
            writer.write(content);
        }
    }
}
