/*
 * An empty marker type: the package-visible constructors of the holder classes require one as
 * their argument.
 */
package com.jaltelio.QDReader.framework.widget.richtext.holder;

class AccessHelper {
}
