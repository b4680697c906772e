/*
 * Options class that GlideRequestManager installs in place of any plain RequestOptions it is
 * given. It adds no fields and no behavior; only the static return types differ from the base
 * class.
 */
package app.sync;

import android.graphics.Bitmap;

/**
 * Each override calls the superclass method and only narrows its return type, so chained calls
 * stay GlideRequestOptions. The casts hold only while the superclass returns an instance of this
 * class, and GlideRequestManager.setRequestOptions wraps other options to keep that true.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions
{
	@Override
	public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value)
	{
		return (GlideRequestOptions) super.diskCacheStrategy(value);
	}

	@Override
	public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value)
	{
		return (GlideRequestOptions) super.downsample(value);
	}

	@Override
	public GlideRequestOptions error(int value)
	{
		return (GlideRequestOptions) super.error(value);
	}

	/**
	 * Applied only to resource types that have a registered transformation; other types load
	 * untransformed.
	 */
	@Override
	public GlideRequestOptions optionalCenterCrop()
	{
		return (GlideRequestOptions) super.optionalCenterCrop();
	}

	@Override
	public GlideRequestOptions optionalCenterInside()
	{
		return (GlideRequestOptions) super.optionalCenterInside();
	}

	@Override
	public GlideRequestOptions optionalCircleCrop()
	{
		return (GlideRequestOptions) super.optionalCircleCrop();
	}

	@Override
	public GlideRequestOptions optionalFitCenter()
	{
		return (GlideRequestOptions) super.optionalFitCenter();
	}

	/**
	 * Both sizes are in pixels and replace the target's measured size.
	 */
	@Override
	public GlideRequestOptions override(int overrideWidth, int overrideHeight)
	{
		return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
	}

	@Override
	public GlideRequestOptions placeholder(int value)
	{
		return (GlideRequestOptions) super.placeholder(value);
	}

	@Override
	public GlideRequestOptions priority(com.bumptech.glide.Priority priority)
	{
		return (GlideRequestOptions) super.priority(priority);
	}

	@Override
	public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value)
	{
		return (GlideRequestOptions) super.set(option, value);
	}

	/**
	 * Mixed into the cache key, so a new key forces a fresh load of the same source.
	 */
	@Override
	public GlideRequestOptions signature(com.bumptech.glide.load.Key key)
	{
		return (GlideRequestOptions) super.signature(key);
	}

	/**
	 * For example, 0.25 on a 400 by 400 target requests 100 by 100.
	 */
	@Override
	public GlideRequestOptions sizeMultiplier(float sizeMultiplier)
	{
		return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache)
	{
		return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
	}

	@Override
	public GlideRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation)
	{
		return (GlideRequestOptions) super.transform(transformation);
	}

	@Override
	public GlideRequestOptions useAnimationPool(boolean flag)
	{
		return (GlideRequestOptions) super.useAnimationPool(flag);
	}

	/**
	 * Copies each option set in the argument onto this instance. GlideRequestManager relies on
	 * this to turn a plain RequestOptions into this type.
	 */
	@Override
	public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options)
	{
		return (GlideRequestOptions) super.apply(options);
	}

	/**
	 * After this call, a later change is made on a copy rather than on this instance.
	 */
	@Override
	public GlideRequestOptions autoClone()
	{
		return (GlideRequestOptions) super.autoClone();
	}

	/**
	 * The copy has this class, so the cast holds.
	 */
	@Override
	public GlideRequestOptions clone()
	{
		return (GlideRequestOptions) super.clone();
	}

	@Override
	public GlideRequestOptions decode(Class<?> classOfT)
	{
		return (GlideRequestOptions) super.decode(classOfT);
	}
}
