package com.dorroren.cache;

/**
 * String-keyed cache whose entries a separate monitor thread can expire.
 */
public interface CacheInterface {

	/**
	 *  Stops the monitor thread.
	 *  Typically shutdown code would call this.
	 */
	void haltMonitor();
	/**
	* @return previous value, can be null
	 */
	Object put(String key,Object o);
	/**
	* @return null if not found in the cache
	 */
	Object get(String key);
	/**
	* If object does not exist in cache, cache and return null
	* @return previous value, if not null
	 */
	Object putIfAbsent(String key,Object o);
	/**
	 * @return previous value, can be null
	 */
	Object remove(String key);

	/**
	 * Removes every entry; expiration settings are unaffected.
	 */
	void clear();

	/**
	 * check for the existence of a key in the cache...
	 * @param key
	 * @return true if the key is cached
	 */
	boolean containsKey(String key);
	/**
	 * check for the existence of an object value in the cache...
	 * @param value
	 * @return true if the value is cached
	 */
	boolean contains(Object value);
	
	/**
	 * Starts the thread that expires entries.
	 */
	void startMonitor() ;
	/**
	 * 
	 * @return the size of the cache
	 */
	int size();
	/**
	 * Disables or enables the expiration of cached objects by the monitor.
	 * @param disable if true will disable any auto expiration of cached objects
	 */
	void setExpirationDisabled(boolean disable);

}
