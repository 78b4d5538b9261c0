/*
 * Takes a snapshot of the active network's connectivity, validation, metering and roaming status
 * as a NetworkState, and falls back to a fixed state when the system refuses access.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateHelper
{

	public static final String TAG = Logger.tagFor("NetworkStateTracker");

	/**
	 * The flag is passed through unchanged as the last NetworkState argument.
	 */
	public static final NetworkState getNetworkState(ConnectivityManager connectivitymanager, boolean flag)
	{
		try
		{
			NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
			boolean connected = networkinfo != null && networkinfo.isConnected();
			boolean validated = false;
			// A SecurityException from the capabilities lookup is only logged; validated stays
			// false and the other fields are still read.
			try
			{
				NetworkCapabilities networkcapabilities = connectivitymanager.getNetworkCapabilities(connectivitymanager.getActiveNetwork());
				if (networkcapabilities != null)
					validated = networkcapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
			}
			catch (SecurityException e2)
			{
				Logger.instance().error(TAG, "Unable to validate active network", e2);
			}
			boolean metered = connectivitymanager.isActiveNetworkMetered();
			// With no active network, notRoaming is false.
			boolean notRoaming = networkinfo != null && !networkinfo.isRoaming();
			return new NetworkState(connected, validated, metered, notRoaming, flag);
		}
		catch (SecurityException securityexception)
		{
			Logger.instance().error(TAG, "Unable to get active network state", securityexception);
			// After a permission failure the state is disconnected, unvalidated and unmetered, but
			// notRoaming is true.
			return new NetworkState(false, false, false, true, flag);
		}
	}
}
