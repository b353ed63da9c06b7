/*
 * Holds a value that can be replaced at most once after construction: the first set call flips an
 * atomic gate and stores its value, while later calls return false and change nothing.
 */
package com.dorroren.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AlmostFinal<T>
{

    private final AtomicBoolean gate;
    private volatile T value;

    public AlmostFinal()
    {
        this(null);
    }

    public AlmostFinal(T initialValue)
    {
        this.value = initialValue;
        gate = new AtomicBoolean(false);
    }

    public boolean set(T newValue)
    {
        boolean greenLight = gate.compareAndSet(false, true);
        if (!greenLight) return false;

        this.value = newValue;
        return true;
    }

    public T get()
    {
        return value;
    }
}
