/*
 * Wraps Glide.with and casts the result to GlideRequestManager. The cast throws ClassCastException
 * unless Glide is set up to create that class.
 */
package app.sync;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideProvider
{
	public static GlideRequestManager with(Context context)
	{
		return (GlideRequestManager) Glide.with(context);
	}

	public static GlideRequestManager with(Fragment fragment)
	{
		return (GlideRequestManager) Glide.with(fragment);
	}
}
