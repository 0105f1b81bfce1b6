/*
 * Serves a Flutter SelectContactRequest from inside a host BaseCompatActivity. handlerRequest
 * checks the request type, turns its id lists into extras and opens the contact picker for a
 * result. The host must pass its activity results to handlerResponse, which consumes only
 * REQUEST_CODE_SELECT_CONTACTS. handlerResult builds the SelectContactResponse and hands it to
 * mCallback.
 */
package im.huoban.flutter.page;

import android.app.Activity;
import android.content.Intent;

import com.google.protobuf.GeneratedMessageV3;

import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人的代理,和Flutter端采用protobuf传输
 */
public class LogicSelectContact extends BaseLogicProxy {

    /**
     * Same value as LogicProxyActivity.REQUEST_CODE_SELECT_CONTACTS.
     */
    public static final int REQUEST_CODE_SELECT_CONTACTS = 0X00000126;

    public LogicSelectContact(BaseCompatActivity context, ReslutCallback reslutCallback) {
        super(context, reslutCallback);
    }

    @Override
    void handlerRequest(GeneratedMessageV3 request) {
        // A request of any other type is answered with failure right away, and no screen opens.
        if(!(request instanceof FlutterProtocol.SelectContactRequest)) {
            handlerResult(false, null);
            return;
        }
        FlutterProtocol.SelectContactRequest contactRequest = (FlutterProtocol.SelectContactRequest) request;
        // Empty id lists are passed on as null instead of empty lists.
        ArrayList<Integer> hideList = !EmptyUtils.isEmpty(contactRequest.getHideUserIdsList()) ? new ArrayList<>(contactRequest.getHideUserIdsList()) : null;
        ArrayList<Integer> shieldList = !EmptyUtils.isEmpty(contactRequest.getDisableUserIdsList()) ? new ArrayList<>(contactRequest.getDisableUserIdsList()) : null;
        ArrayList<Integer> checkList = !EmptyUtils.isEmpty(contactRequest.getSelectedUserIdsList()) ? new ArrayList<>(contactRequest.getSelectedUserIdsList()) : null;
        ArrayList<Integer> regularList = !EmptyUtils.isEmpty(contactRequest.getNotChangeUserIdsList()) ? new ArrayList<>(contactRequest.getNotChangeUserIdsList()) : null;

        // Started from the host activity, so the result lands in the host's onActivityResult and
        // only reaches this class through handlerResponse.
        CreateAndInviteGroupActivity.create(mActivity
                , contactRequest.getMinCount()
                , (contactRequest).getMaxCount()
                , contactRequest.getMaxCountTip()
                , contactRequest.getNotChangeUserTip()
                , hideList
                , shieldList
                , checkList
                , regularList
                , contactRequest.getIsMulti()
                , REQUEST_CODE_SELECT_CONTACTS);
    }

    /**
     * 系统返回后处理
     */
    @Override
    boolean handlerResponse(int requestCode, int resultCode, Intent data) {
        // Returns false for any other code and leaves that result untouched.
        if (requestCode != REQUEST_CODE_SELECT_CONTACTS)
            return false;
        // Any result other than RESULT_OK, including a cancel, is reported as failure with no ids.
        if (resultCode != Activity.RESULT_OK) {
            handlerResult(false, null);
        } else {
            // The chosen ids are read from the "selectedUserIds" integer list extra.
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("selectedUserIds");
            handlerResult(true, ids);
        }
        return true;
    }

    private void handlerResult(boolean isSuccess, List<Integer> selectUserIds) {
        FlutterProtocol.SelectContactResponse.Builder resultResponse = FlutterProtocol.SelectContactResponse.newBuilder();
        // On success every returned id is copied into the reply; a failure reply carries no ids.
        if (isSuccess) {
            resultResponse.setSuccess(true);
            resultResponse.addAllSelectUserIds(selectUserIds);
        } else {
            resultResponse.setSuccess(false);
        }
        // Each path through handlerRequest and handlerResponse that calls handlerResult produces
        // exactly one callback here.
        mCallback.onResult(resultResponse.build());
    }

}
