package com.jaltelio.QDReader.core.network.traceroute;

/** Output of a NetworkTracer run, line by line, then the whole report. */
public interface TraceRouteListener {
    void onTraceOutput(String line);

    void onTraceComplete(String report);
}
