// Stand-in for com.linkedin.android.litr.utils.CodecUtils of LiTr (not served by the registry): creates the
// platform MediaCodec for the format's mime type and configures it.
package com.linkedin.android.litr.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.linkedin.android.litr.exception.TrackTranscoderException;

public class CodecUtils {

    public static MediaCodec getAndConfigureCodec(MediaFormat mediaFormat, Surface surface, boolean isEncoder,
                                                  TrackTranscoderException.Error codecNotFoundError,
                                                  TrackTranscoderException.Error codecFormatNotFoundError,
                                                  TrackTranscoderException.Error codecConfigurationError)
            throws TrackTranscoderException {
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mimeType == null) {
            throw new TrackTranscoderException(codecFormatNotFoundError, null);
        }
        MediaCodec codec;
        try {
            codec = isEncoder ? MediaCodec.createEncoderByType(mimeType) : MediaCodec.createDecoderByType(mimeType);
        } catch (Exception e) {
            throw new TrackTranscoderException(codecNotFoundError, e);
        }
        try {
            codec.configure(mediaFormat, surface, null, isEncoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
        } catch (Exception e) {
            codec.release();
            throw new TrackTranscoderException(codecConfigurationError, e);
        }
        return codec;
    }
}
