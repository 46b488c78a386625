package com.pelnelio.java.utils.log;

import com.pelnelio.java.utils.Time;
import com.pelnelio.java.utils.enums.Severity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides logging to multiple sources for a particular topic. Multiple interfaces are available for reporting information to
 * a specific log by using an instance of this class.
 * <br><br>
 * 
 * Error rules in this file:
 * <ol><li>All IO/File creation/access errors will be conveyed through the mainline log. These errors must be handled gracefully.</li>
 * <li>All methods in this class must be resilient to exception or fatal conditions.</li></ol>
 */
public final class TopicLog implements ILogger
{
    // Fields
    /**
     * Semaphore for file writing.
     */
    private final Object semaphore = new Object();
    /**
     * Name of this log.
     */
    private final String name;
    /**
     * The console writer impl writer can be null. Don't rely on implementation for output.
     */
    private final ITopicLogControl logControl;
    /**
     * The file writer - can be null.
     */
    private volatile PrintWriter writer;
    /**
     * Create a log with a name, controlled by the given log control.
     * @param logControl ITopicLogControl, Not null.
     * @param name String, name of this log.
     */
    public TopicLog ( ITopicLogControl logControl, String name )
    {
        this.name = name;
        this.logControl = logControl;
    }
    /**
     * Create a log named "new", controlled by the given log control.
     * @param logControl ITopicLogControl, Not null.
     */
    public TopicLog ( ITopicLogControl logControl ) {
        this( logControl, "new" );
    }
    
    // Methods - Logging Interface
    public final void log ( String text ) {
        // readyToWrite can return an empty list, and then the text is dropped. Each target gets
        // its own timestamp prefix and flush.
        for(PrintWriter pw : readyToWrite()) {
            pw.println(ts()+text);
            pw.flush();
        }
    }

    public final void log ( Throwable t )
    {
        for(PrintWriter pw : readyToWrite()) {
            // A throwable with no message prints as "Exception: null".
            pw.println(ts()+"Exception: "+t.getMessage());
            t.printStackTrace(pw);
            pw.flush();
        }
    }

    @Override
    public final void log(Severity severity, String message, Throwable throwable) {
        for(PrintWriter pw : readyToWrite()) {
            // With a null severity the message line is skipped entirely and only the stack trace,
            // if any, is written.
            if (severity != null) {
                pw.println(ts()+severity.name()+": "+message);
            }
            if (throwable != null) {
                throwable.printStackTrace(pw);
            }
            pw.flush();
        }
    }

    public final void log ( String text, Throwable t )
    {
        for(PrintWriter pw : readyToWrite()) {
            if(text != null) {
                pw.println(ts()+text);
            }
            if(t != null) {
                pw.println(ts()+"Exception: "+t.getMessage());
                t.printStackTrace(pw);
            }
            pw.flush();
        }
    }

    // Methods - Instance
    public final void shutdown()
    {   
        // Close writer
        synchronized(semaphore)
        {
            if ( writer != null )
            {
                // Setting the writer to null lets a later log call reopen the file if logging is
                // still enabled.
                writer.close();
                writer = null;
            }
        }
        
        // This closes the console writer held by logControl, not a writer owned by this log.
        logControl.consoleWriter().ifPresent(PrintWriter::close);
    }

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, which fits in int arithmetic before widening to long.
     */
    private static final long LOG_FILE_LIMIT_BYTES = 50 * 1024 * 1024;

    private String ts() {
        return Time.formatMillisecondDayTime(System.currentTimeMillis()) + ": ";
    }

    /**
     * Console comes first, then file. Calling this can open or close the log file as a side
     * effect.
     */
    private List<PrintWriter> readyToWrite() {
        List<PrintWriter> writers = new ArrayList<>();
        PrintWriter consoleWriter = readyToWriteConsole();
        if(consoleWriter != null) {
            writers.add(consoleWriter);
        }
        // The writer is read once: a shutdown after the check leaves it null, and then the file
        // is skipped.
        PrintWriter fileWriter;
        if(readyToWriteFile() && (fileWriter = writer) != null) {
            writers.add(fileWriter);
        }
        return writers;
    }

    /**
     * Determine if we are ready to write to the console. If so, return the print writer to use.
     * @return PrintWriter, or NULL if not logging to console.
     */
    private PrintWriter readyToWriteConsole() {
        // Returns null when console logging is disabled or logControl supplies no console writer.
        PrintWriter consoleWriter = logControl.consoleWriter().orElse(null);
        return logControl.isConsoleLoggingEnabled() ? consoleWriter : null;
    }

    /**
     * Determine if we are ready to write to the file.  If so, return true, else false.
     * @return boolean
     */
    private boolean readyToWriteFile(){
        if (logControl.isLoggingEnabled())
        {
            // The unlocked check skips the lock on every write. The recheck inside the lock stops
            // two threads from both opening the file.
            if ( writer == null )
            {
                synchronized(semaphore)
                {
                    if ( writer == null )
                    {
                        // Prepare the writer on synchronized access.
                        File logfile = logControl.resolvePath(false).toFile();
                        try
                        {
                            // If the log file exists and is over the 50 MB limit, then we will rename the file as
                            // backup, and append from scratch.
                            if(logfile.exists() && logfile.length() > LOG_FILE_LIMIT_BYTES) {
                                File backup = logControl.resolvePath(true).toFile();
                                if(backup.exists()) {
                                    // Only one backup generation is kept. The old backup is
                                    // removed before the primary file takes its name.
                                    backup.delete();
                                }
                                logfile.renameTo(backup);
                            }

                            // We will append if the logfile exists.
                            writer = new PrintWriter(new FileOutputStream(logfile, true));
                            writer.println(ts()+"Log started.");
                            writer.flush();
                            return true;
                        }
                        catch(Exception e)
                        {
                            // Open failures go to the mainline log, not this log. The writer stays
                            // null, so the next log call retries the open.
                            Log.error("Could not create "+name+" log at: "+logfile+": "+e.getMessage());
                            writer = null;
                            return false;
                        }
                    }
                }
            }
            // Reached when the writer was already open, or another thread opened it while this one
            // waited for the lock.
            return true;
        }
        // Close writer
        else if ( writer != null ) {
            // Disabling logging closes the file on the next write attempt. Re-enabling reopens it
            // in append mode and writes another "Log started." line.
            synchronized(semaphore) {
                // Close the writer on synchronized access.
                if ( writer != null ) {
                    writer.close();
                    writer = null;
                }
            }
        }
        return false;
    }
    public final File getPrimaryLogFile() {
        return logControl.resolvePath(false).toFile();
    }
    public final File getBackupLogFile() {
        return logControl.resolvePath(true).toFile();
    }
}
