/*
 * Runs a startup sequence that a subclass supplies in doProceed and wraps it with listener
 * notifications. startup tells every registered listener the process has begun and then runs
 * doProceed. In a finally block it then announces the end, asks the listeners to clean up and
 * drops them all, so a failing doProceed still closes out the listeners. While the sequence runs,
 * sendMessage records timestamped events and forwards each one to the listeners.
 */
package com.dorroren.admin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractStartupProcess implements StartupProcess {
	private final CopyOnWriteArrayList<StartupListener> listeners;
	private final List<StartupProcessEvent> events;
	protected enum EventStatus
	{
		notstarted,
		started,
		completed,
		error
	}
	public AbstractStartupProcess()
	{
		listeners=new CopyOnWriteArrayList<StartupListener>();
		events=new ArrayList<StartupProcessEvent>();
	}
	public void startup() throws Exception
	{
		try
		{
			sendStartup();
			doProceed();
		}
		finally
		{
			sendEnding();
			askListenerstoCleanup();
			// Listeners are removed here, so they must be added again before another startup call.
			clearAllListeners();
		}
	}
	private void sendEnding()
	{
		for (final StartupListener l:listeners)
		{
			l.endStartupProcess();
		}
	}
	private void sendStartup()
	{
		for (final StartupListener l:listeners)
		{
			l.beginStartupProcess();
		}
	}
	private void askListenerstoCleanup()
	{
		for (final StartupListener l:listeners)
		{
			l.cleanUpResources();
		}
	}
	public abstract void doProceed() throws Exception;

	public void addListener(StartupListener l) {
		// addIfAbsent keeps a listener that is added twice from being notified twice.
		this.listeners.addIfAbsent(l);
	}
	public boolean remove(StartupListener l)
	{
		return this.listeners.remove(l);
	}
	public void clearAllListeners()
	{
		this.listeners.clear();
	}
	public void sendMessage(StartupProcessEvent.StartupEventStage s,StartupProcessEvent.StartupEventType type,String info)
	{
		// Once the calling thread is interrupted, messages are neither recorded nor sent.
		if (Thread.currentThread().isInterrupted())
		{
			return;
		}
		StartupProcessEvent event=new StartupProcessEvent(s, type, info,System.currentTimeMillis());
		this.addEvent(event);
		for (final StartupListener l:listeners)
		{
			l.processStartupEvent(event);
		}
	}
	
	public List<StartupProcessEvent> getEventList() {
		synchronized(events)
		{
			// Returns a read-only copy taken under the lock, so callers can iterate over it while
			// events are still being added.
			final List<StartupProcessEvent> eventList= new ArrayList<StartupProcessEvent>();
			eventList.addAll(events);
			return Collections.unmodifiableList(eventList);
		}
	}
	public void clearEvents() {
		synchronized(events)
		{
			events.clear();
		}
	}
	public void addEvent(StartupProcessEvent event) {
		synchronized(events)
		{
			events.add(event);
		}
	}

}
