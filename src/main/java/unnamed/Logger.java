/*
 * Gates android.util.Log calls behind one static threshold; each method logs only when level is at
 * or below its own cutoff.
 */
package unnamed;

import android.util.Log;

public class Logger {
	/**
	 * Log.ERROR is 6, above every cutoff used below (the highest is 5), so at this setting none of
	 * these methods writes.
	 */
	static int level = Log.ERROR;
	
	public static void debug( String tag ,String message ){
		if ( level <= Log.VERBOSE )
			Log.d(tag, message);
	}
	
	public static void info( String tag ,String message ){
		if ( level <= 3 )
			Log.i(tag, message);
	}
	
	public static void warn( String tag ,String message ){
		if ( level <= 4 )
			Log.w(tag, message);
	}
	
	public static void error( String tag ,String message ){
		if ( level <= 5 )
			Log.e(tag, message);
	}
	

}
