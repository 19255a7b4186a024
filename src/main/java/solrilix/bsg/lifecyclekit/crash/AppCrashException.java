package solrilix.bsg.lifecyclekit.crash;

/**
 * Exception thrown when an erroneous situation does occur.
 * The application is unable to work properly.
 *
 */
public final class AppCrashException extends RuntimeException
{
    public AppCrashException()
    {
        super();
    }

    public AppCrashException(String message)
    {
        super(message);
    }
}
