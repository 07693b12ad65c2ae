/*
 * Turns messages with what 0, 1 or 2 into calls to loadingStart, loadingFinished or loadingError
 * on a MessageCallback. The callback is held only weakly, so pending messages do not keep it
 * alive; once it is collected, messages are dropped.
 */
package com.valnetro.mark.gameactivity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {
    WeakReference<MessageCallback> callback = null;
    /**
     * The default Handler constructor binds to the creating thread's looper; GameActivity creates
     * it in onCreate, on the main thread.
     */
    public  MessageHandler(MessageCallback back){
        callback = new WeakReference<>(back);
    }
     /**
      * These values are the what codes that handleMessage switches on.
      */
     public static class MessageType{
        public static final int LoadingStart = 0;
        public static final int LoadingFinished =1;
        public static final int LoadingError = 2;
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback c = callback.get();
        if(c==null)
            return;
        // Any other what value is ignored.
        switch (msg.what){
            case MessageType.LoadingStart:
                c.loadingStart();
                break;
            case MessageType.LoadingFinished:
                c.loadingFinished();
                break;
            case MessageType.LoadingError:
                c.loadingError();
                break;
        }

    }
}
