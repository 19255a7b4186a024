/*
 * Unchecked exception type; its four constructors pass any message and cause straight to
 * RuntimeException.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval.exceptions;

public class IllegalIntervalException extends RuntimeException
{
	public IllegalIntervalException()
	{
	}

	public IllegalIntervalException(String message)
	{
		super(message);
	}

	public IllegalIntervalException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public IllegalIntervalException(Throwable cause)
	{
		super(cause);
	}
}
