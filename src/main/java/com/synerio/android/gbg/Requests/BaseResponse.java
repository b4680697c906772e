/*
 * Reads a server error body as JSON into an object with one message, falling back to an empty
 * message when the body cannot be read.
 */
package com.synerio.android.gbg.Requests;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

public class BaseResponse {

    private final String message;

    public BaseResponse() {
        super();
        this.message = "";
    }

    public String getMessage() {
        // Maps a null field, such as one set from an explicit JSON null, to an empty string, so
        // callers never get null here.
        return message == null ? "" : message;
    }

    public static BaseResponse parse(final ResponseBody errorBody) {
        try {
            // OkHttp's string() consumes the body, so the same error body cannot be parsed a
            // second time.
            return new Gson().fromJson(errorBody.string(), BaseResponse.class);
        } catch (IOException e) {
            // After the trace is printed, control falls through to the empty-message response
            // below.
            e.printStackTrace();
        }

        return new BaseResponse();
    }
}
