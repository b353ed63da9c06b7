/*
 * Counts occurrences per key in a concurrent map and throws once a key's count exceeds the limit;
 * counts are never reset or removed.
 */
package com.dorroren.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

public class CycleDetector<K>
{

    private final ConcurrentMap<K, AtomicLong> incidenceMap;
    private final long maxIncidents;

    public CycleDetector()
    {
        // With the default limit of 3, the first three calls for a key return 1, 2 and 3, and the
        // fourth throws with 4.
        this(3L);
    }

    public CycleDetector(long maximumIncidents)
    {
        this.incidenceMap = new ConcurrentHashMap<K, AtomicLong>();
        this.maxIncidents = maximumIncidents;
    }

    public long increment(K k) throws CycleDetectedException
    {
        long result = incrementInternal(k);
        // The count is stored before this check, so every later call for the same key also throws,
        // each time with a higher count.
        if (result > maxIncidents)
        {
            throw new CycleDetectedException(result);
        }
        return result;
    }

    private long incrementInternal(K k)
    {
        final AtomicLong value = new AtomicLong(0L);
        // putIfAbsent makes concurrent first calls for a key share one counter: the losing
        // thread's new AtomicLong is discarded and the stored one is incremented.
        final AtomicLong result = incidenceMap.putIfAbsent(k, value);
        if (result == null)
        {
            return value.incrementAndGet();
        }
        else
        {
            return result.incrementAndGet();
        }
    }

    public static class CycleDetectedException extends Exception
    {
        private static final long serialVersionUID = -6745104393442225613L;

        public CycleDetectedException(long incidents)
        {
            super("Possible cycle detected after " + incidents + " incidents.");
        }
    }

}
