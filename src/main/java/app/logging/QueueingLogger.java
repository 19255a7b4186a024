/*
 * Logs by turning each call into a LogEvent and adding it to a queue, leaving delivery to whatever
 * drains that queue later. The five overridden boolean checks all return true, so no level is
 * filtered out here.
 */
package app.logging;

import marker.LogMarker;

import java.util.Queue;

import org.slf4j.helpers.d_2;
import org.slf4j.helpers.l_2;

/**
 * A special logger that enqueues log events instead of delivering them,
 * so that they can be delivered to their actual target later
 */
public class QueueingLogger extends d_2 {
	l_2 logger;
	Queue queue;
	String name;

	/**
	 * The name is read once from the wrapped logger, which therefore must not be null, and getName
	 * returns that stored value afterwards.
	 */
	public QueueingLogger(l_2 logger,Queue queue){
		this.logger=logger;
		this.name=logger.getName();
		this.queue=queue;
	}

	/**
	 * Each event records the current time and thread name, the wrapped logger and its name, and
	 * the arguments array as given; the marker is added only when it is non-null.
	 */
	@Override 
	protected void A(LogLevel level,LogMarker marker,String message,Object[] args,Throwable throwable)
	{		
		LogEvent logEvent=new LogEvent();
		logEvent.setTimeStamp(System.currentTimeMillis());
		logEvent.setLevel(level);
		logEvent.setLogger(logger);
		logEvent.setLoggerName(name);
		if(marker!=null)
		{
			logEvent.addMarker(marker);
		}
		logEvent.setMessage(message);		
		logEvent.setThreadName(Thread.currentThread().getName());
		logEvent.setArgumentArray(args);
		logEvent.setThrowable(throwable);
		// Queue.add throws rather than returning false when a capacity-bounded queue is full.
		queue.add(logEvent);
	}
	
	@Override
	public boolean b(){
		return true;
	}

	@Override
	public boolean e(){
		return true;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public boolean l(){
		return true;
	}

	@Override
	public boolean o(){
		return true;
	}

	@Override
	public boolean s(){	
		return true;
	}
}
