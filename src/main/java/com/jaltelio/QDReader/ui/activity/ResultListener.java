/*
 * Callback that delivers two JSON objects together in a single result call.
 */
package com.jaltelio.QDReader.ui.activity;

import org.json.JSONObject;

public abstract interface ResultListener
{
  public abstract void onResult(JSONObject first, JSONObject second);
}
