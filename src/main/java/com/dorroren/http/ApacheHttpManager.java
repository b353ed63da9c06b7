package com.dorroren.http;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.util.IdleConnectionTimeoutThread;

/**
 * 
 * Apache HTTP manager, one instance maintains a connection pool shared by its client. The constructors
 * allow customizing the manager and client settings; see main for a usage example.
 */

public final class ApacheHttpManager {
	/**
	 * Milliseconds in one minute.
	 */
	private static final int MINUTE=60000;
	
	private static final int MAX_CONNECTIONS = 20;
	private final MultiThreadedHttpConnectionManager manager=new MultiThreadedHttpConnectionManager();
    private final HttpClient client;
    private final IdleConnectionTimeoutThread connReaper;
    private static final HttpConnectionManagerParams pDefault;
    /**
     * Defaults: at most 20 connections in total and per host, a stale check before reuse, a
     * 10-minute read timeout and a 1-minute connect timeout.
     */
    static
    {
    	HttpConnectionManagerParams hp=new HttpConnectionManagerParams();
    	hp.setDefaultMaxConnectionsPerHost(MAX_CONNECTIONS);
    	hp.setMaxTotalConnections(MAX_CONNECTIONS);
    	hp.setStaleCheckingEnabled(true);
    	hp.setSoTimeout(10*MINUTE);
    	hp.setConnectionTimeout(1*MINUTE);
    	pDefault=hp; //default is what you see here
    }
	public ApacheHttpManager()
	{
		this(null,null);
	}
	public ApacheHttpManager(final HttpConnectionManagerParams managerParams)
	{
		this(managerParams,null);
	}
	public ApacheHttpManager(final HttpClientParams clientParams)
	{
		this(null,clientParams);
	}
	/**
	 * No idle-connection thread; the 0 timeout is unused because no thread runs.
	 */
	public ApacheHttpManager(final HttpConnectionManagerParams managerParams,final HttpClientParams clientParams)
	{
		//destroyIdleThreads defaults to:false
		//timeoutMS defaults to: 0 ms
		this(managerParams,clientParams,false, 0);
	}
	/**
	 * 
	 * @param managerParams connection manager settings, null for the defaults
	 * @param clientParams client settings, can be null
	 * @param destroyIdleThreads whether a thread closes idle connections
	 * @param timeoutMS idle timeout in milliseconds
	 */
	public ApacheHttpManager(final HttpConnectionManagerParams managerParams,final HttpClientParams clientParams,final boolean destroyIdleThreads,final long timeoutMS)
	{
		if (managerParams!=null)
		{
			manager.setParams(managerParams);
		}
		else
		{
			manager.setParams(pDefault);
		}
		client=new HttpClient(manager);
		if (clientParams!=null)
		{
			client.setParams(clientParams);
		}
		// The reaper closes connections idle longer than timeoutMS. Otherwise connReaper stays
		// null, which addManager and shutDown check for.
		if (destroyIdleThreads)
		{
			connReaper= new IdleConnectionTimeoutThread();
			connReaper.setConnectionTimeout(timeoutMS);
			connReaper.addConnectionManager(manager);
			connReaper.start();	
		}
		else
		{
			connReaper=null;
		}
		
	}
	public HttpClient getClient()
	{

		return client;
	}
	/**
	 * lets this manager's idle connection thread also close idle connections of the passed in manager
	 * @param ahm
	 */
	public void addManager(final ApacheHttpManager ahm)
	{
		// A manager without its own reaper ignores the call.
		if (connReaper!=null)
		{
			connReaper.addConnectionManager(ahm.manager);
		}
	}
	/**
	 * closes the manager
	 */
	public void shutDown()
	{
		// The reaper is stopped before the manager shuts down. closeIdleConnections(1) closes
		// connections idle for more than 1 ms.
		if (this.connReaper!=null)
		{
			this.connReaper.shutdown();
			this.manager.closeIdleConnections(1);
		}					
		this.manager.shutdown();
	}
	/**
	 * Demo: one request, then ten more on the same pooled client, then the total elapsed
	 * milliseconds.
	 */
	public static void main (String[] args) throws HttpException, IOException
	{
		final ApacheHttpManager am=new ApacheHttpManager();
		
		final HttpClient hc=am.getClient();
		int count=0;
		long now=System.currentTimeMillis();
		GetMethod gm=new GetMethod("http://www.novell.com");
		try
		{
			hc.executeMethod(gm);			
			System.out.println("GOT IT");
		}finally
		{
			// Releasing returns the connection to the pool. Without it the 20 connections run out
			// and later requests wait.
			gm.releaseConnection();			
		}
		final int maxCount=10;
		while (count<maxCount)
		{
			try
			{
				gm=new GetMethod("http://www.novell.com");
				hc.executeMethod(gm);			
				System.out.println("GOT IT");
			}finally
			{
				gm.releaseConnection();	
				count++;
			}
		}
		System.out.println(System.currentTimeMillis()-now);	
		am.shutDown();
	}

}
