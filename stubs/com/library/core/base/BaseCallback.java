// Stand-in for the error report SDK's callback base (com.library.core.base.BaseCallback), not served by any registry.
package com.library.core.base;

/**
 * What the app hands the error reporter; the reporter asks nothing of it here.
 */
public class BaseCallback {
}
