package im.huoban.ui.forward.view;

import android.content.Intent;

import im.huoban.share.Api;
import im.huoban.share.ErrorCode;
import im.huoban.share.SendMessage;

/**
 * Returns a SendMessage.Res to the calling app: SUCCESS after forwarding, CANCEL_ERROR on cancel.
 */
public class ShareExportActivity extends ThirdPartyShareActivity {

    @Override
    protected void onBackShareSource() {
        onRes(ErrorCode.SUCCESS);
    }

    @Override
    protected void cancel() {
        onRes(ErrorCode.CANCEL_ERROR);
    }

    private void onRes(ErrorCode code) {
        SendMessage.Res res = SendMessage.buildRes(code, getReq());
        Intent intent = new Intent();
        intent.putExtra("RES", res);
        // The caller reads the response under "RES" with result code SHARE_RESULT_CODE, so both
        // must stay as they are.
        setResult(Api.SHARE_RESULT_CODE, intent);
    }

}
