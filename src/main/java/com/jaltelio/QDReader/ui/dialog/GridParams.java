/*
 * Holds a total count and a start-to-end range whose two ends begin at zero.
 */
package com.jaltelio.QDReader.ui.dialog;

class GridParams{
    public int total;
    public int start;
    public int end;

    GridParams(){
        super();
        start = 0;
        end = 0;
    }
}
