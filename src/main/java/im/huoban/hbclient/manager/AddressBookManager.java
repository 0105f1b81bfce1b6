package im.huoban.hbclient.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import im.huoban.hbclient.database.dao.ContactAddressBookDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's address book as the app knows it: entries read from the system contacts, kept in
 * the contact_address_book table, and matched by the server to registered users.
 */
public class AddressBookManager {

    private static AddressBookManager sInstance;

    public static synchronized AddressBookManager getInstance() {
        if (sInstance == null) {
            sInstance = new AddressBookManager();
        }
        return sInstance;
    }

    private AddressBookManager() {
    }

    private ContactAddressBookDao getDao() {
        return DBManager.getInstance().getDao(ContactAddressBookDao.class);
    }

    /**
     * Reads the system contacts (READ_CONTACTS must be granted), drops stored entries whose number
     * is gone, stores new numbers and uploads them so the server can say which belong to users.
     * Runs synchronously; callers run it off the main thread.
     */
    public void init() {
        Map<String, PhoneAddressBook> phoneBooks = readSystemAddressBook();
        if (phoneBooks == null) {
            return;
        }
        ContactAddressBookDao dao = getDao();
        Map<String, PhoneAddressBook> stored = new HashMap<>();
        for (PhoneAddressBook book : dao.selectAll()) {
            stored.put(book.getPhoneNumber(), book);
        }
        List<String> removed = new ArrayList<>();
        for (String phoneNumber : stored.keySet()) {
            if (!phoneBooks.containsKey(phoneNumber)) {
                removed.add(phoneNumber);
            }
        }
        if (!removed.isEmpty()) {
            dao.deleteByPhoneNumber(removed);
        }
        List<PhoneAddressBook> added = new ArrayList<>();
        for (PhoneAddressBook book : phoneBooks.values()) {
            if (!stored.containsKey(book.getPhoneNumber())) {
                added.add(book);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        dao.insert(added);
        AppLogic.getContactLogic().uploadPhoneAddressBook(added, error -> {
            if (error != null) {
                List<String> failed = new ArrayList<>();
                for (PhoneAddressBook book : added) {
                    failed.add(book.getPhoneNumber());
                }
                dao.deleteByPhoneNumber(failed);
            }
        });
    }

    private Map<String, PhoneAddressBook> readSystemAddressBook() {
        Map<String, PhoneAddressBook> result = new HashMap<>();
        ContentResolver resolver = AppUtils.getApp().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = normalizePhoneNumber(cursor.getString(1));
                if (number.isEmpty() || result.containsKey(number)) {
                    continue;
                }
                PhoneAddressBook book = new PhoneAddressBook();
                book.setName(name == null ? number : name);
                book.setPhoneNumber(number);
                result.put(number, book);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Keeps the digits only and drops a leading +86 country code, so "+86 138-0013-8000" becomes
     * "13800138000".
     */
    private static String normalizePhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (number.trim().startsWith("+86") && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    public ArrayList<PhoneAddressBook> getAllPhoneAddress() {
        return getDao().selectAll();
    }

    public List<PhoneAddressBook> getUnregisterPhoneAddress() {
        return getDao().getUnregisterPhoneAddress();
    }

    public ArrayList<PhoneAddressBook> getRegisterNotIgnorePhoneAddress() {
        return getDao().getRegisterNotIgnorePhoneAddress();
    }

    /**
     * Registered entries the user has not looked at yet.
     */
    public int getChangePhoneAddress() {
        return getDao().getChangPhoneAddress();
    }

    public PhoneAddressBook getAddressBookByPhoneNumber(String phoneNumber) {
        return getDao().selectByPhoneNumber(phoneNumber);
    }

    public void updateAddressBook(PhoneAddressBook phoneAddressBook) {
        getDao().insert(phoneAddressBook);
    }

    public void updateAllRead() {
        getDao().updateAllRead();
    }

    public void updateClicked(int userId) {
        getDao().updateClickByUserId(userId);
    }

    public void updateIgnore(int userId) {
        getDao().updateIgnoreByUserId(userId);
    }
}
