// Stand-in for the Vivo push SDK (com.vivo.push): the answer to a client action (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
