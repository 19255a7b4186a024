/*
 * Unchecked exception type with the same four constructors as RuntimeException, each passing any
 * message and cause straight up. Because it is unchecked, callers need not declare it.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.interval.exceptions;

public class IllegalPaidIntervalHourlyCostException extends RuntimeException
{
    public IllegalPaidIntervalHourlyCostException()
    {
    }

    public IllegalPaidIntervalHourlyCostException(String message)
    {
        super(message);
    }

    public IllegalPaidIntervalHourlyCostException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IllegalPaidIntervalHourlyCostException(Throwable cause)
    {
        super(cause);
    }
}
