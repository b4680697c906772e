package app.sync;

import android.content.Context;

import java.io.IOException;

import oc.f0_2;
import oc.y_2;

public class NetworkInterceptor implements y_2
{
	private Context context;

	public NetworkInterceptor(Context context)
	{
		this.context = context;
	}

	@Override
	public f0_2 intercept(y_2.a_2 chain) throws IOException
	{
		// Offline requests fail here with NoConnectivityException and are never passed on down the
		// chain.
		if (!ConnectivityUtils.isConnected(context))
		{
			throw new ConnectivityUtils.NoConnectivityException();
		}

		return chain.a(chain.d().i().b());
	}
}
