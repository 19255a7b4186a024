package http.config;

import okhttp3.Response;

/**
 * Interface for testing HTTP responses.
 */
public interface ResponsePredicate
{
	/**
	 * Tests the specified response.
	 *
	 * @param response the HTTP response to be tested
	 * @return the result of the test
	 */
	boolean test(Response response);
}
