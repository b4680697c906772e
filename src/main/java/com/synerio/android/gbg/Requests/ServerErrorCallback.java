/*
 * Splits outcomes into a bare success and a server error that carries a status code and message.
 */
package com.synerio.android.gbg.Requests;

public interface ServerErrorCallback extends RequestCallback {
        void onSuccess();
        void onServerError(int status, String message);
    }
