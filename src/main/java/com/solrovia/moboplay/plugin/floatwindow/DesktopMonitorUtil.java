/*
 * Wraps a native watchdog library that starts and stops a monitor for this process. The monitor's
 * process id is kept in the host through calls 10027 and 10028, with -1 meaning no monitor.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.Context;
import android.os.Process;

public class DesktopMonitorUtil {
    
    static
    {
        try
        {  
            // A load failure is swallowed, so the class still initializes.
            System.loadLibrary("widgetwatchdog");    
        }
        catch(Error error)
        {
	    }
    }  

    private static native int nativeStartMonitor(int appPid,int servicePid,int apiLevel,int time);

    private static native void nativeStopMonitor(int pid);
    
    public static void startMonitor(Context ctx,int servicepid,int time){
        try {
        	// Sends this process id, the service pid, the API level from host call 100001 and the
        	// time value to the native start, then stores the returned pid through call 10028. Any
        	// Exception is ignored.
        	int apiLevel = (Integer)FloatWindowPlugin.callHostMethod(new Object[]{100001});
        	int mMonitorPID = nativeStartMonitor(Process.myPid(),
        			servicepid, apiLevel, time);
            FloatWindowPlugin.callHostMethod(new Object[]{10028, mMonitorPID});
		} catch (Exception e) {
		}
	}
	
	public static void stopMonitor(Context ctx){
		// Stops only when the stored pid is not -1, then resets it to -1 so that a second call
		// does nothing.
		if(-1 != (Integer)FloatWindowPlugin.callHostMethod(new Object[]{10027})){
	        nativeStopMonitor((Integer)FloatWindowPlugin.callHostMethod(new Object[]{10027}));
	        FloatWindowPlugin.callHostMethod(new Object[]{10028, -1});
		}
	}
}
