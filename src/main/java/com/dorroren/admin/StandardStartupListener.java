/*
 * Logs the startup process: a banner when it begins and ends, and one line per event. The log
 * level follows the event type: debug events go to debug, error to error and fatalerror to fatal,
 * and the rest go to info.
 */
package com.dorroren.admin;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

public class StandardStartupListener implements StartupListener {
	private static final MNLogger log=MNLoggerImpl.getMNLogger(StandardStartupListener.class);

	public void beginStartupProcess() {
		log.info("============  STARTUP PROCESS BEGINS ============");
	}

	public void endStartupProcess() {
		log.info("============  STARTUP PROCESS ENDS ============");
	}

	public void processStartupEvent(StartupProcessEvent event) {
		// An event type with no case below produces no log line.
		switch(event.getType())
		{
		case begin:
			log.info("PROCESSINFO "+event.getStage().name()+": begins.");
			break;
		case end:
			log.info("PROCESSINFO "+event.getStage().name()+": ends.");
			break;
		case info:
			log.info("PROCESSINFO "+event.getStage().name()+" - INFO :" + event.getInfo());
			break;
		case debug:
			log.debug("PROCESSINFO "+event.getStage().name()+" - DEBUG :" + event.getInfo());
			break;
		case skip:
			log.info("PROCESSINFO "+event.getStage().name()+": skipped. -- "+event.getInfo());
			break;

		case error:
			log.error("PROCESSINFO "+event.getStage().name()+" ERROR :" + event.getInfo());
			break;
		case fatalerror:
			log.fatal("PROCESSINFO "+event.getStage().name()+" SERIOUS ISSUE :" + event.getInfo());
		}

	}

	public void cleanUpResources() {
		// no resources to clean up
	}

}
