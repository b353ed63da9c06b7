/*
 * Holds one timed function's start and stop timestamps plus optional info; Performance treats a
 * stop value of -1 as not yet stopped and resets both values to -1 after logging.
 */
package com.dorroren.perf;

class LogWrapper {
    private volatile long startValue = -1;
    private volatile long stopValue = -1;
    private volatile String info;
    
    public LogWrapper(long value) {
        this.startValue = value;
    }

    public LogWrapper(long value, String info) {
        this.startValue = value;
        this.info = info;
    }
    
    public long getStartValue() {
        return startValue;
    }

    public void setStartValue(long startValue) {
        this.startValue = startValue;
    }
    
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    
    public long getStopValue() {
        return stopValue;
    }

    public void setStopValue(long stopValue) {
        this.stopValue = stopValue;
    }

    /**
     * Meaningful only once both values are set, e.g. start 1000 and stop 1250 give 250.
     */
    public long getDelta(){
        return stopValue - startValue;
    }
}
