package http.config;

import client.TypedConfig;

/**
 * Configuration options for handling HTTP redirects.
 * <p>
 * Holds the maximum number of redirects allowed and the predicate
 * applied to responses. By default, it allows up to 5 redirects and
 * uses a predicate that accepts every response.
 */
public class RedirectPolicy implements TypedConfig
{
	/**
	 * The default {@link ResponsePredicate}; it always returns {@code true}.
	 */
	public static final ResponsePredicate DEFAULT_PREDICATE = res -> true;

	private int maxRedirects;
	private final ResponsePredicate redirectPredicate;

	/**
	 * Constructs a default redirect policy.
	 * <p>
	 * Defaults:
	 * <ul>
	 *     <li>maxRedirects = {@code 5}</li>
	 *     <li>redirectPredicate = {@link #DEFAULT_PREDICATE}</li>
	 * </ul>
	 */
	public RedirectPolicy()
	{
		// The default of 5 lies inside the 0 to 20 range checked by the other constructor.
		this(5, DEFAULT_PREDICATE);
	}

	/**
	 * Constructs a redirect policy with the specified maximum number of
	 * redirects and predicate.
	 *
	 * @param maxRedirects      the maximum number of redirects allowed
	 *                          (must be between 0 and 20 inclusive)
	 * @param redirectPredicate the predicate applied to responses;
	 *                          {@code null} selects {@link #DEFAULT_PREDICATE}
	 * @throws IllegalArgumentException if {@code maxRedirects} is negative
	 *                                  or greater than 20
	 */
	public RedirectPolicy(int maxRedirects, ResponsePredicate redirectPredicate)
	{
		// Both bounds are inclusive: 0 and 20 are accepted, while -1 and 21 throw. The negative
		// check runs first.
		if (maxRedirects < 0)
			throw new IllegalArgumentException("Max redirects cannot be negative");
		else if (maxRedirects > 20)
			throw new IllegalArgumentException("Max redirect cannot exceed 20");
		this.maxRedirects = maxRedirects;
		// Null is replaced here, so getRedirectPredicate never returns null and callers need no
		// null check.
		this.redirectPredicate = redirectPredicate == null ? DEFAULT_PREDICATE : redirectPredicate;
	}

	/**
	 * Returns the maximum number of allowed redirects.
	 *
	 * @return the maximum number of redirects
	 */
	public int getMaxRedirects()
	{
		return maxRedirects;
	}

	/**
	 * Returns the predicate applied to responses.
	 *
	 * @return the response predicate
	 */
	public ResponsePredicate getRedirectPredicate()
	{
		return redirectPredicate;
	}

	@Override
	public Class<RedirectPolicy> getType()
	{
		return RedirectPolicy.class;
	}
}
