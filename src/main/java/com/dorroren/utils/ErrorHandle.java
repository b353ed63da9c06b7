package com.dorroren.utils;

/**
 * The singleton that reports errors through the ErrorHandleStrategy in use.
 */
public class ErrorHandle
{
    private static final ErrorHandleStrategy strategy = new StandardErrorHandleStrategy();

    public static void reportError(final String identifier, final String message)
    {
        strategy.reportError(identifier, message);
    }

    public static void reportError(final String identifier, final Throwable throwable)
    {
        strategy.reportError(identifier, throwable);
    }

    /**
     * Names the code that called into the given class: the first stack frame outside ErrorHandle
     * and that class, as class.method:line, or "unknown" when there is none.
     */
    public static String returnCaller(final Class<?> clazz)
    {
        for (final StackTraceElement e : new Throwable().getStackTrace())
        {
            final String name = e.getClassName();
            if (!name.equals(ErrorHandle.class.getName()) && !name.equals(clazz.getName()))
            {
                return name + "." + e.getMethodName() + ":" + e.getLineNumber();
            }
        }
        return "unknown";
    }

    public static String exceptionToString(final Throwable t)
    {
        return ExceptionUtils.exceptionToString(t);
    }
}
