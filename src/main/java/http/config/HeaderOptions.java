package http.config;

import client.TypedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Configuration options for HTTP headers.
 */
public class HeaderOptions implements TypedConfig
{
	private Map<String,String> headers;
	private boolean copyOnRead;

	/**
	 * Creates a default header configuration with an empty header map and
	 * the flag set to {@code true}.
	 */
	public HeaderOptions()
	{
		this(new HashMap<>());
	}

	/**
	 * Creates a header configuration with the specified headers and
	 * the flag set to {@code true}.
	 *
	 * @param headers the initial headers to include; cannot be {@code null}
	 */
	public HeaderOptions(Map<String,String> headers)
	{
		this(headers, true);
	}

	/**
	 * Creates a header configuration with the specified headers and flag.
	 *
	 * @param headers     the initial headers to include; cannot be {@code null}
	 * @param copyOnRead  the flag returned by {@link #getCopyOnRead()}
	 * @throws NullPointerException if {@code headers} is {@code null}
	 */
	public HeaderOptions(Map<String,String> headers, boolean copyOnRead)
	{
		// Fails here with NullPointerException before any field is assigned.
		Objects.requireNonNull(headers);
		// Copied so later changes to the caller's map do not reach this configuration; null keys
		// and values in the map are kept as given.
		this.headers = new HashMap<String,String>(headers);
		this.copyOnRead = copyOnRead;
	}

	/**
	 * Returns a copy of the headers associated with this configuration.
	 *
	 * @return a new map containing the headers
	 */
	public Map<String,String> getHeaders()
	{
		// Copied on every call, so callers may modify the result without affecting the stored
		// headers.
		return new HashMap<String,String>(headers);
	}

	/**
	 * Returns the flag given at construction.
	 *
	 * @return the flag
	 */
	public boolean getCopyOnRead()
	{
		return copyOnRead;
	}

	@Override
	public Class<HeaderOptions> getType()
	{
		return HeaderOptions.class;
	}

}
