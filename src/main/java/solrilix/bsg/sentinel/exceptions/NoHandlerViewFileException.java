/*
 * Checked exception with an optional message, carrying no state beyond what Exception provides.
 */
package solrilix.bsg.sentinel.exceptions;

public class NoHandlerViewFileException extends Exception
{
    public NoHandlerViewFileException()
    {
        super();
    }

    public NoHandlerViewFileException(String message)
    {
        super(message);
    }
}
