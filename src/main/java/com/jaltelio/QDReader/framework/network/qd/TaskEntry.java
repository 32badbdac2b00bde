package com.jaltelio.QDReader.framework.network.qd;

/**
 * Pairs a cancel key with a task in QDHttpClient's list. The key may be null.
 */
public class TaskEntry {

	private String key;
	private HttpTask task;

	public TaskEntry(String key, HttpTask task)
	{
		this.key = key;
		this.task = task;
	}

	public String getKey()
	{
		return key;
	}

	public HttpTask getTask()
	{
		return task;
	}

}
