package http.config;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Decides whether an HTTP request should be retried.
 */
public interface RetryCondition
{
	/**
	 * Determines whether a request should be retried.
	 *
	 * @return {@code true} if the request should be retried;
	 *         {@code false} otherwise
	 */
	boolean shouldRetry(
			long lastDelayMs,
			int attemptCount,
			Request req,
			Response res
	);
}
