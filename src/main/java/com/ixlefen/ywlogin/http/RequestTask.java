package com.ixlefen.ywlogin.http;

/** A request that can drop its listener so a cancelled caller hears nothing more. */
public interface RequestTask {
	void detach();
}
