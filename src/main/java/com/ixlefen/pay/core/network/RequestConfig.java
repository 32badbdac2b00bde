package com.ixlefen.pay.core.network;

/** How NetworkManager runs its requests. */
public class RequestConfig {
	/** Answer from the HTTP cache first, then from the network. */
	public boolean cacheFirst;
	/** Let a cached answer stand without asking the server. */
	public boolean useCache;
	/** Keep the answer out of the cache. */
	public boolean noStore;
	/** Marks the User-Agent as a background request. */
	public boolean background;
	/** ThreadPools pool that runs POST requests. */
	public int poolIndex;
}
