package app.sync;

import android.content.Context;

import androidx.fragment.app.e_2;

import com.bumptech.glide.c_2;

public final class GlideProvider
{
	/**
	 * The casts throw ClassCastException unless the library hands out GlideRequestManager
	 * instances.
	 */
	public static GlideRequestManager with(Context context)
	{
		return (GlideRequestManager) c_2.t(context);
	}

	public static GlideRequestManager with(e_2 fragment)
	{
		return (GlideRequestManager) c_2.v(fragment);
	}
}
