package http.config;

import client.TypedConfig;

/**
 * Configuration for URL encoding behavior.
 * <p>
 * Controls whether URLs should be encoded and specifies which characters
 * are allowed to remain unencoded (unreserved characters).
 */
public class UrlEncodingConfig implements TypedConfig
{
	/**
	 * Whether URL encoding should be performed.
	 */
	public boolean encodeEnabled;
	/**
	 * Characters that are considered unreserved and should not be encoded
	 * when {@link #encodeEnabled} is {@code true}.
	 * <p>
	 * Defaults to {@code -.~$}.
	 */
	public char[] unreservedChars;

	/**
	 * Creates a default configuration with URL encoding enabled and
	 * {@code -.~$} as the set of unreserved characters.
	 */
	public UrlEncodingConfig()
	{
		this.encodeEnabled = true;
		// A new array per instance, so editing one config's unreserved characters leaves every
		// other instance unchanged.
		this.unreservedChars = new char[]{'-', '.', '~', '$'};
	}

	@Override
	public Class<UrlEncodingConfig> getType()
	{
		return UrlEncodingConfig.class;
	}
}
