package com.velvafen.spoken.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of ResultReceiver.send, as Android does it: a receiver made with a Handler gets
 * onReceiveResult posted to that handler's thread (Robolectric's own shadow calls it at once, on the
 * sender's thread). Named in src/test/resources/robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class ShadowResultReceiverOnHandler {

    @RealObject
    private ResultReceiver receiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable call = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }
}
