package com.dorroren.cache;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TimedCache monitor thread, which manages expiration - this object created internally and passed to the actual cache
 *
 */
public class TimedCacheMonitorThread extends Thread {
	private final long sleepTime;
	public volatile boolean disableExpiration=false;
	private final ConcurrentHashMap<String, TimedCache.CacheObject> cache;
	private final ExpireObjectListener expireListener;
	public TimedCacheMonitorThread(final long sleepTime,final ConcurrentHashMap<String, TimedCache.CacheObject> cache,final ExpireObjectListener expireListener)
	{
		this.sleepTime=sleepTime;
		this.cache=cache;
		this.expireListener=expireListener;
	}
	/**
	 * An interrupt seen during a pass stops that pass. The next sleep then throws at once, so the
	 * thread ends either way.
	 */
	@Override
	public void run()
	{
		try {
			work();
		} catch (final InterruptedException e) {
			//interrupted: the monitor ends
		}
	}
	private void work() throws InterruptedException
	{
		while (true)
		{
			// Sleeps first, so the first check comes one sleepTime after start.
			Thread.sleep(sleepTime);
			
			//expired items are removed through the iterator while iterating
			for (final Iterator<TimedCache.CacheObject> it=cache.values().iterator();it.hasNext() && !Thread.currentThread().isInterrupted();)
			{
				// The iterator is not advanced here. The loop keeps repeating until expiration is
				// enabled again or the thread is interrupted.
				if (disableExpiration)
				{
					continue;//just keep waiting for the interrupted flag to be encountered
				}
				final TimedCache.CacheObject o=it.next();
				long t=o.getExpirationTime();
				// An entry can outlive its expiration time by up to one sleepTime.
				if (System.currentTimeMillis()>t)
				{
					// An entry the listener declines stays in the cache and is offered to it again
					// on every pass.
					if (this.expireListener!=null)
					{
						if (expireListener.expire(o))
						{
							it.remove();
						}
					}
					else
					{
						it.remove();
					}
				}

			}
		}
	}
}
