/*
 * Holds one log line and appends it to a text file under the log path, one file per day and tag.
 * LogDispatcher creates these entries and writes them one at a time.
 */
package com.jaltelio.QDReader.component.stats;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

class LogEntry {
	private String level;
	private String tag;
	private String message;

	public LogEntry(String level, String tag, String message) {
		this.level = level;
		this.tag = tag;
		this.message = message;
	}

	public void writeToFile() {
		try {
			Date d = new Date();
			String datePrefix = StringUtil.formatDate(d);
			StringBuilder sb = new StringBuilder();
			// Layout is the timestamp, level, tag and message, separated by four spaces and ended
			// with CRLF. newLine then adds the platform separator.
			sb.append(FormatUtils.formatDateTimeSeconds(d)).append("    ").append(level).append("    ").append(tag)
					.append("    ").append(message).append("\r\n");
			String logFileName = PathConfig.getLogPath();
			// The file name is the log path, the date prefix, "_", the tag and "_log.txt", so each
			// tag gets its own file per day.
			String fName = logFileName + datePrefix + "_" + tag + "_log.txt";
			File file = new File(fName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Append mode keeps earlier lines in the day's file.
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(sb.toString());
				bw.newLine();
			} finally {
				try {
					bw.close();
				} finally {
					fw.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
