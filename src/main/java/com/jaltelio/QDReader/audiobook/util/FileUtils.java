/*
 * Wraps java.io.File and Android external-storage calls. The existence and size checks catch
 * exceptions, so they report false or a partial total instead of throwing.
 */
package com.jaltelio.QDReader.audiobook.util;

import android.os.Environment;

import com.android.internal.util.Predicate;

import java.io.File;

public class FileUtils {

	public FileUtils() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns false rather than throwing, for example when path is null.
	 */
	public static boolean fileExists(String path) {
		boolean flag = false;
		try {
			flag = (new File(path)).exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Sums file lengths depth-first. listFiles returns null for a non-directory or after an I/O
	 * error, and the caught exception leaves the total gathered up to that point.
	 */
	public static long getDirSize(File dir) {  
	       long size = 0;  
	        try { 
		       File[] files = dir.listFiles();  
		       for (int i = 0; i < files.length; i++) {  
		       if (files[i].isDirectory()) {  
		              size += getDirSize(files[i]);  
		        } else {  
		              size += files[i].length();  
		        }  
		       }  
		} catch (Exception e) {
			e.printStackTrace();
		}
       return size;  
	}  

	public static void createDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * Deletes children first, since File.delete fails on a non-empty directory; the returned
	 * result reflects only the delete of dir itself.
	 */
	public static boolean deleteRecursive(File dir) {  
	    if (dir.isDirectory()) {  
	        File[] children = dir.listFiles();  
	        if (children != null && children.length > 0) {
		        for (int i = 0; i < children.length; i++) {  
		        	deleteRecursive(children[i]);  
		        } 
	        }  
	    }  
	    return dir.delete();  
	}  
	
	/**
	 * Returns null unless external storage is mounted.
	 */
	public static File getExternalStorageDir() {
		String sdcardDir = "";
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardDirFile = Environment.getExternalStorageDirectory();
			sdcardDir = sdcardDirFile.getAbsolutePath();
		} else {
			sdcardDir = null;
		}
		
        return (sdcardDir == null ? null : new File(sdcardDir));
	}
}
