// Stand-in for the Xiaomi push SDK logger hook (com.xiaomi.channel.commonutils.logger.LoggerInterface), not
// served by any registry.
package com.xiaomi.channel.commonutils.logger;

/**
 * Where the push SDK would write its log lines.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
