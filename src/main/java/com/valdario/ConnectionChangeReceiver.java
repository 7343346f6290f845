/*
 * Checks connectivity on every broadcast it receives. When the device is online and a waiting flag
 * is set in preferences, it clears the flag and broadcasts AlarmService.ACTION_SHOW_NOTIFICATION.
 * Because the flag is cleared first, repeated connectivity broadcasts send only one notification
 * per waiting period.
 */
package com.valdario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver{
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    if (isOnline(context))
	    {
	    	SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
	    	
	    	boolean isWaiting = prefs.getBoolean(context.getString(R.string.key_WaitingForOnline), false);
	    	if( isWaiting ){
	    		// set value to false
	    		SharedPreferences.Editor editor = prefs.edit();
	    		editor.putBoolean(context.getString(R.string.key_WaitingForOnline), false);
	    		editor.apply();
	    		
	    		// inform user
	    		context.sendBroadcast(new Intent(AlarmService.ACTION_SHOW_NOTIFICATION));
	    	}

	    } 
	}
	
	/**
	 * Returns false when there is no active network or the active one is not connected.
	 */
	public static boolean isOnline(Context c) 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    return networkInfo != null && networkInfo.isConnected();
	}
}
