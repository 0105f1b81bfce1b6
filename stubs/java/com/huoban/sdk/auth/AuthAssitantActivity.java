// Stand-in for the Huoban open-platform SDK (com.huoban.sdk): the screen the authorising app starts with
// its answer: an access token (onComplete), an error (onErrorOccured) or neither (onCancel).
package com.huoban.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huoban.sdk.HBException;

public abstract class AuthAssitantActivity extends Activity {

    public static final String EXTRA_ACCESS_TOKEN = "huoban_access_token";
    public static final String EXTRA_ERROR_CODE = "huoban_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "huoban_error_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAnswer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAnswer(intent);
    }

    private void handleAnswer(Intent intent) {
        String token = intent == null ? null : intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        String error = intent == null ? null : intent.getStringExtra(EXTRA_ERROR_MESSAGE);
        if (!TextUtils.isEmpty(token)) {
            onComplete(new AuthInfo(token));
        } else if (error != null) {
            onErrorOccured(new HBException(intent.getIntExtra(EXTRA_ERROR_CODE, -1), error));
        } else {
            onCancel();
        }
    }

    public abstract void onComplete(Object result);

    public abstract void onCancel();

    public abstract void onErrorOccured(HBException e);
}
