/*
 * Holds the data of one log call: time, level, logger and logger name, message, thread name,
 * format arguments, throwable and markers. Each value is stored by its own setter with no checks,
 * and among these only level and logger can be read back here.
 */
package app.logging;

import marker.LogMarker;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.helpers.l_2;

/**
 *
 * Basic implementation of the LoggingEvent interface used
 * to hold information about a log event.
 * 
 */
public class LogEvent implements LoggingEvent {	
	long timestamp;
	LogLevel level;
	l_2 logger;
	String loggerName;
	String message;
	String threadName;	
	Object[] arguments;
	Throwable throwable;
	List markers;

	/**
	 * Null markers are ignored, and the list is created only for the first real marker, so an
	 * event without markers keeps markers null; the same marker added twice is kept twice.
	 */
	public void addMarker(LogMarker marker){
		if(marker==null) return;

		if(markers==null){
			markers=new ArrayList(2);
		}
		markers.add(marker);
	}

	public LogLevel getLevel(){
		return this.level;
	}

	public l_2 getLogger(){
		return this.logger;
	}

	/**
	 * Stores the given array itself, so later changes to that array show in the event.
	 */
	public void setArgumentArray(Object[] args){
		this.arguments=args;
	}

	public void setLevel(LogLevel level){
		this.level=level;
	}

	/**
	 * 
	 * Sets the (underlying) logger to deliver the log 
	 * message to.
	 */
	public void setLogger(l_2 logger){	
		this.logger=logger;
	}

	public void setLoggerName(String loggerName){
		this.loggerName=loggerName;
	}

	public void setMessage(String message){
		this.message=message;

	}

	public void setThreadName(String threadName){
		this.threadName=threadName;

	}

	public void setThrowable(Throwable throwable){
		this.throwable=throwable;
	}

	public void setTimeStamp(long timestamp){
		this.timestamp=timestamp;
	}
}
