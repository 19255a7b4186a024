/*
 * Callback holding a YubiKeyPromptActivity and a follow-up Runnable. invoke hands the result to
 * a_2.a, then passes the activity, the runnable and a null third argument to
 * YubiKeyPromptActivity.h.
 */
package app.yubikey;

import app.callback.ResultConsumer;

import android.support.v4.media.a_2;

import com.yubico.yubikit.android.ui.YubiKeyPromptActivity;

public final class PromptResultHandler implements ResultConsumer {
    public final YubiKeyPromptActivity activity;
    public final Runnable followUp;

    public PromptResultHandler(YubiKeyPromptActivity activity, Runnable followUp) {
        super();
        this.activity = activity;
        this.followUp = followUp;
    }

    @Override
    public final void invoke(Object result) {
        a_2.a(result);
        YubiKeyPromptActivity.h(activity, followUp, null);
    }
}
