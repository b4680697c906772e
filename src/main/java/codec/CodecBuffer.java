/*
 * Bundles a codec buffer index with its data and metadata. A null info is replaced by a fresh
 * BufferInfo, so info is never null.
 */
package codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class CodecBuffer
{
    public final int index;
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo info;

    public CodecBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info)
    {
        this.index = index;
        this.buffer = buffer;

        if (info == null)
            this.info = new MediaCodec.BufferInfo();
        else
            this.info = info;
    }
}
