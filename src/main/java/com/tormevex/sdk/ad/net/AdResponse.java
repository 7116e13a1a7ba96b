package com.tormevex.sdk.ad.net;

/**
 * What an HttpClient request hands back to its ResponseCallback: the request id it was sent with,
 * the data its ResponseHandler made of the body, or the error that stopped it.
 */
public class AdResponse {

    /**
     * Echoes the id given to HttpClient, so one callback can tell its requests apart.
     */
    public int requestId;
    /**
     * Null when there was no handler or it returned null.
     */
    public Object data;
    /**
     * Null on success; this alone picks onSuccess or onFailure.
     */
    public ErrorInfo error;

    public AdResponse(int requestId) {
        this.requestId = requestId;
    }

    public static class ErrorInfo {
        public String message;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }

    /**
     * Turns a response body into the data of an AdResponse; runs off the main thread.
     */
    public interface ResponseHandler {
        Object handle(String body) throws Exception;
    }

    /**
     * Receives the AdResponse on the main thread.
     */
    public interface ResponseCallback {
        void onSuccess(Object response);

        void onFailure(Object response);
    }
}
