/*
 * Answers device queries from web pages through the JavaScript bridge. handleJsCall chooses a
 * branch by action name, parses args[0] as a JSON object and reads its "callback" name. It then
 * gathers values from Build, system services, the package manager, AppConfig or the reader helpers
 * below. Each result is a JSONObject passed through buildResult to callJs under that callback
 * name. The helpers read cpu0 frequencies and the CPU model from sysfs and /proc, memory from
 * ActivityManager and /proc/meminfo, and the core count from /sys/devices/system/cpu. No state is
 * kept between calls, so every request reads fresh values.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.webview.ActionPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoPlugin extends ActionPlugin {
    /**
     * Log tag prefix ending in a dot; here it is used only by the debug lines in getCpuCoreCount.
     */
    private static final String TAG = "QDJSSDK." + DeviceInfoPlugin.class.getSimpleName() + ".";

    @Override
    protected boolean handleJsCall(String module, String actionType, String action, String... args) {
        if ("getDeviceInfo".equals(action)) {
            Activity activity = runtime.getActivity();
            runtime.getActivity();
            // The telephony manager is fetched before the arguments are parsed, and only the
            // device id lookup below uses it.
            TelephonyManager tm = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);

            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("model", android.os.Build.MODEL);
                    data.put("systemVersion", android.os.Build.VERSION.RELEASE);
                    String identifier = "";
                    // Without the phone-state permission getDeviceId throws SecurityException. The
                    // exception is printed and "identifier" is sent as the empty string instead.
                    try {
                        identifier = tm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    data.put("identifier", identifier);
                    data.put("systemName", "android");
                    // modelVersion is filled from Build.MODEL again, so it always equals "model".
                    data.put("modelVersion", android.os.Build.MODEL);
                    data.put("manu", android.os.Build.MANUFACTURER);

                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getNetworkInfo".equals(action)) {
            Activity activity = runtime.getActivity();

            ConnectivityManager connMgr = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // These defaults mean no connection; type 0 and "NETWORK_TYPE_NO" also remain when the
            // connectivity service is unavailable.
            int type = 0;
            String radio = "NETWORK_TYPE_NO";
            if (connMgr != null) {
                NetworkInfo info = connMgr.getActiveNetworkInfo(); //获取当前网络连接的信息
                // Only a connected active network is classified; a network that is present but not
                // connected falls to the else branch and reports 0.
                if (info != null && info.isConnected()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            // Mobile subtypes map to a generation code. GPRS, EDGE, CDMA, 1xRTT
                            // and IDEN give 2. The EVDO, HSPA-family, UMTS and EHRPD subtypes give
                            // 3, and LTE gives 4. radio names the matched constant; for example,
                            // an HSPAP link yields type 3 and "NETWORK_TYPE_HSPAP".
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    type = 2;
                                    radio = "NETWORK_TYPE_1xRTT";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    type = 2;
                                    radio = "NETWORK_TYPE_CDMA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    type = 2;
                                    radio = "NETWORK_TYPE_EDGE";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    type = 3;
                                    radio = "NETWORK_TYPE_EVDO_0";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    type = 3;
                                    radio = "NETWORK_TYPE_EVDO_A";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    type = 2;
                                    radio = "NETWORK_TYPE_GPRS";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    type = 3;
                                    radio = "NETWORK_TYPE_HSDPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    type = 3;
                                    radio = "NETWORK_TYPE_HSPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    type = 3;
                                    radio = "NETWORK_TYPE_HSUPA";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    type = 3;
                                    radio = "NETWORK_TYPE_UMTS";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    type = 3;
                                    radio = "NETWORK_TYPE_EHRPD";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    type = 3;
                                    radio = "NETWORK_TYPE_EVDO_B";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    type = 3;
                                    radio = "NETWORK_TYPE_HSPAP";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = 2;
                                    radio = "NETWORK_TYPE_IDEN";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    type = 4;
                                    radio = "NETWORK_TYPE_LTE";
                                    break;
                                // Unknown
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                default:
                                    type = -1;
                                    radio = "NETWORK_TYPE_UNKNOWN";
                                    break;
                            }
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            type = 1;
                            radio = "NETWORK_TYPE_WIFI";
                            break;
                        // Connection types other than mobile and Wi-Fi, such as Ethernet or
                        // Bluetooth, are also reported as -1.
                        default:
                            type = -1;
                            radio = "NETWORK_TYPE_UNKNOWN";
                            break;
                    }

                } else {
                    type = 0;
                    radio = "NETWORK_TYPE_NO";
                }
            }
            // The network state is computed before the arguments are parsed, so it is gathered
            // even when the request then fails for lack of a callback.
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("type", type);

                    data.put("radio", radio);
                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getClientInfo".equals(action)) {
            PackageManager packageManager = runtime.getActivity().getApplicationContext().getPackageManager();
            PackageInfo packInfo = null;
            try {
                // Flags 0 asks for the basic PackageInfo, which already carries versionName.
                packInfo = packageManager.getPackageInfo(runtime.getActivity().getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the app's own package cannot be found, the call returns without replying to the
            // page.
            if (packInfo == null) {
                return true;
            }
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("version", packInfo.versionName);
                    // build is a fixed 0 and is not read from the package.
                    data.put("build", 0);

                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getCPUInfo".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    // The frequency fields are strings taken from cpu0 only, in the kHz units that
                    // cpufreq writes, or "N/A" when a read fails. CPUName drops out of the object
                    // when readCpuModel returns null, because JSONObject.put removes a key given a
                    // null value.
                    data.put("maxFreq", this.readMaxCpuFreq());
                    data.put("minFreq", this.readMinCpuFreq());
                    data.put("curFreq", this.readCurCpuFreq());
                    data.put("CPUName", this.readCpuModel());

                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getMemInfo".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    // Both values are in kilobytes: idleMem is ActivityManager's available memory
                    // divided by 1024, and totalMem is the MemTotal figure, which is already in
                    // kB.
                    data.put("idleMem", this.getAvailMem());
                    data.put("totalMem", this.getTotalMem());

                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getCPUCoreNum".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");

                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    // count falls back to 1 when the CPU directory cannot be listed.
                    data.put("count", this.getCpuCoreCount());
                    callJs(cb, buildResult(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("systemVersion".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");
                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("systemVersion", android.os.Build.VERSION.RELEASE);
                    // This action and the next two also echo the request's callbackId so the page
                    // can match the reply to its request. optInt turns a missing or non-numeric
                    // callbackId into 0.
                    data.put("callbackId", jo.optInt("callbackId"));
                    callJs(cb, buildResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("header".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");
                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("header", AppConfig.getInstance().getQDInfo());
                    data.put("callbackId", jo.optInt("callbackId"));
                    callJs(cb, buildResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("versionCode".equals(action)) {
            try {
                JSONObject jo = new JSONObject(args[0]);
                String cb = jo.getString("callback");
                if (!TextUtils.isEmpty(cb)) {
                    JSONObject data = new JSONObject();
                    data.put("versionCode", AppConfig.getInstance().getVersionCode());
                    data.put("callbackId", jo.optInt("callbackId"));
                    callJs(cb, buildResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Runs cat as a child process instead of opening the sysfs file directly. It reads the output
     * in 24-byte chunks, concatenates them, and trim strips the trailing newline. An IOException
     * while starting or reading the process yields "N/A".
     */
    public String readMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            try {
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re);
                }
            } finally {
                in.close();
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Follows the same steps as readMaxCpuFreq, but for cpuinfo_min_freq; a file holding 300000
     * gives "300000", which is 300 MHz expressed in kHz.
     */
    public String readMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            try {
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re);
                }
            } finally {
                in.close();
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Reads the first line of scaling_cur_freq directly. result starts as "N/A", so a missing file
     * or read error returns that rather than an empty string. Unlike the min and max limits, this
     * value follows CPU scaling, so repeated calls can differ.
     */
    public String readCurCpuFreq() {
        String result = "N/A";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            try {
                String text = br.readLine();
                result = text.trim();
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (result);
    }

    /**
     * Takes only the first line of /proc/cpuinfo and splits it into at most two parts at the first
     * colon followed by whitespace. It returns the text after that colon: "Processor\t: model
     * text" gives "model text". A missing file or read error returns null.
     */
    public String readCpuModel() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            try {
                String text = br.readLine();
                String[] arr = text.split(":\\s+", 2);

                for (String str : arr) {
                }
                return arr[1];
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * availMem is in bytes, so dividing by 1024 gives kB; for example, 2,147,483,648 bytes returns
     * 2,097,152. The service is reached through the application context rather than the activity.
     */
    public long getAvailMem() {
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) runtime.getActivity().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return mi.availMem / 1024;
    }

    /**
     * Parses the first line of /proc/meminfo, which the kernel writes as MemTotal. It keeps the
     * text between the first ':' and the first 'k' of the unit, so "MemTotal:        3844296 kB"
     * becomes "3844296" and returns 3844296 kB.
     */
    public long getTotalMem() {
        String memInfoPath = "/proc/meminfo";
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new FileReader(memInfoPath), 8);
            line = reader.readLine();//meminfo
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before parsing, so only the line already read is used.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int begin = line.indexOf(':');
        int end = line.indexOf('k');
        line = line.substring(begin + 1, end).trim();
        return Integer.parseInt(line);
    }

    /**
     * 获取cpu核数
     */
    private int getCpuCoreCount() {
        // Starts at 1 so that any failure reports a single core. That includes a listing that
        // returns null, which then throws inside the try.
        int count = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts the entries under /sys/devices/system/cpu/ that CpuDirFilter accepts.
            File[] files = dir.listFiles(new CpuDirFilter());
            count = files.length;
            Logger.d(TAG, "CPU Count: " + count);
        } catch (Exception e) {
            Logger.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            count = 1;//默认1
        }
        return count;
    }
}
