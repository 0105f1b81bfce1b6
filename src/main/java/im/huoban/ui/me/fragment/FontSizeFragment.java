/*
 * Base for the two font-size panes. Once the activity exists, it opens the private "sp_fontsize"
 * preferences and listens on the local broadcast manager for "font_size_change". Each such
 * broadcast calls the subclass's receive() until the fragment is detached. Subclasses may read
 * mPreferences only after super.onActivityCreated returns.
 */
package im.huoban.ui.me.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 字体修改（前）、(后)
 */
public abstract class FontSizeFragment extends Fragment {
    public static final String SP_NAME = "sp_fontsize";

    protected SharedPreferences mPreferences;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receive();
        }
    };

    LocalBroadcastManager mBroadcastManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPreferences = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        registerFontChangeReceiver();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in onActivityCreated, so the receiver stops calling
        // receive() after the fragment is detached.
        mBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 字体更换广播接受者
     */
    private void registerFontChangeReceiver() {
        // Only this action string triggers receive(); senders must use the same literal.
        IntentFilter intentFilter = new IntentFilter("font_size_change");
        mBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    protected abstract void receive();
}
