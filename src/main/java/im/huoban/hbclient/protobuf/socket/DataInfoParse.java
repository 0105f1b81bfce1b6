/*
 * Turns a socket data-change notification into a typed protobuf object and hands it to a matching
 * handler on this class. The data type string is resolved to the class of the same name nested in
 * HttpDataStructure, whose static parseFrom(ByteString) decodes the payload. Resolved classes are
 * kept in a map, so each known type goes through Class.forName once. The public methods carrying
 * @BindParserMethod are then scanned, and the first one whose annotation lists a class with that
 * simple name receives the body. The two handlers shown hand their group updates to
 * MainThread.async, which then updates GroupManager and requests group syncs.
 */
package im.huoban.hbclient.protobuf.socket;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.logic.impl.GroupLogicImpl;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hbprocessor.BindParserMethod;

import io.reactivex.rxjava3.functions.Action;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据解析
 */
public class DataInfoParse {

    /**
     * Single shared instance, created by getInstance on its first call and returned unchanged
     * afterwards.
     */
    private static DataInfoParse dataInfoParse;

    /**
     * Records, per data type, the handler method that last received a body of that type.
     */
    private final HashMap<String, Method> mMethodCache = new HashMap<>();

    /**
     * Maps a data type string to its resolved protobuf class. Only successful lookups are stored,
     * so an unknown type goes through Class.forName again on every message.
     */
    private final HashMap<String, Class<?>> mBodyTypeClassMap = new HashMap<>();

    private DataInfoParse() {

    }

    public static DataInfoParse getInstance() {
        if (dataInfoParse == null) {
            dataInfoParse = new DataInfoParse();
        }
        return dataInfoParse;
    }

    public void parseData(SocketProtocol.SocketBodyDataInfoChange dataInfoChange) {
        try {
            final String messageType = dataInfoChange.getDataType();

            // A cache hit skips the reflective class lookup entirely.
            final Class bodyClass = this.mBodyTypeClassMap.get(messageType);
            Class cla;
            // On a miss the binary name of the nested class is built with '$': type
            // "DataInfoGroupMemberRemove" resolves to HttpDataStructure$DataInfoGroupMemberRemove.
            // A type with no such nested class throws ClassNotFoundException, which is caught
            // below, and the message is dropped.
            if (bodyClass == null) {
                //通过反射获取内部引用类
                cla = Class.forName(String.format("%s$%s", HttpDataStructure.class.getName(), messageType));
                // Stored only after forName has succeeded.
                mBodyTypeClassMap.put(messageType, cla);
            } else {
                cla = bodyClass;
            }
            //获取时需要注意，与结构名以及proto的内嵌结构名成镜像关系
            final Method method = cla.getMethod("parseFrom", ByteString.class);
            //解析出body对象
            final Object body = method.invoke(null, dataInfoChange.getData());
            LogUtils.d("SocketParse", Account.getInstance().getUserId() + ":" + messageType, true);
            // If parseFrom yields null, nothing is dispatched.
            if (body == null) {
                return;
            }
            //在内部查找相应的解析函数
            Method[] methods = getClass().getMethods();
            // getMethods returns only public methods, inherited ones included, so a handler must
            // be public to be found. Their order is not specified, so if two handlers list the
            // same simple name, either may win.
            for (Method m : methods) {
                if (m.isAnnotationPresent(BindParserMethod.class)) {
                    Class[] clas = m.getAnnotation(BindParserMethod.class).value();
                    // An annotation with an empty class list matches nothing.
                    if (clas.length > 0) {
                        for (Class cc : clas) {
                            // Matching uses the simple name only, so the data type string must
                            // equal the nested class name exactly, case included.
                            if (cc.getSimpleName().equals(messageType)) {
                                // Exactly one handler runs, and then the method returns. An
                                // exception thrown by the handler arrives wrapped in
                                // InvocationTargetException and is caught below. Failures inside
                                // the async actions posted by the handlers do not reach this
                                // point.
                                m.invoke(this, body);
                                mMethodCache.put(messageType, m);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown type, malformed bytes or a reflection error, is
            // printed and swallowed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Applies an added or changed member list to one group.
     */
    @BindParserMethod(HttpDataStructure.DataInfoGroupMemberModify.class)
    public void parseDataInfoGroupMemberModify(final HttpDataStructure.DataInfoGroupMemberModify groupMemberModify) {
        async(new Action() {
            @Override
            public void run()  {
                int groupId = groupMemberModify.getGroupId();
                boolean isSync = false;
                // For an unknown group, a placeholder Group holding only its id and type is stored
                // so members can be attached, and a full group sync is requested.
                if (null == GroupManager.getInstance().getGroup(groupId)) {
                    //本地不存在该讨论组
                    isSync = true;
                    Group group = new Group();
                    group.setGroupId(groupId);
                    group.setGroupType(GroupType.valueOf(groupMemberModify.getGroupTypeValue()));
                    GroupManager.getInstance().addGroup(group);
                    AppLogic.getGroupLogic().syncGroupInfo(groupId);
                }
                // For a full member list, local members are cleared first so the incoming list
                // replaces them. isSync keeps this to at most one syncGroupInfo per event: an
                // unknown group with allMember set is synced once in the block above and not again
                // here.
                if(groupMemberModify.getAllMember()){
                    //全量
                    GroupManager.getInstance().removeAllGroupMembers(groupId);
                    if(!isSync){
                        AppLogic.getGroupLogic().syncGroupInfo(groupId);
                    }
                }
                // Company info and members are converted and added together with the event's
                // memberVersion.
                ArrayList<GroupCompanyInfo> departmentModifies = GroupLogicImpl.convertHttpGroupCompanyInfo(groupId, groupMemberModify.getGroupCompanyInfosList());
                ArrayList<GroupMember> members = GroupLogicImpl.convertHttpGroupMember(groupId, groupMemberModify.getGroupMembersList());
                GroupManager.getInstance().addGroupMembers(groupId, members, departmentModifies, groupMemberModify.getMemberVersion());
            }
        });
    }

    /**
     * Removes members from a group, or removes the whole group when the current user is among
     * them.
     */
    @BindParserMethod(HttpDataStructure.DataInfoGroupMemberRemove.class)
    public void parseDataInfoGroupMemberRemove(final HttpDataStructure.DataInfoGroupMemberRemove groupMemberRemove) {
        async(new Action() {
            @Override
            public void run() {
                int groupId = groupMemberRemove.getGroupId();
                Group group = GroupManager.getInstance().getGroup(groupId);
                // If the user's own id is in the removed list, the group is dropped locally
                // through removeGroupReal, whether or not it is known locally.
                if (groupMemberRemove.getMemberIdsList().contains(Account.getInstance().getUserId())) {
                    //自己被移除
                    GroupManager.getInstance().removeGroupReal(groupId);
                } else {
                    // Removal of other members is ignored for groups that are not present locally.
                    if (null != group) {
                        GroupManager.getInstance().removeGroupMember(groupId, groupMemberRemove.getMemberIdsList(), groupMemberRemove.getGroupDepartmentsList(), groupMemberRemove.getMemberVersion());
                    }
                }
            }
        });
    }

    /**
     * 处理耗时操作, 异步线程处理
     */
    private void async(Action action){
        // Only schedules the action; this call does not wait for it to finish.
        MainThread.async(action);
    }



}
