/*
 * Reports a process error as one line, to standard output and/or to a logger at error level,
 * depending on two flags fixed at construction. Every reportError overload ends in the
 * three-argument string form. The Throwable forms first turn the exception into text with
 * ErrorHandle.exceptionToString, and the forms without a logger use this class's own static log.
 */
package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

public class StandardErrorHandleStrategy implements ErrorHandleStrategy
{
    private static final MNLogger log           = MNLoggerImpl.getMNLogger(StandardErrorHandleStrategy.class);
    private final boolean       logger;
    private final boolean       console;
    
    /**
     * Defaults to both outputs enabled.
     */
    public StandardErrorHandleStrategy ()
    {
         this(true, true);
    }
    
    public StandardErrorHandleStrategy ( final boolean logger, final boolean console)
    {
         this.logger = logger;
         this.console = console;
    }
    
    public void reportError (final String processName, final Throwable e)
    {
        reportError(processName, ErrorHandle.exceptionToString(e), log);
    }
    
    public void reportError (final String processName, final String errorDescription)
    {
        reportError(processName, errorDescription, log);
    }
    
    /**
     * With both flags false nothing is printed or logged, though the caller lookup still runs. The
     * line names the process, the caller found by ErrorHandle.returnCaller and the description.
     */
    public void reportError (final String processName, final String errorDescription, final MNLogger mylogger)
    {
        final String caller = ErrorHandle.returnCaller(getClass());
        if (console) // show to dos screen
        {
            System.out.println("reportError: " + processName + " :: " + caller + ":: " + errorDescription);
        }
        if (logger) // show to log file
        {
            mylogger.error("reportError: " + processName + " :: " + caller + " :: " + errorDescription);
        }
    }
    
    public void reportError (final String processName, final Throwable e, final MNLogger mylogger)
    {
        reportError(processName, ErrorHandle.exceptionToString(e), mylogger);
    }
    
    public boolean isLogger ()
    {
        return logger;
    }
    
    public boolean isConsole ()
    {
        return console;
    }
}
