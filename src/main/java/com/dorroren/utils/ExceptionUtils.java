package com.dorroren.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils
{
    /**
     * @return the stack trace of t, causes included, as printStackTrace writes it
     */
    public static String exceptionToString(final Throwable t)
    {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
