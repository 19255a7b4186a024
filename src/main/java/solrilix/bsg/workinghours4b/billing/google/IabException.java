package solrilix.bsg.workinghours4b.billing.google;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResponse()}.
 */
public class IabException extends Exception {
    /**
     * Never null after construction, since the constructor reads response before storing it.
     */
    IabResult response;

    /**
     * Creates an exception based on the given IAB response.
     *
     * @param response The IAB response.
     */
    public IabException(IabResult response) {
        this(response, null);
    }

    /**
     * Creates an exception based on the given IAB response and original exception.
     *
     * @param response The IAB response.
     * @param cause The original exception.
     */
    public IabException(IabResult response, Exception cause) {
        // The exception message is the result's message, so both report the same text.
        super(response.getMessage(), cause);
        this.response = response;
    }

    /**
     * Creates an exception with the given message and IAB response code.
     *
     * @param code The IAB response code.
     * @param message A message about the error.
     */
    public IabException(int code, String message) {
        // The code and message are wrapped in a new IabResult, so getResponse works the same for
        // every constructor.
        this(new IabResult(code, message));
    }

    /**
     * Creates an exception with the given message, IAB response code, and
     * original exception.
     *
     * @param code The IAB response code.
     * @param message A message about the error.
     * @param cause The original exception.
     */
    public IabException(int code, String message, Exception cause) {
        this(new IabResult(code, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResponse() {
        return response;
    }
}
