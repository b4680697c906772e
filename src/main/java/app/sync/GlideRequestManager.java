package app.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

import x1.r_2;

public class GlideRequestManager extends com.bumptech.glide.l_2
{
	public GlideRequestManager(com.bumptech.glide.c_2 glide, x1.l_2 lifecycle,
							   r_2 requestTracker, Context context)
	{
		super(glide, lifecycle, requestTracker, context);
	}

	/**
	 * The casts in l, m, loadFromPath and loadFile hold only if the superclass builds through this
	 * method.
	 */
	@Override
	public <ResourceType> GlideRequestBuilder<ResourceType> k(Class<ResourceType> resourceClass)
	{
		return new GlideRequestBuilder<>(a, this, resourceClass, n);
	}

	@Override
	public GlideRequestBuilder<Bitmap> l()
	{
		return (GlideRequestBuilder<Bitmap>) super.l();
	}

	@Override
	public GlideRequestBuilder<Drawable> m()
	{
		return (GlideRequestBuilder<Drawable>) super.m();
	}

	public GlideRequestBuilder<Drawable> loadFromPath(String path)
	{
		return (GlideRequestBuilder<Drawable>) super.t(path);
	}

	public GlideRequestBuilder<Drawable> loadFile(File file)
	{
		return (GlideRequestBuilder<Drawable>) super.s(file);
	}

	/**
	 * Options of another type are merged into a new GlideRequestOptions, so the stored options
	 * always have that type.
	 */
	@Override
	protected void y(com.bumptech.glide.request.g_2 toSet)
	{
		super.y(!(toSet instanceof GlideRequestOptions) ? new GlideRequestOptions().a(toSet) : toSet);
	}
}
