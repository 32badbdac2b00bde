/*
 * startTrace copies the host list and runs on a new thread. output appends each line to one report
 * and posts the line to the main-thread handler. The finished report is posted last, so
 * onTraceComplete arrives after every onTraceOutput. The volatile stopped flag is checked before
 * each host and before each address, so a stop also cuts a host's address list short.
 */
package com.jaltelio.QDReader.core.network.traceroute;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Network diagnosis for the check-network screen: reports the connection type, then for each
 * host its addresses and the time a TCP connection to port 80 takes (with tracing on, to every
 * address). Runs on its own thread; every line and the final report reach the listener on the
 * main thread. stopTrace ends it after the current host.
 */
public class NetworkTracer {

    /**
     * Each connect attempt waits at most five seconds, so a traced host with n addresses can take
     * up to n times that, plus its lookup time.
     */
    private static final int TIMEOUT_MS = 5000;

    private final Context context;
    private final String[] hosts;
    private final TraceRouteListener listener;
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread starts
     * the trace.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private boolean traceEnabled;

    public NetworkTracer(Context context, String[] hosts, TraceRouteListener listener) {
        this.context = context;
        // A null host array is treated as empty, so a run may consist of extraHosts only.
        this.hosts = hosts == null ? new String[0] : hosts;
        this.listener = listener;
    }

    public void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    /** Starts a run over the hosts given at construction followed by extraHosts. */
    public void startTrace(String[] extraHosts) {
        // Cleared so that a tracer stopped earlier can run again.
        stopped = false;
        final List<String> all = new ArrayList<>(Arrays.asList(hosts));
        if (extraHosts != null) {
            all.addAll(Arrays.asList(extraHosts));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder report = new StringBuilder();
                output(report, "Network: " + networkType() + "\n");
                for (String host : all) {
                    if (stopped) {
                        break;
                    }
                    traceHost(report, host);
                }
                final String result = report.toString();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTraceComplete(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void stopTrace() {
        stopped = true;
    }

    private void traceHost(StringBuilder report, String host) {
        try {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            output(report, host + " DNS " + (System.currentTimeMillis() - start) + "ms\n");
            // Without tracing only the first address is tried: three addresses give a count of 1,
            // and none give 0.
            int count = traceEnabled ? addresses.length : Math.min(1, addresses.length);
            for (int i = 0; i < count && !stopped; i++) {
                output(report, "  " + addresses[i].getHostAddress() + " " + connectTime(addresses[i]) + "\n");
            }
        } catch (Exception e) {
            // Any failure, such as an unknown host, becomes one report line, and the run moves on
            // to the next host.
            output(report, host + " DNS failed: " + e.getMessage() + "\n");
        }
    }

    private static String connectTime(InetAddress address) {
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            // Only port 80 is tried, and the time covers the TCP connect alone.
            socket.connect(new InetSocketAddress(address, 80), TIMEOUT_MS);
            return "connect " + (System.currentTimeMillis() - start) + "ms";
        } catch (Exception e) {
            // A refusal or a timeout gives no detail, only "connect failed".
            return "connect failed";
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private String networkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // "none" covers both the case of no active network and that of one not yet connected.
            return info == null || !info.isConnected() ? "none" : info.getTypeName();
        } catch (Exception e) {
            // Any failure from the system service is reported as "unknown" rather than ending the
            // run.
            return "unknown";
        }
    }

    private void output(StringBuilder report, final String line) {
        report.append(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked at delivery, so a tracer without one still runs and
                // builds its report.
                if (listener != null) {
                    listener.onTraceOutput(line);
                }
            }
        });
    }
}
