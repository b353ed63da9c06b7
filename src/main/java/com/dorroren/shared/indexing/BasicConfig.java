/*
 * Holds one server's indexing configuration as a serializable value: index locations,
 * initialization flags, error-mail settings, server ID and storage type. Every field is final and
 * is set once by one of two constructors. The list returned by getIndexPathList is the stored list
 * itself, so changes made through it show up in this object. Callers that need only one location
 * use getIndexPath, which reads the first entry of that list.
 */
package com.dorroren.shared.indexing;

import com.dorroren.utils.SMTPParams;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class BasicConfig implements Serializable
{
	private static final long serialVersionUID = -3326156830387414973L;

    private final List<URI> indexPathList;
    private final boolean initDone;
    private final boolean initNotify;
    private final String serverID;
    private final String storageType;

    private final SMTPParams smtpParams;

    private final boolean mailErrors;

    public BasicConfig(URI indexPath, boolean initDone, boolean initNotify, boolean mailErrors,
            SMTPParams smtpParams, String serverID, String storageType)
	{
		// Wraps the single path in a new list so that both constructors store the same shape; a
		// null path still becomes a one-element list holding null.
		this.indexPathList = new ArrayList<URI>();
		this.indexPathList.add(indexPath);
		this.initDone = initDone;
		this.initNotify = initNotify;
		this.smtpParams = smtpParams;
		this.serverID = serverID;
		this.mailErrors = mailErrors;
        this.storageType = storageType;
	}

    public BasicConfig(List<URI> indexPathList, boolean initDone, boolean initNotify,
            boolean mailErrors, SMTPParams smtpParams, String serverID, String storageType)
    {
        // Keeps the caller's list reference as given, so later changes to that list show through
        // this object.
        this.indexPathList = indexPathList;
        this.initDone = initDone;
        this.initNotify = initNotify;
        this.smtpParams = smtpParams;
        this.serverID = serverID;
        this.mailErrors = mailErrors;
        this.storageType = storageType;
    }

	public URI getIndexPath()
	{
        if (indexPathList != null && !indexPathList.isEmpty())
            return indexPathList.get(0);
        else
            return null;
	}

	/**
	 * Is the initialization process completed.
	 */
	public boolean isInitDone()
	{
		return initDone;
	}

	/*
	 * Is the initialization notification completed.
	 */
	public boolean isInitNotify()
	{
		return initNotify;
	}

	public SMTPParams getSmtpParams()
	{
		return smtpParams;
	}

	public String getServerID()
	{
		return serverID;
	}

	public boolean isMailErrors()
	{
		return mailErrors;
	}

    public String getStorageType()
    {
        return storageType;
    }

	@Override
	public String toString()
	{
		// Only the first index path is printed, through getIndexPath, even when several are
		// configured.
		return "serverid=" + serverID + ",stype=" + storageType + ",indexpath=" + getIndexPath() +
                ",initDone=" + initDone + ",initNotify=" + initNotify + ",mailErrors=" + mailErrors +
                ",smtpParams=" + smtpParams;
	}

    public List<URI> getIndexPathList()
    {
        return indexPathList;
    }
}
