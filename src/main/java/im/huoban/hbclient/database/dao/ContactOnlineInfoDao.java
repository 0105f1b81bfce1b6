/*
 * Persists each contact's presence data (overall, mobile and PC online state, offline time,
 * blacklist flag, device models and update time) in contact_online_info, keyed by user_id.
 * convertArgs and convertResult use the same nine positions as the CREATE TABLE statement, storing
 * enum states by their integer value and the blacklist flag as 0 or 1. onUpgrade replays the
 * column additions made at versions 16, 25 and 35, and selectAllData loads the whole table into a
 * concurrent map keyed by user id.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ContactOnlineInfoDao extends BaseObjectDao<ContactOnlineInfo> implements Automation {

    public static final String NAME = "contact_online_info";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_ONLINE_STATE = "online_state";
    private static final String COLUMN_OFFLINE_TIME = "offline_time";
    private static final String COLUMN_IN_BLACK_LIST = "in_black_list";
    private static final String COLUMN_MOBILE_ONLINE_STATE = "mobile_online_state";
    private static final String COLUMN_MOBILE_DEVICE_MODEL = "mobile_device_model";
    private static final String COLUMN_PC_ONLINE_STATE = "pc_online_state";
    private static final String COLUMN_PC_DEVICE_MODEL = "pc_device_model";
    private static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * Must equal the number of columns in onCreate and the number of slots convertArgs writes.
     */
    public static final int COLUMN_SIZE = 9;

    @Override
    protected String name() {
        return NAME;
    }

    @Override
    protected int getColumnSize() {
        return COLUMN_SIZE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The -1 defaults on the mobile and PC state columns match the defaults onUpgrade uses
        // when adding them, so rows in upgraded and freshly created databases start out alike.
        db.execSQL("CREATE TABLE " + name() + "(" +
                COLUMN_USER_ID + " INTEGER PRIMARY KEY NOT NULL," +
                COLUMN_ONLINE_STATE + " INTEGER DEFAULT -1," +
                COLUMN_OFFLINE_TIME + " INTEGER DEFAULT -1," +
                COLUMN_IN_BLACK_LIST + " INTEGER DEFAULT 0," +
                COLUMN_MOBILE_ONLINE_STATE + " INTEGER DEFAULT -1," +
                COLUMN_MOBILE_DEVICE_MODEL + " TEXT," +
                COLUMN_PC_ONLINE_STATE + " INTEGER DEFAULT -1," +
                COLUMN_PC_DEVICE_MODEL + " TEXT," +
                COLUMN_UPDATE_TIME + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each block tests only the starting version, so an old database runs every later block in
        // order; for example a version 10 database gets in_black_list, then the four device
        // columns, then update_time.
        if (oldVersion < 16) {
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0",
                    name(),
                    COLUMN_IN_BLACK_LIST);
            db.execSQL(sql);
        }

        if (oldVersion < 25) {
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT -1",
                    name(),
                    COLUMN_MOBILE_ONLINE_STATE);
            db.execSQL(sql);

            sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s TEXT",
                    name(),
                    COLUMN_MOBILE_DEVICE_MODEL);
            db.execSQL(sql);

            sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT -1",
                    name(),
                    COLUMN_PC_ONLINE_STATE);
            db.execSQL(sql);

            sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s TEXT",
                    name(),
                    COLUMN_PC_DEVICE_MODEL);

            db.execSQL(sql);
        }

        if (oldVersion < 35) {
            String sql = String.format(
                    "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0",
                    name(),
                    COLUMN_UPDATE_TIME);
            db.execSQL(sql);
        }
    }

    @Override
    public void convertArgs(ContactOnlineInfo contactOnlineInfo, Object[] args) {

        // Positions 0 to 8 follow the column order of onCreate, and convertResult reads them back
        // by the same indexes.
        args[0] = contactOnlineInfo.getUserId();
        // getOnlineState() must not be null.
        args[1] = contactOnlineInfo.getOnlineState().getValue();
        args[2] = contactOnlineInfo.getOfflineTime();
        args[3] = ConvertUtils.boolean2int(contactOnlineInfo.isInBlackList());

        // getMobileStatus() and getPcStatus() must not be null either; each is stored by its
        // integer value.
        args[4] = contactOnlineInfo.getMobileStatus().getValue();
        args[5] = contactOnlineInfo.getMobileDeviceModel();
        args[6] = contactOnlineInfo.getPcStatus().getValue();
        args[7] = contactOnlineInfo.getPcDeviceModel();

        args[8] = contactOnlineInfo.getUpdateTime();
    }

    @Override
    public ContactOnlineInfo convertResult(Cursor cursor) {

        ContactOnlineInfo contactOnlineInfo = new ContactOnlineInfo();
        contactOnlineInfo.setUserId(cursor.getInt(0));
        // Each state is rebuilt through OnlineState.valueOf on the stored integer, the inverse of
        // getValue() in convertArgs.
        contactOnlineInfo.setOnlineState(OnlineState.valueOf(cursor.getInt(1)));
        contactOnlineInfo.setOfflineTime(cursor.getLong(2));
        contactOnlineInfo.setInBlackList(ConvertUtils.int2boolean(cursor.getInt(3)));
        contactOnlineInfo.setMobileStatus(OnlineState.valueOf(cursor.getInt(4)));
        contactOnlineInfo.setMobileDeviceModel(cursor.getString(5));
        contactOnlineInfo.setPcStatus(OnlineState.valueOf(cursor.getInt(6)));
        contactOnlineInfo.setPcDeviceModel(cursor.getString(7));

        // update_time sits last, matching the column added at version 35.
        contactOnlineInfo.setUpdateTime(cursor.getLong(8));

        return contactOnlineInfo;
    }

    public ConcurrentHashMap<Integer, ContactOnlineInfo> selectAllData() {

        // Because user_id is the primary key each user appears once, so no map entry overwrites
        // another; an empty table gives an empty map.
        ArrayList<ContactOnlineInfo> contactOnlineInfos = selectAll();

        ConcurrentHashMap<Integer, ContactOnlineInfo> contactOnlineInfoMap = new ConcurrentHashMap<>();
        for (ContactOnlineInfo contactOnlineInfo : contactOnlineInfos) {
            contactOnlineInfoMap.put(contactOnlineInfo.getUserId(), contactOnlineInfo);
        }

        return contactOnlineInfoMap;
    }
}
