/*
 * Interceptor that stops a request before it is sent when ConnectivityUtils reports no connection,
 * throwing its NoConnectivityException instead of calling the chain. Otherwise it passes on a
 * rebuilt, unchanged request.
 */
package app.sync;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

public class NetworkInterceptor implements Interceptor
{
	private Context context;

	public NetworkInterceptor(Context context)
	{
		this.context = context;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException
	{
		if (!ConnectivityUtils.isConnected(context))
		{
			throw new ConnectivityUtils.NoConnectivityException();
		}

		return chain.proceed(chain.request().newBuilder().build());
	}
}
