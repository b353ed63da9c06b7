package com.dorroren.admin;

/**
 * One event of a startup run: the stage it belongs to, what happened, a text and the time in
 * milliseconds at which it was sent.
 */
public class StartupProcessEvent {
	public enum StartupEventStage
	{
		initialization,
		configuration,
		services,
		finished
	}
	public enum StartupEventType
	{
		begin,
		end,
		info,
		debug,
		skip,
		error,
		fatalerror
	}
	private final StartupEventStage stage;
	private final StartupEventType type;
	private final String info;
	private final long time;

	public StartupProcessEvent(StartupEventStage stage, StartupEventType type, String info, long time)
	{
		this.stage=stage;
		this.type=type;
		this.info=info;
		this.time=time;
	}
	public StartupEventStage getStage() {
		return stage;
	}
	public StartupEventType getType() {
		return type;
	}
	public String getInfo() {
		return info;
	}
	public long getTime() {
		return time;
	}
}
