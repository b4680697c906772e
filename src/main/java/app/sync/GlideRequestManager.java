/*
 * RequestManager subclass whose builders and stored options are the app's own subclasses. as()
 * creates each GlideRequestBuilder, the typed overrides cast the superclass results to that type,
 * and setRequestOptions converts incoming options to GlideRequestOptions. Glide must be set up to
 * construct this class for GlideProvider's casts to succeed.
 */
package app.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends com.bumptech.glide.RequestManager
{
	public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
							   RequestManagerTreeNode treeNode, Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * The casts in asBitmap, asDrawable and the two load methods hold only if the superclass builds through this
	 * method.
	 */
	@Override
	public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass)
	{
		return new GlideRequestBuilder<>(glide, this, resourceClass, context);
	}

	@Override
	public GlideRequestBuilder<Bitmap> asBitmap()
	{
		return (GlideRequestBuilder<Bitmap>) super.asBitmap();
	}

	@Override
	public GlideRequestBuilder<Drawable> asDrawable()
	{
		return (GlideRequestBuilder<Drawable>) super.asDrawable();
	}

	@Override
	public GlideRequestBuilder<Drawable> load(String path)
	{
		return (GlideRequestBuilder<Drawable>) super.load(path);
	}

	@Override
	public GlideRequestBuilder<Drawable> load(File file)
	{
		return (GlideRequestBuilder<Drawable>) super.load(file);
	}

	@Override
	protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet)
	{
		// A plain RequestOptions is copied into a fresh GlideRequestOptions through apply. An
		// instance that is already GlideRequestOptions is passed on as it is.
		super.setRequestOptions(!(toSet instanceof GlideRequestOptions) ? new GlideRequestOptions().apply(toSet) : toSet);
	}
}
