/*
 * Contract for a startup run that notifies registered listeners and keeps a list of events. In
 * AbstractStartupProcess, sendMessage both stores each event and passes it to the listeners.
 */
package com.dorroren.admin;

import java.util.List;

public interface StartupProcess {
    public void startup() throws Exception;
    public void addListener(StartupListener l);    
    public boolean remove(StartupListener l);    
    public void clearAllListeners();
    public void sendMessage(StartupProcessEvent.StartupEventStage s, StartupProcessEvent.StartupEventType type, String info);    
    public List<StartupProcessEvent> getEventList();    
    public void clearEvents();    
    public void addEvent(StartupProcessEvent event); 
}
