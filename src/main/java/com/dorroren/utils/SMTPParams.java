/*
 * Carries mail settings as a serialisable value whose five strings are fixed in the constructor
 * and read back through getters. toString prints four of them.
 */
package com.dorroren.utils;

import java.io.Serializable;

/**
 * Where and how mail is sent. The mail server is "host" or "host:port"; recipients are comma
 * separated.
 */
public class SMTPParams implements Serializable
{
    /**
     * A fixed serialVersionUID lets instances serialised earlier still be read after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final String mailServer;
    private final String recipients;
    private final String from;
    private final String smtpUser;
    private final String smtpPassword;

    public SMTPParams(final String mailServer, final String recipients, final String from, final String smtpUser, final String smtpPassword)
    {
        this.mailServer = mailServer;
        this.recipients = recipients;
        this.from = from;
        this.smtpUser = smtpUser;
        this.smtpPassword = smtpPassword;
    }

    public String getMailServer()
    {
        return mailServer;
    }

    public String getRecipients()
    {
        return recipients;
    }

    public String getFrom()
    {
        return from;
    }

    public String getSmtpUser()
    {
        return smtpUser;
    }

    public String getSmtpPassword()
    {
        return smtpPassword;
    }

    /**
     * The password is left out.
     */
    @Override
    public String toString()
    {
        // With server "mx:25", recipients "a,b", from "f" and user "u", this gives
        // "mailServer=mx:25,recipients=a,b,from=f,smtpUser=u". The recipients keep their own
        // commas, so the output cannot be split back on commas.
        return "mailServer=" + mailServer + ",recipients=" + recipients + ",from=" + from + ",smtpUser=" + smtpUser;
    }
}
