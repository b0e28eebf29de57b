/*
 * An Application subclass that forwards onCreate, attachBaseContext and configuration changes to
 * TfzSDK, and installs itself as the default uncaught exception handler. On a crash it writes a
 * logcat dump, followed by the stack trace, into a crash_ file under the app's private files folder.
 * It then passes the exception to the handler that was in place before, or uploads logs if there
 * was none. getApplication returns the static app field as it stands, which is null until onCreate
 * or getApp assigns it.
 */
package com.fenneren.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.fenneren.game.sdk.TfzSDK;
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

public class TfzPlatformApplication extends Application implements Thread.UncaughtExceptionHandler{

	private static final boolean DEBUG = false;
	private static final String TAG = "TanWan.App";
	private static TfzPlatformApplication app = null;
	/**
	 * Field initializers run before the constructor body, so this captures the handler that was
	 * set before setDefaultUncaughtExceptionHandler(this); uncaughtException later delegates to
	 * it.
	 */
	private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	public static TfzPlatformApplication getApp()
	{
		if(app == null)
		{
			app = new TfzPlatformApplication();
		}
		return app;
	}
	public static Application getApplication()
	{
		return app;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		TfzSDK.getInstance().onAppCreate(this);
		app  = this;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs before TfzSDK receives the context, so classes in secondary dex
		// files are loadable from then on.
		MultiDex.install(this);
		TfzSDK.getInstance().onAppAttachBaseContext(this,base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TfzSDK.getInstance().onAppConfigurationChanged(this,newConfig );
	}

	public TfzPlatformApplication() 
	{
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		try 
		{
			//删除存储卡中其余的log日志文件
			CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
			
			// The folder is first cleared of earlier log files. A new file is then named tw, plus
			// a yyyy-MM-dd_HH.mm.ss.SSS timestamp, plus .log. Any failure, including a null folder
			// from getLogExternalRoot, lands in the catch and is only logged.
			File fold = getLogExternalRoot();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());	
			String fileName = "tw"+sdf.format(new Date())+".log";
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			new PrintStream(fos).close();
		} 
		catch(Exception ex)
		{
			Log.e(TAG, "Can not initialize log output", ex);
		}
	}
	private File getCrashRoot()
	{
		// The crash folder sits in the app's private files, out of other apps' reach. Returns null
		// when the folder is missing and mkdirs fails; a File built with a null parent then
		// resolves from the child name alone.
		File retVal = TfzBaseInfo.gContext.getFilesDir();
	
		if(retVal!=null) 
		{
			retVal = new File(retVal, "com.tanwan.mobile");
			if(!retVal.exists()) 
			{
				if(!retVal.mkdirs())
					retVal = null;
			}
		}
		return retVal;
	}
	private File getLogExternalRoot()
	{
		File retVal = Environment.getExternalStorageDirectory();
	
		if(retVal!=null) 
		{
			retVal = new File(retVal, "com.tanwan.mobile"+File.separator+"log");
			if(!retVal.exists()) 
			{
				if(!retVal.mkdirs())
					retVal = null;
			}
		}
		return retVal;
	}
	public boolean isExternalStorageEnough(long desSize)
	{
		boolean retval = false;
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			File root = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(root.getPath());
			long bSize = sf.getBlockSize();
			long bAvailableCount = sf.getAvailableBlocks();
			// Free space is block size times available blocks. With 4096-byte blocks and 1000
			// available, that is 4,096,000 bytes: desSize 4,000,000 gives true, while exactly
			// 4,096,000 gives false. Unmounted storage always gives false.
			if(desSize < bAvailableCount * bSize)
				retval = true;
			else
				retval = false;
		}
		return retval;
	}
	/**
	 * 将Log的内容全部输出到PrintWriter
	 * @param ps
	 */
	private void logcat(PrintWriter ps)
	{
		// -d dumps the current buffer and exits, so readLine reaches its end; -v long selects the
		// long entry format; *:V includes every tag at verbose level.
		ArrayList<String>commandLine = new ArrayList<>();
		commandLine.add("logcat");
		commandLine.add("-d");
		commandLine.add("-v");
		commandLine.add("long");
		commandLine.add("*:V");
		
		try 
		{
			// An IOException stops the copy silently, leaving whatever lines were already appended
			// to ps.
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			String sep = System.getProperty("line.separator");
			
			while ((line = bufferedReader.readLine()) != null) 
			{
				ps.append(line);
				ps.append(sep);
			}
			bufferedReader.close();
			
		} 
		catch (IOException e) 
		{
		} 
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try
		{
			File fold = getCrashRoot();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA);	
			// The name joins crash_, the phone id from TfzBaseInfo.gContext and a timestamp, and
			// ends in .html. The logcat dump is written before the stack trace, so the trace sits
			// at the end of the file.
			String fileName = "crash_"+PhoneBaseInfoHelper.getPhoneId(TfzBaseInfo.gContext)+"_"+sdf.format(new java.util.Date())+".html";
			File file = new File(fold, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			
			PrintWriter ps = new PrintWriter(fos);
			logcat(ps);
			ex.printStackTrace(ps);
			ps.close();
		}
	    catch(Exception e)
	    {
	    } 
	    finally
	    {
	    // This runs even when writing the file fails, so the exception always reaches the earlier
	    // handler; log files are uploaded only when there was none.
	    if(originalHandler != null)
	    	originalHandler.uncaughtException(thread, ex);
	    else
	    	TfzUploadLog.uploadLogFile();
	    }		
		
	}
}
