/*
 * Creates threads that all share one fixed name and daemon flag. Each thread goes into the
 * security manager's thread group if one is installed, and otherwise into the creating thread's
 * group.
 */
package com.dorroren.utils;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
	final ThreadGroup group;
	private final boolean isDaemon;
	private final String threadName;	
   public NamedThreadFactory(String name, boolean isDaemon) {
       SecurityManager s = System.getSecurityManager();
       group = (s != null)? s.getThreadGroup() :
                            Thread.currentThread().getThreadGroup();
       threadName = name;
       this.isDaemon = isDaemon;
   }
   public Thread newThread(Runnable r) {
       Thread t = new Thread(group, r,
                             threadName);
       t.setDaemon(isDaemon);
       return t;
   }
}
