/*
 * Encoder counterpart of the decoder abstraction, configured from an output format only. Frames
 * may arrive through the surface returned by createInputSurface, and signalEndOfInputStream marks
 * the end of that surface input.
 */
package codec;

import android.media.MediaFormat;
import android.view.Surface;

import com.linkedin.android.litr.exception.TrackTranscoderException;

public interface Encoder
{
    MediaFormat getOutputFormat();

    CodecBuffer getOutputBuffer(int index);

    CodecBuffer getInputBuffer(int index);

    int dequeueOutputBuffer(long timeoutUs);

    int dequeueInputBuffer(long timeoutUs);

    void queueInputBuffer(CodecBuffer codecBuffer);

    Surface createInputSurface();

    String getName() throws TrackTranscoderException;

    void signalEndOfInputStream();

    void configure(MediaFormat outputFormat) throws TrackTranscoderException;

    boolean isRunning();

    void releaseOutputBuffer(int index);

    void release();

    void start() throws TrackTranscoderException;

    void stop();
}
