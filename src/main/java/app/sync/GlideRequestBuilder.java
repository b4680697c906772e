package app.sync;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c_2;

import java.io.File;

/**
 * Mirrors the superclass builder, narrowing each return type so chains stay GlideRequestBuilder.
 * Every cast assumes the superclass returns an instance of this class, so a ClassCastException
 * here means it returned something else.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.k_2<TranscodeType>
{
	/**
	 * Package-private, so instances come from GlideRequestManager.k, which passes itself as the
	 * request manager.
	 */
	GlideRequestBuilder(c_2 glide, com.bumptech.glide.l_2 requestManager, Class<TranscodeType> transcodeClass,
						Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> t0(com.bumptech.glide.request.f_2<TranscodeType> requestListener)
	{
		return (GlideRequestBuilder<TranscodeType>) super.t0(requestListener);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.request.a_2<?> o)
	{
		return (GlideRequestBuilder<TranscodeType>) super.a(o);
	}

	/**
	 * Forwards to super.c() and only narrows the return type.
	 */
	public GlideRequestBuilder<TranscodeType> withDefaultTransform()
	{
		return (GlideRequestBuilder<TranscodeType>) super.c();
	}

	/**
	 * The cast relies on the superclass clone keeping this runtime class, so copies keep the
	 * narrowed methods.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> clone()
	{
		return (GlideRequestBuilder<TranscodeType>) super.clone();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> h(Class<?> classOfT)
	{
		return (GlideRequestBuilder<TranscodeType>) super.h(classOfT);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> i(k1.j_2 diskCacheStrategy)
	{
		return (GlideRequestBuilder<TranscodeType>) super.i(diskCacheStrategy);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> j(r1.l_2 downsampleStrategy)
	{
		return (GlideRequestBuilder<TranscodeType>) super.j(downsampleStrategy);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> k(int value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.k(value);
	}

	/**
	 * Forwards to super.l() and only narrows the return type.
	 */
	public GlideRequestBuilder<TranscodeType> withAlternateTransform()
	{
		return (GlideRequestBuilder<TranscodeType>) super.l();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> G0(com.bumptech.glide.request.f_2<TranscodeType> requestListener)
	{
		return (GlideRequestBuilder<TranscodeType>) super.G0(requestListener);
	}

	/**
	 * H0, I0, J0 and K0 differ only in the type of load source they accept, and each returns this
	 * builder type.
	 */
	@Override
	public GlideRequestBuilder<TranscodeType> H0(File file)
	{
		return (GlideRequestBuilder<TranscodeType>) super.H0(file);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> I0(Integer resourceId)
	{
		return (GlideRequestBuilder<TranscodeType>) super.I0(resourceId);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> J0(Object model)
	{
		return (GlideRequestBuilder<TranscodeType>) super.J0(model);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> K0(String string)
	{
		return (GlideRequestBuilder<TranscodeType>) super.K0(string);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> S()
	{
		return (GlideRequestBuilder<TranscodeType>) super.S();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> T()
	{
		return (GlideRequestBuilder<TranscodeType>) super.T();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> U()
	{
		return (GlideRequestBuilder<TranscodeType>) super.U();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> V()
	{
		return (GlideRequestBuilder<TranscodeType>) super.V();
	}

	@Override
	public GlideRequestBuilder<TranscodeType> b0(int overrideWidth, int overrideHeight)
	{
		return (GlideRequestBuilder<TranscodeType>) super.b0(overrideWidth, overrideHeight);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> c0(int value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.c0(value);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> d0(com.bumptech.glide.h_2 priority)
	{
		return (GlideRequestBuilder<TranscodeType>) super.d0(priority);
	}

	@Override
	public <Y> GlideRequestBuilder<TranscodeType> i0(i1.g_2<Y> option, Y value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.i0(option, value);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> k0(i1.f_2 key)
	{
		return (GlideRequestBuilder<TranscodeType>) super.k0(key);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> l0(float value)
	{
		return (GlideRequestBuilder<TranscodeType>) super.l0(value);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> m0(boolean max)
	{
		return (GlideRequestBuilder<TranscodeType>) super.m0(max);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> o0(i1.l_2<Bitmap> transformation)
	{
		return (GlideRequestBuilder<TranscodeType>) super.o0(transformation);
	}

	@Override
	public GlideRequestBuilder<TranscodeType> s0(boolean max)
	{
		return (GlideRequestBuilder<TranscodeType>) super.s0(max);
	}
}
