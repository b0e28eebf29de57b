/*
 * Handles uncaught exceptions for the whole process and keeps log files under a
 * "com.tanwan.mobile" folder in external storage, crash files under one in the app's private
 * files. The private constructor installs this object as
 * the default uncaught-exception handler, then empties the "log" subfolder and creates a new
 * timestamped .log file there. When a thread dies, uncaughtException writes a crash file holding a
 * logcat dump followed by the stack trace. It then hands the exception to the handler that was the
 * default before this one, or uploads logs if there was none.
 */
package com.fenneren.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenneren.mobile.base.CommonFunctionUtils;
import com.fenneren.mobile.base.PhoneBaseInfoHelper;
import com.fenneren.mobile.log.TfzUploadLog;
import com.fenneren.mobile.status.TfzBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application  implements Thread.UncaughtExceptionHandler{
	private static final String TAG = "TanWan.App";
	private static final boolean DEBUG = false;
	/**
	 * Created on the first getApp call and reused after that; creating it also installs the crash
	 * handler.
	 */
	private static MobilePlatformApplication app = null;
	//系统提供的默认处理原来的异常处理类
    private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();  
    
	public static MobilePlatformApplication getApp() {
		if (app == null) {
			app = new MobilePlatformApplication();
		}
		return app;		
	}
	
	private MobilePlatformApplication() {
		Thread.setDefaultUncaughtExceptionHandler(this);
		// 清空旧的日志目录并创建新的 .log 文件
		try {
			// If the log folder can't be made, the root is null and getPath throws here; the catch
			// below logs it, and the rest of the setup is skipped.
			CommonFunctionUtils.deleteSubFile(this.getLogExternalRoot().getPath());		
			File fold = getLogExternalRoot();			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS",Locale.getDefault());
			String fileName = "tw" + sdf.format(new Date()) + ".log";
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			new PrintStream(fos).close();
		} catch (Exception ex) {
			android.util.Log.e(TAG, "Can not initialize log output", ex);
		}
	}
	/**
	 * Returns null when the folder is missing and mkdirs fails, so callers get no usable
	 * directory.
	 */
	private File getCrashRoot() {
		File retVal = TfzBaseInfo.gContext.getFilesDir();
		if (retVal != null) {
			retVal = new File(retVal, "com.tanwan.mobile");
			if (!retVal.exists() && !retVal.mkdirs()) {
				retVal = null;
			}
		}

		return retVal;
	}
	
	private File getLogExternalRoot() {
		File retVal = Environment.getExternalStorageDirectory();
		if (retVal != null) {
			retVal = new File(retVal, "com.tanwan.mobile"+File.separator+"log");
			if (!retVal.exists() && !retVal.mkdirs()) {
				retVal = null;
			}
		}

		return retVal;
	}
	
	/**
	 * Free space is block size times available blocks, and the check is strict. With 4096-byte
	 * blocks and 1000 free blocks, 4,096,000 bytes free gives false for exactly 4,096,000 and true
	 * for one byte less. Unmounted media always gives false.
	 */
	public boolean isExternalStorageEnough(long desSize) {  
		
        boolean retval = false;  
        String state = Environment.getExternalStorageState();  
        if (Environment.MEDIA_MOUNTED.equals(state)) {  
            File root = Environment.getExternalStorageDirectory();  
            StatFs sf = new StatFs(root.getPath());  
            // 获取单个数据块的大小(byte)  
            long bSize = sf.getBlockSize();  
            // 空闲的数据块的数量  
            long bAvailableCount = sf.getAvailableBlocks();  
            if (desSize < bSize * bAvailableCount) {  
                retval = true;  
            } else {  
                retval = false;  
            }  
        }  
        return retval;  
    }  
	
	/**
	 * Runs "logcat -d -v long *:V", which dumps the current buffer at every priority in long
	 * format and then exits, and copies each line into ps with the platform line separator; an
	 * IOException ends the copy quietly.
	 */
	private void logcat(PrintWriter ps) {
	    try {
	    	ArrayList<String> commandLine = new ArrayList<String>();
	        commandLine.add("logcat");
	        commandLine.add("-d");
	        commandLine.add("-v");
	        commandLine.add("long");
	        commandLine.add("*:V");
	        Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
	        BufferedReader bufferedReader = new BufferedReader(
	        new InputStreamReader(process.getInputStream()));
	        String line;
	        String lineSeparator = System.getProperty("line.separator");
	        while ((line = bufferedReader.readLine()) != null) {
	        	ps.append(line);
	        	ps.append(lineSeparator);
	        }
	        bufferedReader.close();
	    } catch (IOException e) {
	    }
	 }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The file name is "crash_" plus the phone id plus a timestamp, with an .html
			// extension; its contents are the plain logcat text followed by the stack trace.
			File fold = getCrashRoot();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);
			String fileName = "crash_"+PhoneBaseInfoHelper.getPhoneId(TfzBaseInfo.gContext)+"_" + sdf.format(new Date())
					+ ".html";
			File file = new File(fold, fileName);

			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			logcat(ps);
			ex.printStackTrace(ps);
			ps.close();

		} catch (Exception e2) {
			// 写崩溃文件失败时仍交给下面的处理
		}finally{
			// This runs even when writing the crash file failed, so the exception is always passed
			// on or the upload is started.
			if(originalHandler != null){
				originalHandler.uncaughtException(thread, ex);
			}else{
				TfzUploadLog.uploadLogFile();
			}
		}
	}
}
