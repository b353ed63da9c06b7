package com.dorroren.cache;

/**
 * Called from the monitor thread for each entry whose expiration time has passed.
 */
public interface ExpireObjectListener {
	/**
	 * Does nothing, or lets the cache clear out the entry.
	 * @param o cached object
	 * @return true to remove from this cache instance, otherwise the entry is kept for the next check
	 */
	boolean expire(final TimedCache.CacheObject o);
}
