package com.dorroren.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple cache whose entries expire after a fixed time; expired entries are removed by a monitor thread.
 */
public final class TimedCache implements CacheInterface {
	private final ConcurrentHashMap<String, CacheObject> cacheContainer;
	/**
	 * Lifetime in milliseconds, added to the current time on each put.
	 */
	private final long expireTime;
	private final TimedCacheMonitorThread m_thread;
	private final boolean getsRefreshExpire;
	/**
	 * Holds a value and its absolute expiration time in epoch milliseconds.
	 */
	public static class CacheObject
	{

		private final Object object;
		private volatile long expirationTime;
		private final String key;
		public CacheObject(final Object object, final long expirationTime,final String key)
		{
			this.object=object;
			this.expirationTime=expirationTime;
			this.key=key;
		}
		@Override
		public String toString() {
			return "key="+key+"object="+object+",time="+expirationTime;
		}
		public String getKey()
		{
			return key;
		}

		public synchronized Object getObject() {
			return (object);
		}
		public void setExpirationTime(long timeMS)
		{
			this.expirationTime=timeMS;
		}

		public long getExpirationTime() {
			return (expirationTime);
		}
		/**
		 * hashCode and equals look only at the wrapped value, not at the key or the time. contains
		 * depends on this.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((object == null) ? 0 : object.hashCode());
			return result;
		}
		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final CacheObject other = (CacheObject) obj;
			if (object == null) {
				if (other.object != null)
					return false;
			} else if (!object.equals(other.object))
				return false;
			return true;
		}


	}
	/**
	 * Capacity 16, entries live 60 seconds, checks run every 15 seconds, and gets refresh the
	 * timer.
	 */
	public TimedCache()
	{
		//defaults to 60 seconds
		//expiration every 15 seconds
		//gets refresh expiration time
		this(16, 60000, 15000,true,null);
	}
	/**
	 * 
	 * @param getsRefreshExpire whether every time a get occurs the cache timer is refreshed
	 */
	public TimedCache(boolean getsRefreshExpire)
	{
		//defaults to 60 seconds
		//expiration every 15 seconds
		this(16, 60000, 15000,getsRefreshExpire,null);
	}
	/**
	 * 
	 * @param expireTime in milliseconds
	 * @param sleepTime in milliseconds
	 */
	public TimedCache(final long expireTime,final long sleepTime)
	{
		//expiration every sleepTime milliseconds
		//gets refresh expiration time
		this(16, expireTime, sleepTime,true,null);
	}
	/**
	 * 
	 * @param capacity the default capacity
	 * @param expireTime in milliseconds
	 * @param sleepTime in milliseconds
	 * @param getsRefreshExpire whether every time a get occurs the cache timer is refreshed
	 */
	public TimedCache(final int capacity, final long expireTime, final long sleepTime, boolean getsRefreshExpire)
	{
		this(capacity,expireTime,sleepTime,getsRefreshExpire,null);

	}
	/**
	 * 
	 * @param capacity the default capacity
	 * @param expireTime in milliseconds
	 * @param sleepTime in milliseconds
	 * @param getsRefreshExpire whether every time a get occurs the cache timer is refreshed
	 * @param expireListener decides whether an expired entry is removed, can be null
	 */
	public TimedCache(final int capacity, final long expireTime, final long sleepTime, boolean getsRefreshExpire,ExpireObjectListener expireListener)
	{
		this.getsRefreshExpire=getsRefreshExpire;
		this.expireTime=expireTime;
		cacheContainer=new ConcurrentHashMap<String, CacheObject>(capacity);
		m_thread=new TimedCacheMonitorThread(sleepTime,cacheContainer,expireListener);
		// The monitor starts in the constructor, so every instance has its own daemon thread until
		// haltMonitor.
		startMonitor();
	}
	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#haltMonitor()
	 */
	@Override
	public void haltMonitor() {
		// The interrupt ends the monitor's sleep, and the join waits at most 10 seconds. If this
		// thread is interrupted while waiting, its flag is set again.
		m_thread.interrupt();
		try {
			m_thread.join(10000);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#put(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object put(String key,final Object o)
	{
		// Every put stores a new entry, which resets the timer. For example, a put at time 1000
		// with expireTime 60000 expires once the clock passes 61000.
		CacheObject previous=cacheContainer.put(key, new CacheObject(o, System.currentTimeMillis()+expireTime,key));
		if (previous!=null)
		{
			return previous.getObject();
		}
		return null;
	}
	public boolean isEmpty()
	{
		return this.cacheContainer.isEmpty();
	}
	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#get(java.lang.String)
	 */
	@Override
	public Object get(String key)
	{
		CacheObject cacheObject=cacheContainer.get(key);
		if (cacheObject!=null)
		{
			if (this.getsRefreshExpire)
			{
				// Moves the expiration of the entry read above to now plus expireTime, in place, so a
				// concurrent put, remove or expiry of the key is not undone.
				cacheObject.setExpirationTime(System.currentTimeMillis()+expireTime);
			}
			return cacheObject.getObject();
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#putIfAbsent(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object putIfAbsent(String key,final Object o)
	{
		// Only a new entry gets a fresh time; an existing entry keeps its expiration and its
		// value.
		final CacheObject existing= cacheContainer.putIfAbsent(key, new CacheObject(o, System.currentTimeMillis()+expireTime,key));
		if (existing!=null)
		{
			return (existing.getObject());
		}
		else return null;
	}
	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#remove(java.lang.String)
	 */
	@Override
	public Object remove(String key)
	{
		final CacheObject cacheObject= cacheContainer.remove(key);
		if (cacheObject!=null)
		{
			return (cacheObject.getObject());
		}
		else
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#clear()
	 */
	@Override
	public void clear() {
		cacheContainer.clear();
	}

	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#containsKey(java.lang.String)
	 */
	@Override
	public boolean containsKey(String key) {
		return cacheContainer.containsKey(key);
	}

	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(final Object value) {
		// Probe wrapper. Because equals compares only the value, the time and the empty key do not
		// matter. ConcurrentHashMap.contains searches values.
		return cacheContainer.contains(new CacheObject(value,expireTime,""));
	}

	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#startMonitor()
	 */
	@Override
	public void startMonitor() {
		// A Thread can be started only once. After haltMonitor has ended it, isAlive is false and
		// start throws IllegalThreadStateException.
		if (!m_thread.isAlive())
		{
			m_thread.setName("TimedCacheMonitor");
			// Daemon, so a cache that is never halted does not keep the JVM running.
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}


	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#size()
	 */
	@Override
	public int size()
	{
		return cacheContainer.size();
	}	
	/**
	 * Demo: 35-second lifetime, checked every second, with the size printed every 7.5 seconds.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		final TimedCache tc=new TimedCache(16, 35000,1000,true,null);
		tc.put("obj1","1");
		tc.put("my2","2");
		tc.put("my3","3");
		tc.put("my4","4");
		tc.put("my5","5");
		for (int count=0;count<15;count++)
		{
			Thread.sleep(7500);
			System.out.println("size=" + tc.size());
			if (count==1)
			{
				System.out.println("put");
				tc.put("my2","new2");
				System.out.println("v(my3)="+tc.get("my3"));
			}
			if (count==2)
			{
				System.out.println("get myv4");
				System.out.println("v(my4)="+tc.get("my4"));
			}
			if (count==3)
			{
				System.out.println("add new obj");
				tc.put("test","me");
			}
		}
		tc.haltMonitor();
	}
	/* (non-Javadoc)
	 * @see com.dorroren.cache.CacheInterface#setExpirationDisabled(boolean)
	 */
	@Override
	public void setExpirationDisabled(boolean disable)
	{
		// While disabled, entries stay past their time. The field is volatile, so the monitor sees
		// the change on its next check.
		m_thread.disableExpiration=disable;
	}

}
