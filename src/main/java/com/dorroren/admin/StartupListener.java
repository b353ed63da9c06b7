/*
 * Receives startup callbacks: begin, each event, end, then resource cleanup.
 */
package com.dorroren.admin;

public interface StartupListener {
	public void  beginStartupProcess();
	public void endStartupProcess();
	public void processStartupEvent(StartupProcessEvent event);
	public void cleanUpResources();
}
