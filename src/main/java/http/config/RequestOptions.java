/*
 * Groups two request flags with a cookie store and a connection pool config, both created anew for
 * each instance and exposed only through getters; getType reports RequestOptions.class for
 * TypedConfig.
 */
package http.config;

import client.ConnectionPoolConfig;
import client.CookieStore;
import client.TypedConfig;

public class RequestOptions implements TypedConfig
{
	private final CookieStore cookieStore;
	private final ConnectionPoolConfig connectionPool;

	private boolean retryOnFailure;
	private boolean followRedirects;

	public RequestOptions()
	{
		// Both flags default to false.
		this(false,false);
	}

	/**
	 * The first argument sets followRedirects and the second sets retryOnFailure, the reverse of
	 * the order the fields are declared in.
	 */
	public RequestOptions(boolean followRedirects, boolean retryOnFailure)
	{
		this.cookieStore = new CookieStore();
		this.connectionPool = new ConnectionPoolConfig();
		this.retryOnFailure = retryOnFailure;
		this.followRedirects = followRedirects;
	}

	public boolean getFollowRedirects()
	{
		return this.followRedirects;
	}

	public boolean getRetryOnFailure()
	{
		return this.retryOnFailure;
	}

	public CookieStore getCookieStore()
	{
		return cookieStore;
	}

	public ConnectionPoolConfig getConnectionPool()
	{
		return connectionPool;
	}

	@Override
	public Class<RequestOptions> getType()
	{
		return RequestOptions.class;
	}
}
