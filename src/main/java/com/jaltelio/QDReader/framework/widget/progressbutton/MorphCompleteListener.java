/*
 * Callback that BackgroundMorpher calls once its morph animation set ends.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

interface MorphCompleteListener
{
    void onComplete();
}
