/*
 * Receives data messages from the HeyTap push SDK's compatible callback service and passes each
 * one to the superclass along with the application context.
 */
package im.huoban.push.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoCompatiblePushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);

        dataMessage.getContent();
    }
}
