/*
 * Subclass of Glide's RequestBuilder whose chainable methods return GlideRequestBuilder instead of
 * the base type, so a chain of calls stays typed as this class from load to its last option. Every
 * override passes the same arguments to the superclass and casts the result, and none adds
 * behavior. The casts hold only while the superclass returns this builder, or a copy of the same
 * class.
 */
package app.sync;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
{
	/**
	 * Package-private, so instances come from GlideRequestManager.as, which passes itself as the
	 * request manager.
	 */
	GlideRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass,
						Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Adds this listener alongside any set earlier; listener() below replaces them instead.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener)
	{
		return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
	}

	/**
	 * Merges the given options into this builder; values set in the argument override those
	 * already present.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options)
	{
		return (GlideRequestBuilder<TranscodeType>) super.apply(options);
	}

	/**
	 * Forwards to super.centerCrop() and only narrows the return type.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> centerCrop()
	{
		return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
	}

	/**
	 * Returns a separate builder, so a shared base chain can be copied and changed without
	 * altering the original.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> clone()
	{
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> decode(Class<?> classOfT)
	{
		return (GlideRequestBuilder<TranscodeType>) super.decode(classOfT);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy)
	{
		return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy)
	{
		return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
	}

	/**
	 * Takes a drawable resource id that is shown when the load fails.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> error(int value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.error(value);
	}

	/**
	 * Forwards to super.fitCenter() and only narrows the return type.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> fitCenter()
	{
		return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener)
	{
		return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
	}

	/**
	 * The four load methods differ only in the type of load source they accept, and each returns this
	 * builder type.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> load(File file)
	{
		return (GlideRequestBuilder<TranscodeType>) super.load(file);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> load(Integer resourceId)
	{
		return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> load(Object model)
	{
		return (GlideRequestBuilder<TranscodeType>) super.load(model);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> load(String string)
	{
		return (GlideRequestBuilder<TranscodeType>) super.load(string);
	}

	/**
	 * The optional transforms apply only to resource types that have a registered transformation
	 * and skip others, unlike centerCrop and fitCenter.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> optionalCenterCrop()
	{
		return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> optionalCenterInside()
	{
		return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> optionalCircleCrop()
	{
		return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> optionalFitCenter()
	{
		return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
	}

	/**
	 * Width and height are in pixels and are used instead of the target view's measured size.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight)
	{
		return (GlideRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
	}

	/**
	 * Takes a drawable resource id that is shown while the load is in progress.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> placeholder(int value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.placeholder(value);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority)
	{
		return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
	}

	@Override
	public <Y> GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
	}

	/**
	 * The key becomes part of the cache key, so changing it makes cached results for the same
	 * source miss.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key)
	{
		return (GlideRequestBuilder<TranscodeType>) super.signature(key);
	}

	/**
	 * Loads at a fraction of the target size: 0.5 on a 400 by 200 target requests 200 by 100.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
	}

	/**
	 * true bypasses only the memory cache; disk caching is set separately through
	 * diskCacheStrategy.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
	{
		return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation)
	{
		return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag)
	{
		return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
	}
}
