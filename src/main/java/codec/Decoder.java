/*
 * Decoder abstraction over a media codec. A caller configures it with a format and an optional
 * output surface, starts it, then loops dequeuing input and output indices and fetching and
 * queueing buffers, before calling stop and release.
 */
package codec;

import android.media.MediaFormat;
import android.view.Surface;

import com.linkedin.android.litr.exception.TrackTranscoderException;

public interface Decoder
{
    MediaFormat getOutputFormat();

    CodecBuffer getOutputBuffer(int index);

    CodecBuffer getInputBuffer(int index);

    int dequeueOutputBuffer(long timeoutUs);

    int dequeueInputBuffer(long timeoutUs);

    void queueInputBuffer(CodecBuffer codecBuffer);

    void configure(MediaFormat format, Surface surface) throws TrackTranscoderException;

    String getName() throws TrackTranscoderException;

    void releaseOutputBuffer(int index, boolean render);

    boolean isRunning();

    void release();

    void start() throws TrackTranscoderException;

    void stop();
}
