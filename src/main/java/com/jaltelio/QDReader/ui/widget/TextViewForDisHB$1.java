/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaltelio.QDReader.ui.widget;

class TextViewForDisHB$1
{
}
