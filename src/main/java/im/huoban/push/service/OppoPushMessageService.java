/*
 * Receives HeyTap push data messages through DataMessageCallbackService and hands each one
 * unchanged to the superclass implementation.
 */
package im.huoban.push.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context,dataMessage);
    }
}
