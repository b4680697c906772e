/*
 * Encoder built on Android MediaCodec and configured through LiTr's CodecUtils with no output
 * surface. A typical surface-input sequence is configure, createInputSurface, start, feed frames,
 * signalEndOfInputStream, then drain output, stop and release. As in the decoder, one BufferInfo
 * is refilled by each dequeueOutputBuffer and shared by all output CodecBuffers.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.linkedin.android.litr.exception.TrackTranscoderException;

import java.nio.ByteBuffer;

import com.linkedin.android.litr.utils.CodecUtils;

public class MediaEncoder implements Encoder
{
    private final MediaCodec.BufferInfo bufferInfo;

    private MediaCodec codec;

    /**
     * Starts as true so that release does nothing before a codec has been configured.
     */
    private boolean released = true;
    private boolean running;

    public MediaEncoder()
    {
        this.bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * The guard lives here rather than in start, so a repeated start is a no-op.
     */
    private void startCodec()
    {
        if (!running)
        {
            codec.start();
            running = true;
        }
    }

    @Override
    public MediaFormat getOutputFormat()
    {
        return codec.getOutputFormat();
    }

    @Override
    public CodecBuffer getOutputBuffer(int index)
    {
        // Negative return codes from dequeueOutputBuffer map to null, so callers must check for
        // null before reading data.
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
    public Surface createInputSurface()
    {
        // MediaCodec allows this only between configure and start. The surface then takes the
        // place of input buffers for delivering frames.
        return codec.createInputSurface();
    }

    @Override
    public String getName() throws TrackTranscoderException
    {
        try
        {
            return codec.getName();
        }
        catch (IllegalStateException exception)
        {
            throw new TrackTranscoderException(TrackTranscoderException.Error.CODEC_IN_RELEASED_STATE, exception);
        }
    }

    @Override
    public void signalEndOfInputStream()
    {
        // Meaningful only for surface input. Buffer input instead marks the end of stream through
        // the flags of the last queued BufferInfo.
        codec.signalEndOfInputStream();
    }

    @Override
    public void configure(MediaFormat format) throws TrackTranscoderException
    {
        // Surface input is the default when no colour format is given
        if (!format.containsKey(MediaFormat.KEY_COLOR_FORMAT))
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        // No surface is passed, and the ENCODER_ error codes cover a missing codec, an unsupported
        // format and a configuration failure.
        codec = CodecUtils.getAndConfigureCodec(
                format,
                null,
                true, TrackTranscoderException.Error.ENCODER_NOT_FOUND,
                TrackTranscoderException.Error.ENCODER_FORMAT_NOT_FOUND,
                TrackTranscoderException.Error.ENCODER_CONFIGURATION_ERROR);

        released = (codec == null);
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    @Override
    public void releaseOutputBuffer(int index)
    {
        // Output buffers are never rendered, since encoded data has no display target. The caller
        // must release each one after copying it.
        codec.releaseOutputBuffer(index, false);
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
        try
        {
            // Any exception, including one from a codec that was never configured, comes back as
            // INTERNAL_CODEC_ERROR.
            startCodec();
        }
        catch (Exception exception)
        {
            throw new TrackTranscoderException(TrackTranscoderException.Error.INTERNAL_CODEC_ERROR, exception);
        }
    }

    @Override
    public void stop()
    {
        if (running)
        {
            // Stops only a running codec; release is still required afterwards to free it.
            codec.stop();
            running = false;
        }
    }
}
