/*
 * Reports download progress. intercept swaps each response body for DownloadProgressResponseBody,
 * whose source counts bytes as the caller reads them and posts one DownloadProgressEvent per read.
 * Type and length pass through from the wrapped body.
 */
package com.velvafen.spoken.api;

import com.velvafen.spoken.bean.event.DownloadProgressEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps each downloaded body so that every read posts a DownloadProgressEvent on EventBus; the
 * last one, at the end of the body, is marked done.
 */
public class DownloadProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // Everything but the body is kept; counting starts only when the caller reads the body.
        return originalResponse.newBuilder()
                .body(new DownloadProgressResponseBody(originalResponse.body()))
                .build();
    }

    private static class DownloadProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        /**
         * Built on the first source() call and reused after, so the running total lives in that
         * one forwarding source.
         */
        private BufferedSource bufferedSource;

        DownloadProgressResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // At the end of the body read returns -1, which must not lower the total.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        // contentLength is -1 when the length is unknown. Example: 1000 bytes read
                        // as 400, 400 and 200 post totals of 400, 800 and 1000, then a final 1000
                        // with done set.
                        EventBus.getDefault().post(new DownloadProgressEvent(responseBody.contentLength(), totalBytesRead, bytesRead == -1));
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
