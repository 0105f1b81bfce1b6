// Stand-in for ActivityRouter (com.github.mzule.activityrouter): the screen that takes the app's own
// URLs (its intent filter in the manifest names their schemes), opens the route they name and closes.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            Routers.open(this, uri);
        }
        finish();
    }
}
