package app.sync;

import android.graphics.Bitmap;

/**
 * Each override calls the superclass method and only narrows its return type, so chained calls
 * stay GlideRequestOptions. The casts hold only while the superclass returns an instance of this
 * class, and GlideRequestManager.y wraps other options to keep that true.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.g_2
{
	@Override
	public GlideRequestOptions i(k1.j_2 value)
	{
		return (GlideRequestOptions) super.i(value);
	}

	@Override
	public GlideRequestOptions j(r1.l_2 value)
	{
		return (GlideRequestOptions) super.j(value);
	}

	@Override
	public GlideRequestOptions k(int value)
	{
		return (GlideRequestOptions) super.k(value);
	}

	@Override
	public GlideRequestOptions S()
	{
		return (GlideRequestOptions) super.S();
	}

	@Override
	public GlideRequestOptions T()
	{
		return (GlideRequestOptions) super.T();
	}

	@Override
	public GlideRequestOptions U()
	{
		return (GlideRequestOptions) super.U();
	}

	@Override
	public GlideRequestOptions V()
	{
		return (GlideRequestOptions) super.V();
	}

	@Override
	public GlideRequestOptions b0(int overrideWidth, int overrideHeight)
	{
		return (GlideRequestOptions) super.b0(overrideWidth, overrideHeight);
	}

	@Override
	public GlideRequestOptions c0(int value)
	{
		return (GlideRequestOptions) super.c0(value);
	}

	@Override
	public GlideRequestOptions d0(com.bumptech.glide.h_2 priority)
	{
		return (GlideRequestOptions) super.d0(priority);
	}

	@Override
	public <Y> GlideRequestOptions i0(i1.g_2<Y> option, Y value)
	{
		return (GlideRequestOptions) super.i0(option, value);
	}

	@Override
	public GlideRequestOptions k0(i1.f_2 key)
	{
		return (GlideRequestOptions) super.k0(key);
	}

	@Override
	public GlideRequestOptions l0(float sizeMultiplier)
	{
		return (GlideRequestOptions) super.l0(sizeMultiplier);
	}

	@Override
	public GlideRequestOptions m0(boolean skipMemoryCache)
	{
		return (GlideRequestOptions) super.m0(skipMemoryCache);
	}

	@Override
	public GlideRequestOptions o0(i1.l_2<Bitmap> transformation)
	{
		return (GlideRequestOptions) super.o0(transformation);
	}

	@Override
	public GlideRequestOptions s0(boolean sizeMultiplier)
	{
		return (GlideRequestOptions) super.s0(sizeMultiplier);
	}

	@Override
	public GlideRequestOptions a(com.bumptech.glide.request.a_2<?> o)
	{
		return (GlideRequestOptions) super.a(o);
	}

	@Override
	public GlideRequestOptions b()
	{
		return (GlideRequestOptions) super.b();
	}

	/**
	 * The cast holds only if the superclass clone keeps the runtime class.
	 */
	@Override
	public GlideRequestOptions clone()
	{
		return (GlideRequestOptions) super.clone();
	}

	@Override
	public GlideRequestOptions h(Class<?> classOfT)
	{
		return (GlideRequestOptions) super.h(classOfT);
	}
}
