/*
 * Installs itself as the process-wide default uncaught exception handler, writes a crash log file,
 * and then passes the exception on to the handler that was in place before it. init must be called
 * first with a Context: it records the prior handler, registers this instance, and starts the
 * Tencent feedback crash reporting only when READ_PHONE_STATE is granted. On a crash,
 * uncaughtException goes through handleException to writeCrashLog, which gathers package and Build
 * details via collectDeviceInfo, appends the stack traces, and writes key:value lines to a
 * timestamped file under the log path.
 */
package com.jaltelio.QDReader.component;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.feedback.eup.CrashReport;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 * <p/>
 * 需要在Application中注册，为了要在程序启动器就监控整个程序。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was installed before init replaced it; uncaughtException forwards every crash
     * to it after writing the log, when it is non-null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CrashHandler instance;
    /**
     * Set by init and read by collectDeviceInfo to look up this package's info.
     */
    private Context context;

    public CrashHandler() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * Meant to run once: a second call would capture this instance as defaultHandler, and
     * uncaughtException would then forward to itself.
     */
    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Without READ_PHONE_STATE the Tencent SDK is not started, and crashes produce only the
        // local file below.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            CrashReport.setLogAble(true, true);
            CrashReport.initCrashReport(context);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Failures while writing the log are caught and logged, so the exception still reaches
        // defaultHandler.
        try {
            handleException(ex);// 用户自己处理异常信息。
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * A null throwable writes nothing and returns false; uncaughtException ignores the return
     * value.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        writeCrashLog(ex);
        return true;
    }

    private String writeCrashLog(Throwable ex) {
        Properties deviceInfo = collectDeviceInfo();

        StringWriter writer = new StringWriter();

        PrintWriter printWriter = new PrintWriter(writer);
        Logger.exception(ex);

        // printStackTrace already includes the Caused by chain; the loop then prints each cause
        // again as its own block.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // The current Date string is prepended to the stack text with no separator.
        String asString = new Date(System.currentTimeMillis()).toString() + writer.toString();
        printWriter.close();

        // Every property, including the stack trace and an empty Memory entry, becomes a key:value
        // line ending in CRLF; Properties is hash-based, so line order is not fixed.
        deviceInfo.put("STACK_TRACE", asString);
        deviceInfo.put("Memory", "");
        StringBuffer crashLogs = new StringBuffer();
        for (Object key : deviceInfo.keySet()) {
            crashLogs.append(key.toString() + ":" + deviceInfo.get(key) + "\r\n");
        }

        // Example: version name 1.2 and millis 12345 give the file crash_1.2_12345 inside the log
        // directory.
        File crashFile = new File(PathConfig.getLogPath()
                + "crash_" + AppConfig.getInstance().getVersionName() + "_" + System.currentTimeMillis());
        FileUtil.prepareFile(crashFile, true);
        FileUtil.writeFile(crashFile, crashLogs.toString());
        return crashFile.getAbsolutePath();
    }

    /**
     * A failed package lookup or a Build field whose value cannot be read or is null is logged and
     * skipped, so the remaining entries are still collected.
     */
    private Properties collectDeviceInfo() {
        Properties props = new Properties();
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                props.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
                props.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                props.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return props;
    }

}
