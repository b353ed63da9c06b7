package com.dorroren.perf;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The performance tool contains a map that maps id to Performance instance. The
 * performance instance itself contains a mapping that maps function
 * descriptions to LogWrapper instances. The LogWrapper instance contains the
 * start value and a stop value. When a line is logged the delta of each stopped
 * function is computed as the difference and written to the Performance result line.
 * 
 * <br />
 * 
 * Usage:
 * 
 * <pre class="code">
 * Performance p = Performance.createInstance(&quot;name&quot;, logger);
 * p.start(&quot;function&quot;, &quot;opt info&quot;);
 * 
 * ....
 * 
 * p.stop(&quot;function&quot;);
 * p.logLine();
 * 
 * </pre>
 * 
 * The performance logging has the same order as the start & stop calls.
 */
public class Performance {
    private static final MNLogger default_logger = MNLoggerImpl.getMNLogger(Performance.class);
    private MNLogger logger;
    private volatile boolean newKey = false;
    private final CopyOnWriteArrayList<String> headlines = new CopyOnWriteArrayList<String>();
    private final ConcurrentHashMap<String, LogWrapper> logWrappers = new ConcurrentHashMap<String, LogWrapper>();
    // one Performance instance per id
    private final static ConcurrentHashMap<Object, Performance> perfs = new ConcurrentHashMap<Object, Performance>();

    private Performance(MNLogger logger) {
        this.logger = logger;
    }

    private Performance() {
    }

    public static Performance createInstance() {
        // Every call without an id returns the same shared instance.
        return createInstance("", default_logger);
    }

    public static Performance createInstance(MNLogger logger) {
        return createInstance("", logger);
    }

    /**
     * Id is typically the thread name or the thread instance. Returns the
     * already registered instance if one exists for the id.
     */
    public static Performance createInstance(Object id, MNLogger logger) {
        // putIfAbsent lets concurrent callers with the same id share one instance. The logger
        // passed by a later caller is ignored.
        Performance p = new Performance(logger);
        Performance q = perfs.putIfAbsent(id, p);
        if (q != null)
            return q;
        return p;
    }

    /**
     * Get the instance if already created
     */
    public static Performance get(Object id) {
        return perfs.get(id);
    }
     
    public void start(String function) {
        start(function, null);
    }

    public void start(String function, String info) {
        long ms = System.currentTimeMillis();
        // The first start of a new function name makes the next logLine() write a header row.
        if (headlines.addIfAbsent(function))
            newKey = true;
        if (logWrappers.containsKey(function)) {
            LogWrapper lw = logWrappers.get(function);
            if (lw != null) {
                lw.setStartValue(ms);
                lw.setInfo(info);
            }
        } else
            logWrappers.put(function, new LogWrapper(ms, info));
    }

    public void stop(String function) {
        long ms = System.currentTimeMillis();
        // A name that was never started is rejected. A started name always has a wrapper.
        if (!headlines.contains(function))
            throw new RuntimeException("missing function name");
        LogWrapper lw = logWrappers.get(function);
        if (lw != null)
            lw.setStopValue(ms);
    }

    public void logLine() {
        // The flag is read and cleared before building the row, so the header is written only once
        // per new name.
        boolean myNewKey = newKey;
        newKey = false;
        String head = "Thread;";
        StringBuffer line = new StringBuffer(256);            
        line.append(System.currentTimeMillis() + "-" + Thread.currentThread().getName() + ";");
        Iterator<String> iterator = headlines.iterator();
        while (iterator.hasNext()) {
            String hl = iterator.next();
            if (myNewKey)
                head += hl + ";";
            long time = -1;
            String info = null;

            if (logWrappers.containsKey(hl)) {
                LogWrapper lw = logWrappers.get(hl);
                if (lw == null)
                    return;
                // Only stopped functions report a delta. The values are then reset to -1 so each
                // measurement is logged once. A function that was started but not stopped shows
                // -1.
                if (lw.getStopValue() >= 0) {
                    time = lw.getDelta();
                    info = lw.getInfo();
                    lw.setStartValue(-1);
                    lw.setStopValue(-1);
                    lw.setInfo(null);
                }
            }
            // Columns follow the order in which names were first started. A start at 1000 and a
            // stop at 1250 give the column "250".
            line.append(time + "");
            if (info != null) 
                line.append(" / " + info);
            line.append(";");
        }
        if (myNewKey)
            logger.info(head + "\n");
        logger.info(line.toString() + "\n");
    }
}
