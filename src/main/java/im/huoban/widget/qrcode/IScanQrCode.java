/*
 * Contract for the scanning screen that the decoder uses for scan box geometry and result
 * delivery.
 */
package im.huoban.widget.qrcode;

import android.content.Intent;
import android.os.Handler;

import im.huoban.widget.ScanBoxView;

public interface IScanQrCode {

    Handler getHandler();

    void setResult(int resultCode, Intent data);

    void finish();

    void startActivity(Intent intent);

    void handleDecode(String result);

    ScanBoxView getScanBoxView();
}
