/*
 * Marks a LoginCallback that adds no methods of its own.
 */
package com.jaltelio.QDReader.component.user;

public abstract interface PlainLoginCallback extends LoginCallback
{
}
