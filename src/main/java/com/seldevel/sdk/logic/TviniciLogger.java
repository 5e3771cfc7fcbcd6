package com.seldevel.sdk.logic;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TviniciLogger {

	private static TviniciLogger sIntance = null;
	public static int LOGLEVEL_NONE = Log.ASSERT + 1;
	
	private static int      mLogLevel = Log.VERBOSE; //2 is Verbose , 5 is Warning , 7 is Assert
	private static boolean  mWriteStdOut = true;
	private static boolean  mWriteMemory = true;

	private StringWriter        mStringWriter = null;
	private PrintWriter         mPrintWriter = null;
	private SimpleDateFormat    mSimpleDateFormat = null;
	private String              mVersionTag = "";

	private WeakReference<ISeldevelLogger>    mListener = null;
	

	private TviniciLogger(){
		mStringWriter = new StringWriter(65536);
		mPrintWriter = new PrintWriter(mStringWriter, true);
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK);
		mListener = new WeakReference<TviniciLogger.ISeldevelLogger>(null);
	}

	/********************************************************************************
	 * Get singleton instance
	 * @return The logger instance
	 ********************************************************************************/
    static TviniciLogger getInstance(){
		if(sIntance == null){
			sIntance = new TviniciLogger();
		}
		return sIntance;
	}

	
	/********************************************************************************
	 * This allows the version tag of the logger to be updated. Used by the 
	 * {@link SeldevelSDK} object.
	 * 
	 * @param vtag A string that will be included in each line written to the
	 * memory buffer. 
	 ********************************************************************************/
    void setVersionTag(String vtag){
		mVersionTag = vtag;	
	}
		
	
	/********************************************************************************
	 * This is a tunable value that will allow the logger to speak as little or as much
	 * as the client may desire.
	 * 
	 * @param logLevel One of the following values:
	 * 				   Log.VERBOSE
	 * 				   Log.DEBUG
	 * 				   Log.INFO
	 * 				   Log.WARN
	 * 				   Log.ERROR
	 * 				   Log.ASSERT
	 * 				   TviniciLogger.LOGLEVEL_NONE
	 * 				   
	 ********************************************************************************/
	public static void setLogLevel(int logLevel){
		mLogLevel = logLevel;
	}


    /********************************************************************************
     * Sets writing to stdout
     *
     * @param writeToStdout Write to stdout if true
     *
     ********************************************************************************/
	public static void setWriteToStdout(boolean writeToStdout){
		mWriteStdOut = writeToStdout;
	}

	static void setWriteToMemory(boolean b){
		mWriteMemory = b;
	}


    /********************************************************************************
     * Sets the logger interface
     *
     * @param logger The logger interface object
     ********************************************************************************/
	public void setListener(ISeldevelLogger logger){
		mListener = new WeakReference<ISeldevelLogger>(logger);
	}

    /********************************************************************************
     * Gets the current logger interface object
     *
     * @return The current logger interface object
     ********************************************************************************/
	public ISeldevelLogger getListener(){
		return mListener.get();
	}

    private void writeToBuffer(String loglevel, String tag, String msg, Throwable tr){
		if(mWriteMemory){
			if(mStringWriter.getBuffer().length() > 16384){ //arbitrary
				mStringWriter.getBuffer().delete(0, 12288); //arbitrary
			}
			String time = mSimpleDateFormat.format(new Date());
			mPrintWriter.write(String.format(Locale.ENGLISH, "%s\t[%s {%s} %s]\t%s\n", loglevel, time, mVersionTag, tag,msg + getStackTraceString(tr)));
        }
    }

	public byte[] getLogBuffer(){
		return mStringWriter.toString().getBytes();
	}

    public String getMemoryLoggerContents(){
        return mStringWriter.toString();
    }

	/********************************************************************************
	 * Prints verbose to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int v(String tag, String msg){
		int retVal = 0;
		if(Log.VERBOSE >= mLogLevel && mWriteStdOut){
			retVal = Log.v(tag, msg);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.VERBOSE >= mLogLevel && l != null){
			l.v(tag, msg);
		}
		getInstance().writeToBuffer("v", tag, msg, null);
		return retVal;
	}
	
	
	/********************************************************************************
	 * Prints verbose to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int v(String tag, String msg, Throwable tr){
		int retVal = 0;
		if(Log.VERBOSE >= mLogLevel && mWriteStdOut){
			retVal = Log.v(tag, msg, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.VERBOSE >= mLogLevel && l != null){
			l.v(tag, msg, tr);
		}
		
        getInstance().writeToBuffer("v", tag, msg, tr);

		return retVal;
	}


	/********************************************************************************
	 * Prints debug to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int d(String tag, String msg){
		int retVal = 0;
		if(Log.DEBUG >= mLogLevel && mWriteStdOut){
			retVal = Log.d(tag, msg);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.DEBUG >= mLogLevel && l != null){
			l.d(tag, msg);
		}
        getInstance().writeToBuffer("d", tag, msg, null);
		return retVal;
	}
	
	
	/********************************************************************************
	 * Prints debug to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int d(String tag, String msg, Throwable tr){
		int retVal = 0;
		if(Log.DEBUG >= mLogLevel && mWriteStdOut){
			retVal = Log.d(tag, msg, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.DEBUG >= mLogLevel && l != null){
			l.d(tag, msg, tr);
		}
        getInstance().writeToBuffer("d", tag, msg, tr);
		return retVal;
	}


	/********************************************************************************
	 * Prints info to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int i(String tag, String msg){
		int retVal = 0;
		if(Log.INFO >= mLogLevel && mWriteStdOut){
			retVal = Log.i(tag, msg);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.INFO >= mLogLevel && l != null){
			l.i(tag, msg);
		}
        getInstance().writeToBuffer("i", tag, msg, null);
		return retVal;
	}		

	
	
	/********************************************************************************
	 * Prints info to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int i(String tag, String msg, Throwable tr){
		int retVal = 0;
		if(Log.INFO >= mLogLevel && mWriteStdOut){
			retVal = Log.i(tag, msg, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.INFO >= mLogLevel && l != null){
			l.i(tag, msg, tr);
		}
        getInstance().writeToBuffer("i", tag, msg, tr);

        return retVal;
	}
	
	
	
	/********************************************************************************
	 * Prints warn to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int w(String tag, String msg){
		int retVal = 0;
		if(Log.WARN >= mLogLevel && mWriteStdOut){
			retVal = Log.w(tag, msg);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.WARN >= mLogLevel && l != null){
			l.w(tag, msg);
		}
        getInstance().writeToBuffer("w", tag, msg, null);
		return retVal;
	}	

	
	
	/********************************************************************************
	 * Prints warn to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int w(String tag, String msg, Throwable tr){
		int retVal = 0;
		if(Log.WARN >= mLogLevel && mWriteStdOut){
			retVal = Log.w(tag, msg, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.WARN >= mLogLevel && l != null){
			l.w(tag, msg, tr);
		}

        getInstance().writeToBuffer("w", tag, msg, tr);
        return retVal;
	}


	/********************************************************************************
	 * Prints warn to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int w(String tag, Throwable tr){
		int retVal = 0;
		if(Log.WARN >= mLogLevel && mWriteStdOut){
			retVal = Log.w(tag, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.WARN >= mLogLevel && l != null){
			l.w(tag, tr);
		}

        getInstance().writeToBuffer("w", tag, "", tr);
        
        return retVal;
	}
		
	
	/********************************************************************************
	 * Prints error to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int e(String tag, String msg){
		int retVal = 0;
		if(Log.ERROR >= mLogLevel && mWriteStdOut){
			retVal = Log.e(tag, msg);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.ERROR >= mLogLevel && l != null){
			l.e(tag, msg);
		}
        getInstance().writeToBuffer("e", tag, msg, null);
		return retVal;
	}	

	
	
	
	/********************************************************************************
	 * Prints error to StdOut and the instance listener as controlled by the log 
	 * level.
	 * 
	 * @param tag A string tagged meaningfully to help programmer locate source of the
	 * event.
	 * @param msg A message to associate with the tag.
	 * @param tr A throwable object containing exception information.
	 * @return The return value will be the number of bytes written to stdout if 
	 * return value is >0 of if value <0 then it represents an error.
	 ********************************************************************************/
	public int e(String tag, String msg, Throwable tr){
		int retVal = 0;
		if(Log.ERROR >= mLogLevel && mWriteStdOut){
			retVal = Log.e(tag, msg, tr);
		}
		ISeldevelLogger l = getInstance().getListener();
		if(Log.ERROR >= mLogLevel && l != null){
			l.e(tag, msg, tr);
		}
        getInstance().writeToBuffer("e", tag, msg, tr);

        return retVal;
	}


    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            // No stack trace when the network is unavailable, to reduce
            // the amount of log output for this non-error condition.
            Throwable theCause = tr;
            while (theCause != null) {
                if (theCause instanceof UnknownHostException)
                    return "";
                theCause = theCause.getCause();
            }

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.write("\n");
            tr.printStackTrace(pw);
            return sw.toString();
        }
        return "";
    }
	
	
	
	public interface ISeldevelLogger{
		public int v(String tag, String msg);
		public int v(String tag, String msg, Throwable tr);
		public int d(String tag, String msg);
		public int d(String tag, String msg, Throwable tr);
		public int i(String tag, String msg);
		public int i(String tag, String msg, Throwable tr);
		public int w(String tag, String msg);
		public int w(String tag, String msg, Throwable tr);
		public int w(String tag, Throwable tr);
		public int e(String tag, String msg);
		public int e(String tag, String msg, Throwable tr);
	}

}
