/*
 * Runs an external program described by a ProcessBuilder on a new thread, as a background Job or
 * as a UIJob, and every path ends in run(IProgressMonitor). That method starts the process and,
 * when a handler is present, feeds its standard output line by line through a LineParser to the
 * handler and action listener with the given context. It then checks for the exit code every 100
 * ms until the program ends or the monitor is canceled. The process field is shared between the
 * running call and stop() and isRunning(), and it is reset to null when run returns.
 */
package com.pelnelio.core.ui;

import com.pelnelio.core_rcp.DefaultCanceler;
import com.pelnelio.java.utils.LineParser;
import com.pelnelio.java.utils.api.IActionParserListener;
import com.pelnelio.java.utils.api.ILineHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.IJobRunnable;
import org.eclipse.ui.progress.UIJob;

public class ProgramExecutor<T> implements Runnable, IJobRunnable
{
        private final ProcessBuilder        builder;
        /**
         * Volatile because stop() and isRunning() read it from other threads while run sets and
         * clears it.
         */
        private volatile Process            process    = null;
        /**
         * Holds the last exit code seen; it keeps its old value (0 at first) when a run is
         * canceled or fails.
         */
        private int                         errorCode;
        private LineParser<T>               parser;
        private final ILineHandler<T>       handler;
        private final IActionParserListener<T>      actionListener;
        private final T                             context;

        /**
         * Without a handler the output is discarded; only the exit code is collected.
         */
        public ProgramExecutor(ProcessBuilder builder)
        {
                this(builder, null, null, null);
        }

        public ProgramExecutor(ProcessBuilder builder, T context, ILineHandler<T> handler, IActionParserListener<T> actionListener)
        {
                this.builder = builder;
                this.handler = handler;
                this.actionListener = actionListener;
                this.context = context;
        }

        /**
         * Joins the command words with single spaces and no quoting, so ["ls", "-l", "my dir"]
         * gives "ls -l my dir".
         */
        public String commandLine()
        {
                StringBuilder sb = new StringBuilder();
                String sep = "";
            for (String s: builder.command())
            {
                sb.append(sep).append(s);
                sep = " ";
            }
                return sb.toString();
        }

        public void executeAsThread()
        {
                new Thread(this).start();
        }

        public void stop()
        {
            // Reads the field once so the null check and destroy() act on the same process even if
            // run clears the field meanwhile.
            Process running = process;
            if (running != null)
            {
                    running.destroy();
            }
        }

        public void executeAsJob()
        {
                // The job is named after the program; the command list must be non-empty or get(0)
                // throws.
                Job j = new Job(builder.command().get(0))
                {
                        protected IStatus run(IProgressMonitor monitor)
                        {
                                return ProgramExecutor.this.run(monitor);                               
                        }
                };
                j.schedule();
        }

        public void executeAsUIJob()
        {
                // runInUIThread executes the whole run, including the parsing and the exit-code
                // wait, on the UI thread.
                UIJob j = new UIJob(builder.command().get(0))
                {
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                                return ProgramExecutor.this.run(monitor);                               
                        }
                };
                j.schedule();
        }
        
        public int errorCode()
        {
                return errorCode;
        }

        public boolean isRunning()
        {
                if (process != null)
                {
                        return true;
                }
                return false;
        }


        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
                // Plain thread entry with no monitor: there is no progress reporting and no
                // cancel, so only stop() can end the program early.
                run(null);
        }
        
        public IStatus run(IProgressMonitor monitor)
        {
            try
                {
                if (monitor != null)
                {
                        monitor.beginTask(builder.command().get(0), IProgressMonitor.UNKNOWN);
                }
                        // Output that no handler reads, and error output, which nothing reads, are
                        // discarded, so a program that writes much of them cannot fill a pipe and
                        // block.
                        if (handler == null && builder.redirectOutput() == ProcessBuilder.Redirect.PIPE)
                        {
                                // These settings are written into the builder itself, so they
                                // remain for any later start of the same builder.
                                builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
                        }
                        if (builder.redirectError() == ProcessBuilder.Redirect.PIPE)
                        {
                                builder.redirectError(ProcessBuilder.Redirect.DISCARD);
                        }
                        process = builder.start();
                        
                        if (handler != null)
                        {
                                parser = new LineParser<T>(process.getInputStream(), handler);
                                if (actionListener != null)
                                {
                                        parser.addActionListener(actionListener);
                                }
                                // parse is called before the exit-code loop, so the loop starts
                                // only once parsing has returned.
                                parser.parse(context, new DefaultCanceler(monitor));
                        }

                    while(true)
                    {
                        try
                            {
                            // exitValue() throws IllegalThreadStateException while the program
                            // still runs, so that exception drives the 100 ms waiting below.
                            errorCode = process.exitValue();
                            break;
                            }
                        catch (IllegalThreadStateException e)
                            {
                            Thread.sleep(100);
                                if (monitor != null)
                                {
                                                if (monitor.isCanceled())
                                                {
                                                        // On cancel the program is destroyed and the loop is
                                                        // left without reading an exit code, and OK status
                                                        // is still returned.
                                                        process.destroy();
                                                        break;
                                                }
                                }
                            }
                    }
                if (monitor != null)
                {
                        monitor.done();
                }
                return Status.OK_STATUS;
                }
            catch (Exception e)
                {
                // Any failure, including a failed start or an interrupted sleep, becomes an ERROR
                // status carrying the exception. A program that was started is ended with it.
                if (process != null)
                {
                        process.destroy();
                }
                return new Status(IStatus.ERROR, CoreUiActivator.PLUGIN_ID, "Could not execute: " + builder.command().get(0), e);
                }
            finally
                {
                // Clearing the field here, on success, cancel or error, makes isRunning() false
                // once run returns.
                process = null;
                }
        }
}
