/*
 * Empty abstract root type for the request callbacks; it holds no state.
 */
package com.jaltelio.QDReader.framework.network.qd;

public abstract class BaseCallback {

    public BaseCallback(){}
}
