package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;

/**
 * This interface allows the ErrorHandle singleton to support
 * different strategies for handling an Exception or error message.
 * Various implementations include reporting the problem to System.err,
 * or a given log file, or an MNLogger 
 */
public interface ErrorHandleStrategy
{
    /**
     * Reports an error with a given identifier and a message.
     * This version must log a message at the ERROR level.
     * In addition, the DEBUG level may be used, since some callers
     * call this method to generate trace.
     * @param identifier -- this identifies the callers 
     * @param message -- a message that describes what we are reporting 
     */    
    public void reportError( String identifier, String message);
    
    /**
     * Reports an Exception by using a traditional stack trace,
     * and prints all related exceptions with an identifier
     * that identifies the method the caught the exception
     * @param identifier -- usually the class::method where the code
     *                      returned from.
     * @param throwable  -- it can be an exception, or it can be a throwable
     * So to reduce work-callers into one method, make this a throwable
     *  @see Throwable
     */
    public void reportError( String identifier, Throwable throwable );
    
   
    /**
     * Reports an error with a given identifier and a message.
     * This version must log a message at the ERROR level.
     * In addition, the DEBUG level may be used, since some callers
     * call this method to generate trace.
     * @param identifier -- this identifies the callers 
     * @param message -- a message that describes what we are reporting 
     * @param l -- an MNLogger to apply to the message.
     */   
    public void reportError( String identifier, String message, MNLogger l );
    
    /**
     * Reports an Exception by using a traditional stack trace,
     * and prints all related exceptions with an identifier
     * that identifies the method the caught the exception
     * @param identifier -- usually the class::method where the code
     *                      returned from.
     * @param throwable  -- it can be an exception, or it can be a throwable
     * So to reduce work-callers into one method, make this a throwable
     *  @see Throwable
     *  @param l -- an MNLogger object to report the error to. 
     */    
    public void reportError( String identifier, Throwable throwable, MNLogger l );


}
