/*
 * Tells whether the device currently has a connected network, and defines the exception used to
 * signal that it has none.
 */
package app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class ConnectivityUtils
{
    /**
     * Thrown by NetworkInterceptor when a request is made without a network.
     */
    public static class NoConnectivityException extends IOException
    {
        public NoConnectivityException()
        {
            super("No connectivity");
        }
    }

    public static boolean isConnected(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, as in airplane mode, info is null and the result is
        // false.
        return info != null && info.isConnected();
    }
}
