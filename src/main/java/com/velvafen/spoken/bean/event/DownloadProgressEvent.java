/*
 * Progress value: the bytes read so far out of the body's length, and whether the body has ended.
 */
package com.velvafen.spoken.bean.event;

/**
 * Posted on EventBus by DownloadProgressInterceptor as a download body is read.
 */
public class DownloadProgressEvent {
    private final long contentLength;
    /**
     * Running total, not the size of the last read.
     */
    private final long bytesRead;
    private final boolean done;

    public DownloadProgressEvent(long contentLength, long bytesRead, boolean done) {
        this.contentLength = contentLength;
        this.bytesRead = bytesRead;
        this.done = done;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public boolean isDone() {
        return done;
    }
}
