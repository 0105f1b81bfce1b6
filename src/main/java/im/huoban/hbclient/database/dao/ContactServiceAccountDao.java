/*
 * Stores ServiceAccount data in contact_service_account, one row per user_id, covering
 * authentication entity fields, follow and reply flags, menus and their state, and a state info
 * value. Booleans are written as 0 or 1, the authentication type as its protobuf enum number and
 * the menu list as JSON text, and convertResult reverses each of these at the same column
 * positions. onUpgrade adds the columns introduced at versions 6, 7 and 8. selectByContact returns
 * an account for any non-null contact, falling back to an empty one, after handing it to the
 * contact's cloneToContact.
 */
package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.normal.ServiceAccountMenu;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.JSONUtils;

import java.util.List;

public class ContactServiceAccountDao extends BaseObjectDao<ServiceAccount> implements Automation {

    private static final String NAME = "contact_service_account";

    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_AUTH_ID = "auth_id";
    private static final String COLUMN_AUTH_TYPE = "auth_type";
    private static final String COLUMN_AUTH_INFO = "auth_info";
    private static final String COLUMN_UNFOLLOW = "unfollow";
    private static final String COLUMN_REPLY = "reply";
    private static final String COLUMN_MENUS = "menus";
    private static final String COLUMN_MENUS_SATTE = "menus_state";
    private static final String COLUMN_STATE_INFO = "state_info";

    private static final int COLUMN_SIZE = 9;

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

        db.execSQL("CREATE TABLE " + name() + "(" +
                COLUMN_USER_ID + " INTEGER NOT NULL PRIMARY KEY," +
                COLUMN_AUTH_ID + " INTEGER," +
                COLUMN_AUTH_TYPE + " INTEGER," +
                COLUMN_AUTH_INFO + " TEXT," +
                COLUMN_UNFOLLOW + " INTEGER," +
                COLUMN_REPLY + " INTEGER," +
                COLUMN_MENUS + " TEXT," +
                COLUMN_MENUS_SATTE + " INTEGER," +
                COLUMN_STATE_INFO + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Blocks run cumulatively by starting version; a version 5 database receives unfollow and
        // reply, then menus and menus_state, then state_info.
        if (oldVersion < 6) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_UNFOLLOW);
            db.execSQL(sql);

            sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_REPLY);
            db.execSQL(sql);
        }

        if (oldVersion < 7) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", name(), COLUMN_MENUS);
            db.execSQL(sql);

            sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_MENUS_SATTE);
            db.execSQL(sql);
        }

        if (oldVersion < 8) {
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_STATE_INFO);
            db.execSQL(sql);
        }
    }

    @Override
    public void convertArgs(ServiceAccount serviceAccount, Object[] args) {

        args[0] = serviceAccount.getUserId();
        args[1] = serviceAccount.getAuthenticationEntityId();
        // getAuthenticationEntityType() must not be null; its protobuf number is what
        // convertResult later passes to forNumber.
        args[2] = serviceAccount.getAuthenticationEntityType().getNumber();
        args[3] = serviceAccount.getAuthenticationEntityInfo();
        args[4] = ConvertUtils.boolean2int(serviceAccount.isUnfollow());
        args[5] = ConvertUtils.boolean2int(serviceAccount.isReply());
        // The whole menu list is serialized into one JSON string in the menus column.
        args[6] = JSONUtils.toJson(serviceAccount.getMenus());
        args[7] = ConvertUtils.boolean2int(serviceAccount.isMenuState());
        args[8] = serviceAccount.getServiceAccountStateInfo();
    }

    @Override
    public ServiceAccount convertResult(Cursor cursor) {

        ServiceAccount serviceAccount = new ServiceAccount();
        serviceAccount.setUserId(cursor.getInt(0));
        serviceAccount.setAuthenticationEntityId(cursor.getInt(1));
        // Protobuf's forNumber returns null for a number the enum does not define, so the account
        // can end up with a null type.
        serviceAccount.setAuthenticationEntityType(CommonProtocol.CommonAuthenticationEntityType.forNumber(cursor.getInt(2)));
        serviceAccount.setAuthenticationEntityInfo(cursor.getString(3));
        serviceAccount.setUnfollow(ConvertUtils.int2boolean(cursor.getInt(4)));
        serviceAccount.setReply(ConvertUtils.int2boolean(cursor.getInt(5)));

        String json = cursor.getString(6);
        // Rebuilds the menu list from the JSON text written by convertArgs; rows that existed
        // before the version 7 upgrade hold NULL here.
        List<ServiceAccountMenu> menuList = JSONUtils.fromJson2List(json, ServiceAccountMenu.class);
        serviceAccount.setMenus(menuList);

        serviceAccount.setMenuState(ConvertUtils.int2boolean(cursor.getInt(7)));
        serviceAccount.setServiceAccountStateInfo(cursor.getInt(8));

        return serviceAccount;
    }

    private ServiceAccount selectById(int userId) {

        // At most one row matches, since user_id is the primary key.
        return selectByColumn(COLUMN_USER_ID, String.valueOf(userId));
    }

    public ServiceAccount selectByContact(Contact contact) {

        if (contact == null) {
            return null;
        }

        ServiceAccount serviceAccount = selectById(contact.getUserId());
        // A contact without a stored row still gets a fresh ServiceAccount, so callers receive
        // null only when contact itself is null.
        if (serviceAccount == null) {
            serviceAccount = new ServiceAccount();
        }

        contact.cloneToContact(serviceAccount);
        return serviceAccount;
    }
}
