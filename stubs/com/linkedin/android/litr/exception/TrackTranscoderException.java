// Stand-in for com.linkedin.android.litr.exception.TrackTranscoderException of LiTr (not served by the registry).
package com.linkedin.android.litr.exception;

public class TrackTranscoderException extends Exception {

    public enum Error {
        DECODER_NOT_FOUND,
        DECODER_FORMAT_NOT_FOUND,
        DECODER_CONFIGURATION_ERROR,
        ENCODER_NOT_FOUND,
        ENCODER_FORMAT_NOT_FOUND,
        ENCODER_CONFIGURATION_ERROR,
        CODEC_IN_RELEASED_STATE,
        INTERNAL_CODEC_ERROR
    }

    public TrackTranscoderException(Error error, Throwable cause) {
        super(error.name(), cause);
    }
}
