/*
 * Decoder built on Android MediaCodec, which obtains and configures the codec through LiTr's
 * CodecUtils. configure must come before start or any buffer call, because codec stays null until
 * then. The running and released flags make start, stop and release safe to repeat. One BufferInfo
 * is reused for every output dequeue, so an output CodecBuffer's metadata is valid only until the
 * next dequeueOutputBuffer call.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.linkedin.android.litr.exception.TrackTranscoderException;

import java.nio.ByteBuffer;

import com.linkedin.android.litr.utils.CodecUtils;

public final class MediaDecoder implements Decoder
{
    /**
     * Filled in place by each dequeueOutputBuffer and shared by every output CodecBuffer handed
     * out.
     */
    private final MediaCodec.BufferInfo bufferInfo;

    private MediaCodec codec;

    private boolean running;
    private boolean released;

    public MediaDecoder()
    {
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    private void startCodec()
    {
        codec.start();
        running = true;
    }

    @Override
    public MediaFormat getOutputFormat()
    {
        return codec.getOutputFormat();
    }

    @Override
    public CodecBuffer getOutputBuffer(int index)
    {
        // Negative indices are MediaCodec status codes such as try-again-later or
        // output-format-changed, not buffers, so null is returned for them.
        if (index >= 0)
        {
            ByteBuffer byteBuffer = codec.getOutputBuffer(index);
            return new CodecBuffer(index, byteBuffer, bufferInfo);
        }

        return null;
    }

    @Override
    public CodecBuffer getInputBuffer(int index)
    {
        if (index >= 0)
        {
            ByteBuffer byteBuffer = codec.getInputBuffer(index);
            // Input buffers get their own fresh BufferInfo. The caller fills in its offset, size,
            // time and flags before queueInputBuffer.
            return new CodecBuffer(index, byteBuffer, null);
        }

        return null;
    }

    @Override
    public int dequeueOutputBuffer(long timeoutUs)
    {
        return codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs)
    {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(CodecBuffer codecBuffer)
    {
        codec.queueInputBuffer(codecBuffer.index,
                codecBuffer.info.offset,
                codecBuffer.info.size,
                codecBuffer.info.presentationTimeUs,
                codecBuffer.info.flags);
    }

    @Override
    public void configure(MediaFormat format, Surface surface) throws TrackTranscoderException
    {
        codec = CodecUtils.getAndConfigureCodec(
                format,
                surface,
                false, TrackTranscoderException.Error.DECODER_NOT_FOUND,
                TrackTranscoderException.Error.DECODER_FORMAT_NOT_FOUND,
                TrackTranscoderException.Error.DECODER_CONFIGURATION_ERROR);

        // Marks the decoder as released when no codec was obtained, so release skips it.
        released = (codec == null);
    }

    @Override
    public String getName() throws TrackTranscoderException
    {
        try
        {
            // MediaCodec throws IllegalStateException once released; that is rethrown as
            // CODEC_IN_RELEASED_STATE.
            return codec.getName();
        }
        catch (IllegalStateException exception)
        {
            throw new TrackTranscoderException(TrackTranscoderException.Error.CODEC_IN_RELEASED_STATE, exception);
        }
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render)
    {
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    @Override
    public void release()
    {
        if (!released)
        {
            codec.release();
            released = true;
        }
    }

    @Override
    public void start() throws TrackTranscoderException
    {
        // Unlike the encoder, a missing codec fails here with a plain IllegalStateException rather
        // than a TrackTranscoderException.
        if (codec == null)
            throw new IllegalStateException("Codec is not initialized");

        if (!running)
        {
            try
            {
                startCodec();
            }
            catch (Exception exception)
            {
                // Any failure while starting is wrapped as INTERNAL_CODEC_ERROR, and running stays
                // false.
                throw new TrackTranscoderException(TrackTranscoderException.Error.INTERNAL_CODEC_ERROR, exception);
            }
        }
    }

    @Override
    public void stop()
    {
        if (running)
        {
            codec.stop();
            running = false;
        }
    }
}
