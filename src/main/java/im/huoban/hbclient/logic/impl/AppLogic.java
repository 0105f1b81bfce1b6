/*
 * Acts as a static registry that holds one instance of each logic implementation, created when the
 * class is first initialized, so every caller of a getter shares the same object and any state it
 * keeps. The getters only return those fields. No code here reassigns them, so swapping an
 * implementation means changing its field initializer. Callers reach the logic layer through the
 * interface types, not the concrete classes.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.logic.IAVChatLogic;
import im.huoban.hbclient.logic.IBatchLogic;
import im.huoban.hbclient.logic.IChannelLogic;
import im.huoban.hbclient.logic.IChatLogic;
import im.huoban.hbclient.logic.ICommonLogic;
import im.huoban.hbclient.logic.ICompanyLogic;
import im.huoban.hbclient.logic.IContactLogic;
import im.huoban.hbclient.logic.IGroupLogic;
import im.huoban.hbclient.logic.IHttpOfflineTaskLogic;
import im.huoban.hbclient.logic.IHuobanOfficeLogic;
import im.huoban.hbclient.logic.IMeLogic;
import im.huoban.hbclient.logic.ITranslateLogic;

public class AppLogic {

    /**
     * Static initializers run in declaration order on first access to AppLogic. A constructor that
     * called back into AppLogic during that time would therefore see the later fields still null.
     * CommonLogic's constructor is package-private, so it can be built here because AppLogic is in
     * the same package.
     */
    private static ICommonLogic commonLogic = new CommonLogic();
    private static ICompanyLogic companyLogic = new CompanyLogicImpl();
    private static IContactLogic contactLogic = new ContactLogicImpl();
    private static IGroupLogic groupLogic = new GroupLogicImpl();
    private static IBatchLogic batchLogic = new BatchLogicImpl();
    private static IHttpOfflineTaskLogic httpOfflineTaskLogic = new HttpOfflineTaskLogicImpl();
    private static IMeLogic meLogic = new MeLogicImpl();
    private static IChatLogic mChatLogic = new ChatLogicImpl();
    private static IHuobanOfficeLogic mHuobanOfficeLogic = new HuobanOfficeLogicImpl();
    private static IAVChatLogic mAVChatLogic = new AVChatLogicImpl();
    private static ITranslateLogic mTranslateLogic = new TranslateLogicImpl();
    private static IChannelLogic mChannelLogic = new ChannelLogicImpl();

    public static ICommonLogic getCommonLogic() {
        return commonLogic;
    }
    public static ICompanyLogic getCompanyLogic() {
        return companyLogic;
    }
    public static IContactLogic getContactLogic() {
        return contactLogic;
    }
    public static IGroupLogic getGroupLogic() {
        return groupLogic;
    }
    public static IBatchLogic getBatchLogic() {
        return batchLogic;
    }
    public static IMeLogic getMeLogic() {
        return meLogic;
    }
    public static IHttpOfflineTaskLogic getHttpOfflineTaskLogic() {
        return httpOfflineTaskLogic;
    }
    public static IChatLogic getChatLogic() { return mChatLogic;}
    public static IHuobanOfficeLogic getHuobanOfficeLogic() {
        return mHuobanOfficeLogic;
    }
    public static IAVChatLogic getAVChatLogic() { return mAVChatLogic; }
    public static ITranslateLogic getTranslateLogic() { return  mTranslateLogic; };
    public static IChannelLogic getChannelLogic() { return mChannelLogic; }

}
