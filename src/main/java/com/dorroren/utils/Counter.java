/*
 * Thread-safe non-negative long counter; every method locks the instance, so reads, resets and
 * increments never interleave.
 */
package com.dorroren.utils;

public final class Counter {

    private long value = 0L;

    public synchronized void setValue(final long newValue) {
        // A negative value is ignored without error, leaving the current value in place.
        if (newValue < 0 || newValue > Long.MAX_VALUE) return;
        value = newValue;
    }

    public synchronized long getValue() {
        return value;
    }

    public synchronized long zero() {
        final long v = value;
        value = 0L;
        return v;
    }

    public synchronized long increment() throws IllegalStateException {

        // CHECK FOR OVERFLOW
        if (value >= Long.MAX_VALUE) {
            throw new IllegalStateException("counter overflow");
        }

        return ++value;
    }

    public synchronized long incrementBy(final long count) throws IllegalStateException {

        // count may be negative: from 5, incrementBy(-3) gives 2, while incrementBy(-6) would give
        // -1 and throws instead of storing it.
        final long newValue = value + count;

        if (newValue < 0L) {
            throw new IllegalStateException("counter underflow");
        } else if (newValue >= Long.MAX_VALUE) {
            throw new IllegalStateException("counter overflow");
        } else {
            value = newValue;
            return value;
        }
    }
}
