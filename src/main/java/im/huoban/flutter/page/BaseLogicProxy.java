/*
 * Base for proxies that serve a Flutter protobuf request by opening a native screen. A subclass
 * receives the host activity and a result callback at construction. handlerRequest starts the
 * screen. The host then passes activity results to handlerResponse, which returns whether it
 * handled the request code and replies through mCallback.
 */
package im.huoban.flutter.page;

import android.content.Intent;

import com.google.protobuf.GeneratedMessageV3;

import im.huoban.base.BaseCompatActivity;

/**
 * 获取系统相关功能的代理基类 和Flutter端约混规则,采用protobuf传输
 */
public abstract class BaseLogicProxy {
    protected BaseCompatActivity mActivity;
    protected ReslutCallback mCallback;

    BaseLogicProxy(BaseCompatActivity context, ReslutCallback reslutCallback) {
        mActivity = context;
        mCallback = reslutCallback;
    }

    /**
     * flutter端 调用需要的原生Activity 获取处理
     *
     * @param request 请求的参数
     */
    abstract void handlerRequest(GeneratedMessageV3 request);

    /**
     * 系统返回后处理
     */
    abstract boolean handlerResponse(int requestCode, int resultCode, Intent data);


    interface ReslutCallback {
        void onResult(GeneratedMessageV3 response);
    }

}
