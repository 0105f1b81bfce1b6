// Stand-in for the Heytap (Oppo) push SDK (com.heytap.msp.push): registration results (0 is success).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);
}
