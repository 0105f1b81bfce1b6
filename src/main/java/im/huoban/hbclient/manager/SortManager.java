/*
 * Sorts and groups the client's list models: contacts, address-book entries, group members,
 * companies, departments, groups, form records and live slides. Most name sorts pass pinyin
 * spellings to getSortString, which puts values starting with a letter first, then values starting
 * with anything else, then empty ones. The *WithLetters methods sort first and then collect each
 * first letter once, in list order, for a section index. The two sortForm overloads put form
 * records into groups by a group rule, then order each group through sortDataInfo, which picks one
 * of the sortFormDataInfo* comparators by sort rule. All methods are static and keep no state
 * between calls; most reorder the list passed in, while getLetters, sortForm and sortGroupPptItem
 * build and return new lists.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class SortManager {

    public static final String TAG = "SortManager";

    /**
     * 获取字母字符串集合（去重，保持原有顺序）
     */
    public static ArrayList<String> getLetters(List<? extends Letter> sourceList) {
        // Returns the distinct letters of sourceList in first-seen order, without sorting
        // anything. A caller that wants the letters alphabetical must sort sourceList first. Null
        // or empty input gives an empty list, never null.
        ArrayList<String> list = new ArrayList<String>();

        if (EmptyUtils.isEmpty(sourceList)) {
            return list;
        }


        // LinkedHashSet drops repeats but keeps insertion order, so letters A, A, B, A give [A,
        // B].
        LinkedHashSet<String> set = new LinkedHashSet<>();

        for (Letter letter : sourceList) {
            // Concatenating with "" turns the letter value into its string form so it can be
            // stored and compared as a set entry.
            set.add(letter.getPinyinLetter() + "");
        }
        list.addAll(set);

        return list;
    }

    /**
     * Shared comparison behind the name sorts; a negative result means leftChar goes first. Values
     * fall into three ranks: those whose first char PinyinUtils.isLetter accepts, then those
     * starting with any other char, then null or empty values. Within the first two ranks plain
     * String.compareTo decides, so "li" comes before "zhang", and "wang" comes before "123abc"
     * because "123abc" starts with a non-letter.
     */
    private static int getSortString(String leftChar, String rightChar) {

        // 空值和非字母开头的放在末尾
        boolean isEmptyLeft = StringUtils.isEmpty(leftChar);
        boolean isEmptyRight = StringUtils.isEmpty(rightChar);
        // Two empty values compare equal, so Collections.sort, which is stable, keeps their
        // relative order.
        if (isEmptyLeft && isEmptyRight) {
            return 0;
        }
        // An empty left value returns 1 to move it after any non-empty value; the check below is
        // the mirror case and returns -1.
        if (isEmptyLeft) {
            return 1;
        }
        if (isEmptyRight) {
            return -1;
        }
        // Any exception thrown while reading or comparing makes the pair compare equal instead of
        // aborting the whole sort.
        try {
            char charLeft = leftChar.charAt(0);
            char charRight = rightChar.charAt(0);
            boolean isLetterLeft = PinyinUtils.isLetter(charLeft);
            boolean isLetterRight = PinyinUtils.isLetter(charRight);

            // Two non-letter values still compare char by char, not by numeric value, so "10"
            // sorts before "9".
            if (!isLetterLeft && !isLetterRight) {
                return leftChar.compareTo(rightChar);
            }

            if (!isLetterLeft) {
                return 1;
            }

            if (!isLetterRight) {
                return -1;
            }

            // Both values start with a letter, so ordinary lexical order applies; the whole string
            // is compared, not only its first char.
            return leftChar.compareTo(rightChar);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 联系人排序
     */
    public static void sortContact(List<? extends Contact> contactList) {
        // Orders contacts by getPinyinFull through getSortString. The given list is reordered in
        // place, so it must be modifiable.
        Collections.sort(contactList, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return getSortString(lhs.getPinyinFull(), rhs.getPinyinFull());
            }
        });
    }

    /**
     * 排序通讯录
     */
    public static void sortAddressBook(List<PhoneAddressBook> phoneAddressBookList) {
        // Same ordering as sortContact, applied to address-book entries by their full pinyin.
        Collections.sort(phoneAddressBookList, new Comparator<PhoneAddressBook>() {

            @Override
            public int compare(PhoneAddressBook lhs, PhoneAddressBook rhs) {
                return getSortString(lhs.getPinyinFull(), rhs.getPinyinFull());
            }
        });
    }

    /**
     * Sorts the address book in place, then returns each distinct first letter in the sorted
     * order, so the letter list lines up with the sections of the sorted list.
     */
    public static ArrayList<String> sortPhoneAddressBookWithLetters(List<PhoneAddressBook> contactList) {

        sortAddressBook(contactList);

        ArrayList<String> letterList = new ArrayList<String>();

        for (PhoneAddressBook contact : contactList) {

            String letter = contact.getPinyinLetter() + "";
            // contains on the list keeps only the first occurrence of each letter; since the list
            // is already sorted, equal letters are adjacent.
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }

        return letterList;
    }

    /**
     * 群成员排序
     */
    public static void sortGroupMember(List<GroupMember> groupMemberList) {
        // Orders members by getDisplayNamePinyinFull, the same field family whose letter
        // sortGroupMemberWithLetters collects.
        Collections.sort(groupMemberList, new Comparator<GroupMember>() {

            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                return getSortString(lhs.getDisplayNamePinyinFull(), rhs.getDisplayNamePinyinFull());
            }
        });
    }

    /**
     * 群非好友成员 按照姓名排序
     */
    public static void sortGroupMemberNotFriend(List<GroupMember> groupMemberList) {
        Collections.sort(groupMemberList, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                // Unlike sortGroupMember, the pinyin is computed from getName on every comparison
                // through PinyinUtils.getFullLetter rather than read from a stored field.
                return getSortString(PinyinUtils.getFullLetter(lhs.getName()), PinyinUtils.getFullLetter(rhs.getName()));
            }
        });
    }

    /**
     * 公司排序
     */
    public static void sortCompany(List<Company> list) {

        Collections.sort(list, new Comparator<Company>() {

            @Override
            public int compare(Company lhs, Company rhs) {
                // Companies are ordered by their id string, not a name. Ids starting with digits
                // land in getSortString's non-letter rank and compare as text, so id "10" sorts
                // before id "9".
                return getSortString(lhs.getCompanyId(), rhs.getCompanyId());
            }
        });

    }

    /**
     * 成员排序
     */
    public static void sortCompanyMember(List<CompanyMember> list) {

        Collections.sort(list, new Comparator<CompanyMember>() {

            @Override
            public int compare(CompanyMember lhs, CompanyMember rhs) {
                // Members are ordered by full pinyin through getSortString, so members with empty
                // pinyin end up last.
                return getSortString(lhs.getPinyinFull(), rhs.getPinyinFull());
            }
        });

    }

    /**
     * 部门排序
     */
    public static void sortDepartment(List<CompanyDepartment> list) {

        Collections.sort(list, new Comparator<CompanyDepartment>() {

            @Override
            public int compare(CompanyDepartment lhs, CompanyDepartment rhs) {
                // Departments follow the same pinyin rule as members.
                return getSortString(lhs.getPinyinFull(), rhs.getPinyinFull());
            }
        });

    }

    /**
     * 组排序
     */
    public static void sortGroup(List<Group> list) {
        Collections.sort(list, new Comparator<Group>() {

            @Override
            public int compare(Group lhs, Group rhs) {
                // Groups follow the same pinyin rule as contacts.
                return getSortString(lhs.getPinyinFull(), rhs.getPinyinFull());
            }
        });
    }

    public static ArrayList<String> sortContactWithLetters(List<Contact> contactList) {

        // The list is sorted in place before letters are read, so the returned letters follow
        // alphabetical order of the contacts.
        sortContact(contactList);

        ArrayList<String> letterList = new ArrayList<String>();

        for (Contact contact : contactList) {

            String letter = contact.getPinyinLetter() + "";
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }

        return letterList;
    }

    public static ArrayList<String> sortCompanyMemberWithLetters(List<CompanyMember> companyMemberList) {

        // Sorts members in place, then gathers each distinct first letter in sorted order.
        sortCompanyMember(companyMemberList);

        ArrayList<String> letterList = new ArrayList<String>();

        for (CompanyMember companyMember : companyMemberList) {

            String letter = companyMember.getPinyinLetter() + "";
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }

        return letterList;
    }

    public static ArrayList<String> sortGroupWithLetters(List<Group> groupList) {

        // Sorts groups in place, then gathers each distinct first letter in sorted order.
        sortGroup(groupList);

        ArrayList<String> letterList = new ArrayList<String>();

        for (Group group : groupList) {

            String letter = group.getPinyinLetter() + "";
            if (!letterList.contains(letter)) {
                letterList.add(letter);
            }
        }

        return letterList;
    }

    public static ArrayList<String> sortGroupMemberWithLetters(List<GroupMember> groupMemberList) {
        // The letters come from getDisplayNameLetter, matching the display-name order set by
        // sortGroupMember.
        sortGroupMember(groupMemberList);

        ArrayList<String> letterList = new ArrayList<String>();

        for (GroupMember groupMember : groupMemberList) {

            if (!letterList.contains(groupMember.getDisplayNameLetter() + "")) {
                letterList.add(groupMember.getDisplayNameLetter() + "");
            }
        }

        return letterList;
    }

    public static ArrayList<String> sortGroupMemberWithLetters(List<GroupMember> groupMemberList, List<Integer> indexes, int offset) {
        // Like the one-argument form, but also appends to indexes the position where each new
        // letter first appears, shifted by offset. Example: offset 2 and sorted letters A, A, B
        // give letters [A, B] and indexes [2, 4]. indexes is only appended to, never cleared, so
        // the caller passes an empty list for a fresh result.
        sortGroupMember(groupMemberList);

        ArrayList<String> letterList = new ArrayList<>();

        for (int i = 0; i < groupMemberList.size(); i++) {
            GroupMember groupMember = groupMemberList.get(i);

            if (!letterList.contains(groupMember.getDisplayNameLetter() + "")) {
                letterList.add(groupMember.getDisplayNameLetter() + "");
                indexes.add(offset + i);
            }
        }

        return letterList;
    }

    public static void sortFormGroupInfoName(List<FormGroupInfo> formGroupInfos) {
        // Orders groups by the full pinyin of each group's getSortValue, computed on every
        // comparison, with empties last through getSortString.
        Collections.sort(formGroupInfos, new Comparator<FormGroupInfo>() {
            @Override
            public int compare(FormGroupInfo lhs, FormGroupInfo rhs) {
                return getSortString(PinyinUtils.getFullLetter(lhs.getSortValue()), PinyinUtils.getFullLetter(rhs.getSortValue()));
            }
        });
    }

    public static void sortFormGroupInfoNumber(List<FormGroupInfo> formGroupInfos) {

        Collections.sort(formGroupInfos, new Comparator<FormGroupInfo>() {
            @Override
            public int compare(FormGroupInfo lhs, FormGroupInfo rhs) {

                // Both values stay 0 when getSortValue cannot be parsed as a long (null, blank,
                // decimals, text), so such groups sort together with a real value of 0. Example:
                // "12" against "abc" compares 12 with 0 and returns 1, putting the "abc" group
                // first.
                long lLong = 0;
                long rLong = 0;

                try {
                    lLong = Long.parseLong(lhs.getSortValue());
                } catch (Exception e) {

                }


                try {
                    rLong = Long.parseLong(rhs.getSortValue());
                } catch (Exception e) {

                }

                // Ascending numeric order, decided by comparison rather than subtraction of the
                // two longs.
                if (lLong == rLong) {
                    return 0;
                } else if (lLong > rLong) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    public static void sortFormGroupInfoOption(List<FormGroupInfo> formGroupInfos, final CommonProtocol.CommonFormColumnItem formColumnItem) {
        Collections.sort(formGroupInfos, new Comparator<FormGroupInfo>() {
            @Override
            public int compare(FormGroupInfo lhs, FormGroupInfo rhs) {
                // Groups follow the order of the column's option values by group name. With
                // options [High, Mid, Low], "Low" against "High" gives 2 - 0 = 2, so High comes
                // first. A name missing from the list gets indexOf -1 and sorts ahead of every
                // listed option. With a null item or no options every pair compares equal and the
                // order is kept.
                if (formColumnItem != null && formColumnItem.getOptionValuesCount() > 0) {

                    List<String> optionValues = formColumnItem.getOptionValuesList();

                    return optionValues.indexOf(lhs.getFormGroupName()) - optionValues.indexOf(rhs.getFormGroupName());
                }
                return 0;
            }
        });
    }

    /**
     * Ascending getSortIndex, used for manually arranged records; equal indexes keep their prior
     * order.
     */
    public static void sortFormDataInfo(List<FormDataInfo> dataInfos) {
        Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
            @Override
            public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                if (lhs.getSortIndex() == rhs.getSortIndex()) {
                    return 0;
                } else if (lhs.getSortIndex() > rhs.getSortIndex()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    public static void sortFormDataInfoValue(List<FormDataInfo> dataInfos, final int sortColumn, CommonProtocol.CommonFormColumnItem formColumnItem) {
        // Chooses the comparator by the sort column's type: number, date, or text for anything
        // else, including a null item. sortColumn indexes each record's getColumnValues.
        if (formColumnItem != null && formColumnItem.getType() == CommonProtocol.CommonColumnType.CommonColumnTypeNumber) {

            //数字的要按照数字大小进行排序

            Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
                @Override
                public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                    String sLValue = null;
                    String sRValue = null;

                    String sLValueM = null;
                    String sRValueM = null;

                    // A record with no value list, or fewer than sortColumn + 1 values, keeps
                    // null, which the empty checks below send to the end.
                    if (lhs.getColumnValues() != null && lhs.getColumnValues().size() > sortColumn) {
                        sLValue = lhs.getColumnValues().get(sortColumn).getValue();
                    }

                    if (rhs.getColumnValues() != null && rhs.getColumnValues().size() > sortColumn) {
                        sRValue = rhs.getColumnValues().get(sortColumn).getValue();
                    }


                    boolean isEmptyLeft = StringUtils.isEmpty(sLValue);
                    boolean isEmptyRight = StringUtils.isEmpty(sRValue);

                    if (isEmptyLeft && isEmptyRight) {
                        return 0;
                    }
                    if (isEmptyLeft) {
                        return 1;
                    }
                    if (isEmptyRight) {
                        return -1;
                    }

                    sLValueM = sLValue;
                    sRValueM = sRValue;

                    // Leading zeros are stripped for comparison but one char always remains, so
                    // "000" becomes "0".
                    while (sLValueM.startsWith("0") && sLValueM.length() > 1) {
                        sLValueM = sLValueM.substring(1);
                    }
                    while (sRValueM.startsWith("0") && sRValueM.length() > 1) {
                        sRValueM = sRValueM.substring(1);
                    }

                    // Digit strings are compared by length first, then lexically. Example: "007"
                    // against "12" becomes "7" against "12"; lengths 1 and 2 give -1, so 007 comes
                    // first. When the stripped forms match, the raw length decides, so "5" comes
                    // before "05".
                    if (sLValueM.length() == sRValueM.length()) {
                        int result = sLValueM.compareTo(sRValueM);
                        if (result != 0) {
                            return result;
                        }
                        return sLValue.length() - sRValue.length();

                    } else {
                        return sLValueM.length() - sRValueM.length();
                    }
                }
            });

        } else if (formColumnItem != null && formColumnItem.getType() == CommonProtocol.CommonColumnType.CommonColumnTypeDate) {

            //日期的按照时间类型进行排序

            Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
                @Override
                public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                    String sLValue = null;
                    String sRValue = null;

                    // Missing or short value lists leave null here as well, which the checks below
                    // treat as empty.
                    if (lhs.getColumnValues() != null && lhs.getColumnValues().size() > sortColumn) {
                        sLValue = lhs.getColumnValues().get(sortColumn).getValue();
                    }

                    if (rhs.getColumnValues() != null && rhs.getColumnValues().size() > sortColumn) {
                        sRValue = rhs.getColumnValues().get(sortColumn).getValue();
                    }

                    boolean isEmptyLeft = StringUtils.isEmpty(sLValue);
                    boolean isEmptyRight = StringUtils.isEmpty(sRValue);
                    if (isEmptyLeft && isEmptyRight) {
                        return 0;
                    }
                    if (isEmptyLeft) {
                        return 1;
                    }
                    if (isEmptyRight) {
                        return -1;
                    }

                    // Date values are parsed as long timestamps and compared numerically. If
                    // either value is not a parseable long, the stack trace is printed and the
                    // pair compares equal.
                    try {
                        Long lLong = Long.valueOf(Long.parseLong(sLValue));
                        Long rLong = Long.valueOf(Long.parseLong(sRValue));
                        return lLong.compareTo(rLong);

                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
        } else {
            //其它的按照英文排序
            Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
                @Override
                public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                    // A record lacking the column uses "#" as its value, which goes through
                    // PinyinUtils.getFullLetter like any other value.
                    String sLValue = "#";
                    String sRValue = "#";

                    if (lhs.getColumnValues() != null && lhs.getColumnValues().size() > sortColumn) {
                        sLValue = lhs.getColumnValues().get(sortColumn).getValue();
                    }

                    if (rhs.getColumnValues() != null && rhs.getColumnValues().size() > sortColumn) {
                        sRValue = rhs.getColumnValues().get(sortColumn).getValue();
                    }

                    // Text values are converted to full pinyin on every comparison and ranked by
                    // getSortString, so empty text goes last.
                    return getSortString(PinyinUtils.getFullLetter(sLValue), PinyinUtils.getFullLetter(sRValue));

                }
            });
        }
    }

    public static void sortFormDataInfoTime(List<FormDataInfo> dataInfos, final boolean isCreateTime) {
        Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
            @Override
            public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                // isCreateTime selects creation or update timestamps; both orders are ascending,
                // and descending callers reverse the list afterwards.
                if (isCreateTime) {
                    if (lhs.getCreateTimestamp() == rhs.getCreateTimestamp()) {
                        return 0;
                    } else if (lhs.getCreateTimestamp() > rhs.getCreateTimestamp()) {
                        return 1;
                    } else {
                        return -1;
                    }

                } else {
                    if (lhs.getUpdateTimestamp() == rhs.getUpdateTimestamp()) {
                        return 0;
                    } else if (lhs.getUpdateTimestamp() > rhs.getUpdateTimestamp()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });
    }

    public static void sortFormDataInfoOption(List<FormDataInfo> dataInfos, final int sortColumn, final CommonProtocol.CommonFormColumnItem formColumnItem) {
        Collections.sort(dataInfos, new Comparator<FormDataInfo>() {
            @Override
            public int compare(FormDataInfo lhs, FormDataInfo rhs) {
                // Records are ranked by where their value in sortColumn sits in the option list;
                // without a column item or options, all pairs compare equal and the order is kept.
                if (formColumnItem != null && formColumnItem.getOptionValuesCount() > 0) {

                    List<String> optionValues = formColumnItem.getOptionValuesList();

                    List<FormColumnValue> lColumnValues = lhs.getColumnValues();
                    List<FormColumnValue> rColumnValues = rhs.getColumnValues();

                    boolean isEmptyLeft = EmptyUtils.isEmpty(lColumnValues);
                    boolean isEmptyRight = EmptyUtils.isEmpty(rColumnValues);
                    // Records with no value list, or a list too short for sortColumn, move to the
                    // end; two such records compare equal.
                    if (isEmptyLeft && isEmptyRight) {
                        return 0;
                    }
                    if ((isEmptyLeft || lColumnValues.size() <= sortColumn) && (isEmptyRight || rColumnValues.size() <= sortColumn)) {
                        return 0;
                    }
                    if (isEmptyLeft || lColumnValues.size() <= sortColumn) {
                        return 1;
                    }
                    if (isEmptyRight || rColumnValues.size() <= sortColumn) {
                        return -1;
                    }

                    String lValue = lColumnValues.get(sortColumn).getValue();
                    String rValue = rColumnValues.get(sortColumn).getValue();

                    // Records whose value in the column is empty also go to the end.
                    boolean isEmptyLeftValue = StringUtils.isEmpty(lValue);
                    boolean isEmptyRightValue = StringUtils.isEmpty(rValue);

                    if (isEmptyLeftValue && isEmptyRightValue) {
                        return 0;
                    }
                    if (isEmptyLeftValue) {
                        return 1;
                    }
                    if (isEmptyRightValue) {
                        return -1;
                    }

                    // Same indexOf rule as sortFormGroupInfoOption: a value not in the options
                    // gets -1 and sorts ahead of every listed option.
                    return optionValues.indexOf(lValue) - optionValues.indexOf(rValue);
                }
                return 0;
            }
        });
    }

    public static ArrayList<FormGroupInfo> sortForm(FormGroupRule groupRule, List<FormGroupInfo> formGroupInfos, List<FormDataInfo> formDataInfos, final int specialColumn, FormSortRule formSortRule, int sortColumn, FormColumnItem formGroupColumnItem,
                                                    FormColumnItem formSortColumnItem, List<FormColumnItem> formColumnItems) {
        // Model-based overload. specialColumn selects the value that drives initial, same-value
        // and option grouping, and formColumnItems is indexed by it to learn that column's type.
        // After grouping, every group with records is sorted by formSortRule on sortColumn. The
        // returned list is new, but the records inside are the objects from formDataInfos.
        ArrayList<FormGroupInfo> lFormGroupInfos = new ArrayList<>();

        //分组
        if (groupRule == FormGroupRule.GroupRuleManual) {
            //手动分组
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            // Collects records whose group id matches no entry of formGroupInfos.
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());

            // Caches output groups by group id, so later records of a known group skip the linear
            // search through formGroupInfos.
            HashMap<Integer, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();

            for (final FormDataInfo lFormDataInfo : formDataInfos) {
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(lFormDataInfo.getFormGroupId());
                boolean isAdd = false;
                if (lFormGroupInfo == null) {
                    // For the first record of a group, scan formGroupInfos for a matching id and
                    // create a fresh FormGroupInfo copying id and name. Its data list is seeded
                    // with this record through an anonymous ArrayList subclass whose initializer
                    // adds it.
                    for (FormGroupInfo formGroupInfo : formGroupInfos) {
                        if (lFormDataInfo.getFormGroupId() == formGroupInfo.getFormGroupId()) {
                            //找到了分组
                            lFormGroupInfo = new FormGroupInfo(formGroupInfo.getFormGroupId());
                            lFormGroupInfo.setFormGroupName(formGroupInfo.getFormGroupName());
                            lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>() {
                                {
                                    add(lFormDataInfo);
                                }
                            });
                            lGroupInfoHashMap.put(lFormGroupInfo.getFormGroupId(), lFormGroupInfo);
                            isAdd = true;

                            break;
                        }
                    }
                } else {
                    isAdd = true;
                    lFormGroupInfo.getDataInfos().add(lFormDataInfo);
                }
                // isAdd stays false only when no entry of formGroupInfos carries the record's id.
                if (!isAdd) {
                    //加不上去，放到未分组中去
                    lFormGroupInfoManual.getDataInfos().add(lFormDataInfo);
                }
            }

            //到此，所有的数据项都针对分组做了分组

            //将未分组的数据项加上一个未分组

            for (FormGroupInfo formGroupInfo : formGroupInfos) {
                // Output follows the order of formGroupInfos, not record order. Groups that no
                // record matched are still listed with id and name, but their data list is not set
                // here.
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(formGroupInfo.getFormGroupId());
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(formGroupInfo.getFormGroupId());
                    lFormGroupInfo.setFormGroupName(formGroupInfo.getFormGroupName());
                }
                lFormGroupInfos.add(lFormGroupInfo);
            }

            // The leftover group gets id 0 and the name "未分组", and is put first, only when it
            // holds records.
            if (!EmptyUtils.isEmpty(lFormGroupInfoManual.getDataInfos())) {
                //要手动分组
                lFormGroupInfoManual.setFormGroupName("未分组");
                //将这个扔到第一个地方去
                lFormGroupInfos.add(0, lFormGroupInfoManual);
            }
        } else if (groupRule == FormGroupRule.GroupRuleInitial) {
            //按照首字母分组
            if (formDataInfos.size() <= 0) {
                // Empty input returns a single group with id 0 and no name or data list set, so
                // this branch always yields at least one group.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }

            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            // Group ids start at 1 because id 0 belongs to the "未填写" group for empty values; ids
            // follow the order in which letters are first seen.
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (FormDataInfo formDataInfo : formDataInfos) {

                // Records whose value list is too short for specialColumn are skipped and do not
                // appear in any group of the result.
                if (formDataInfo.getColumnValues().size() <= specialColumn) {
                    continue;
                }

                FormColumnValue lFormColumnValue = formDataInfo.getColumnValues().get(specialColumn);

                if (StringUtils.isEmpty(lFormColumnValue.getValue())) {
                    lFormGroupInfoManual.getDataInfos().add(formDataInfo);
                    continue;
                }

                // The group key is the string form of PinyinUtils.getLetter on the value, so
                // records whose values give the same letter share one group.
                String lGroupName = String.valueOf(PinyinUtils.getLetter(lFormColumnValue.getValue()));
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(lGroupName);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    lFormGroupInfo.setFormGroupName(lGroupName);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(formDataInfo);
                lGroupInfoHashMap.put(lGroupName, lFormGroupInfo);
            }
            // HashMap values come out in no fixed order, so the sort that follows sets the final
            // group order.
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());
            //按照英文进行排序
            sortFormGroupInfoName(lFormGroupInfos);

            // The "未填写" group is added after sorting, so it stays last and is only present when it
            // holds records.
            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }

        } else if (groupRule == FormGroupRule.GroupRuleSameValue) {
            //相同值分组
            if (formDataInfos.size() <= 0) {
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }


            // isNumber decides between numeric and pinyin ordering of the groups; it becomes true
            // as soon as the column is seen with the number type.
            boolean isNumber = false;
            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (FormDataInfo formDataInfo : formDataInfos) {

                if (formDataInfo.getColumnValues().size() <= specialColumn) {
                    continue;
                }

                FormColumnValue lFormColumnValue = formDataInfo.getColumnValues().get(specialColumn);

                String value = lFormColumnValue.getValue();

                String valueSort = null;

                // The type comes from the column definition at specialColumn, so formColumnItems
                // must have an entry at that index.
                FormColumnItem formColumnItem = formColumnItems.get(specialColumn);

                // For dates, the raw timestamp string is kept as valueSort, and the group key
                // becomes the text from DateUtils.getFormItemTime against the current time from
                // TimeManager. Timestamps that format to the same text share a group; a value that
                // is not a parseable long becomes null and the record goes to "未填写".
                if (formColumnItem.getType() == ColumnType.ColumnTypeDate) {
                    try {
                        valueSort = value;
                        long time = Long.parseLong(value);

                        //转换一下格式
                        value = DateUtils.getFormItemTime(time, TimeManager.getInstance().getCurrentTimestamp());
                    } catch (Exception e) {
                        value = null;
                    }
                }else {
                    if (formColumnItem.getType() == ColumnType.ColumnTypeNumber) {
                        isNumber = true;
                    }
                }

                if (StringUtils.isEmpty(value)) {
                    lFormGroupInfoManual.getDataInfos().add(formDataInfo);
                    continue;
                }

                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(value);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    // The sort value is non-null only for date groups, carrying the raw timestamp;
                    // the group sorts read getSortValue.
                    lFormGroupInfo.setSortValue(valueSort);
                    lFormGroupInfo.setFormGroupName(value);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(formDataInfo);
                lGroupInfoHashMap.put(value, lFormGroupInfo);
            }
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());

            // Number columns order groups through sortFormGroupInfoNumber; every other type orders
            // them by pinyin.
            if (isNumber) {
                //按照数值进行排序
                sortFormGroupInfoNumber(lFormGroupInfos);
            }else {
                //按照英文进行排序
                sortFormGroupInfoName(lFormGroupInfos);
            }

            // The "未填写" group is appended after sorting so it stays last.
            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }

        } else if (groupRule == FormGroupRule.GroupRuleOption) {
            //按选项分组
            if (formDataInfos.size() <= 0) {
                // Empty input yields one bare group with id 0, as in the other rule branches.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }

            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (FormDataInfo formDataInfo : formDataInfos) {

                // Too-short records are skipped here as well and end up in no group.
                if (formDataInfo.getColumnValues().size() <= specialColumn) {
                    continue;
                }

                FormColumnValue lFormColumnValue = formDataInfo.getColumnValues().get(specialColumn);

                String value = lFormColumnValue.getValue();

                if (StringUtils.isEmpty(value)) {
                    lFormGroupInfoManual.getDataInfos().add(formDataInfo);
                    continue;
                }

                // Each distinct non-empty value forms its own group, keyed by the exact value
                // text, with ids in first-seen order starting at 1.
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(value);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    lFormGroupInfo.setFormGroupName(value);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(formDataInfo);
                lGroupInfoHashMap.put(value, lFormGroupInfo);
            }
            // The groups are then ordered by the grouping column's option list, after
            // FormColumnItem.convert turns the model item into its protobuf form.
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());

            //按照排列的顺序进行排序
            sortFormGroupInfoOption(lFormGroupInfos, FormColumnItem.convert(formGroupColumnItem));

            // The "未填写" group goes last and only when it holds records.
            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }


        } else {
            //默认的就放到默认分组当中
            if (formDataInfos.size() <= 0) {
                // Any other rule, including null, puts every record into one group with id 0. That
                // group holds a new list, but the records are the same objects.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }
            FormGroupInfo lFormGroupInfo = new FormGroupInfo(0);
            lFormGroupInfo.setDataInfos(new ArrayList<>(formDataInfos));
            lFormGroupInfos.add(lFormGroupInfo);
        }

        // The list can be empty only in the manual branch, when formGroupInfos and formDataInfos
        // are both empty.
        if (lFormGroupInfos.isEmpty()) {
            return lFormGroupInfos;
        }

        // Each group is sorted on its own. formSortRule is mapped to the protobuf enum through
        // forNumber, which returns null for an unknown number; null matches no branch in
        // sortDataInfo, so the order is then left unchanged. Groups whose data EmptyUtils reports
        // empty are skipped.
        for (FormGroupInfo lFormGroupInfo : lFormGroupInfos) {
            if (EmptyUtils.isEmpty(lFormGroupInfo.getDataInfos())) {
                continue;
            }
            sortDataInfo(CommonProtocol.CommonFormSortRule.forNumber(formSortRule.getValue()), sortColumn, lFormGroupInfo.getDataInfos(), FormColumnItem.convert(formSortColumnItem));
        }

        return lFormGroupInfos;
    }

    public static ArrayList<FormGroupInfo> sortForm(CommonProtocol.CommonFormGroupRule groupRule, List<CommonProtocol.CommonFormGroupInfo> formGroupInfos, List<CommonProtocol.CommonFormDataInfo> formDataInfos, final int specialColumn, CommonProtocol.CommonFormSortRule formSortRule, int sortColumn, CommonProtocol.CommonFormColumnItem formGroupColumnItem,
                                                    CommonProtocol.CommonFormColumnItem formSortColumnItem) {
        // Protobuf overload with the same grouping and sorting flow. Each input message is turned
        // into a new FormDataInfo through convert at the moment it is placed in a group. The
        // column items are used as given, without conversion.
        ArrayList<FormGroupInfo> lFormGroupInfos = new ArrayList<>();

        //分组
        if (groupRule == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
            //手动分组
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());

            HashMap<Integer, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();

            // Each record is converted exactly once, in whichever of the three places below it
            // lands.
            for (final CommonProtocol.CommonFormDataInfo lFormDataInfo : formDataInfos) {
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(lFormDataInfo.getFormGroupId());
                boolean isAdd = false;
                if (lFormGroupInfo == null) {
                    for (CommonProtocol.CommonFormGroupInfo formGroupInfo : formGroupInfos) {
                        if (lFormDataInfo.getFormGroupId() == formGroupInfo.getFormGroupId()) {
                            //找到了分组
                            lFormGroupInfo = new FormGroupInfo(formGroupInfo.getFormGroupId());
                            lFormGroupInfo.setFormGroupName(formGroupInfo.getFormGroupName());
                            // The first record of a matched group is converted and added by the
                            // anonymous list's initializer, as in the model overload.
                            lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>() {
                                {
                                    add(new FormDataInfo().convert(lFormDataInfo));
                                }
                            });
                            lGroupInfoHashMap.put(lFormGroupInfo.getFormGroupId(), lFormGroupInfo);
                            isAdd = true;

                            break;
                        }
                    }
                } else {
                    isAdd = true;
                    lFormGroupInfo.getDataInfos().add(new FormDataInfo().convert(lFormDataInfo));
                }
                if (!isAdd) {
                    //加不上去，放到未分组中去
                    lFormGroupInfoManual.getDataInfos().add(new FormDataInfo().convert(lFormDataInfo));
                }
            }

            //到此，所有的数据项都针对分组做了分组

            //将未分组的数据项加上一个未分组

            for (CommonProtocol.CommonFormGroupInfo formGroupInfo : formGroupInfos) {
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(formGroupInfo.getFormGroupId());
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(formGroupInfo.getFormGroupId());
                    lFormGroupInfo.setFormGroupName(formGroupInfo.getFormGroupName());
                }
                lFormGroupInfos.add(lFormGroupInfo);
            }

            // The leftover group, named "未分组", goes first and only when it holds records.
            if (!EmptyUtils.isEmpty(lFormGroupInfoManual.getDataInfos())) {
                //要手动分组
                lFormGroupInfoManual.setFormGroupName("未分组");
                //将这个扔到第一个地方去
                lFormGroupInfos.add(0, lFormGroupInfoManual);
            }
        } else if (groupRule == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleInitial) {
            //按照首字母分组
            if (formDataInfos.size() <= 0) {
                // Empty input yields one bare group with id 0.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }

            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (CommonProtocol.CommonFormDataInfo formDataInfo : formDataInfos) {

                // getColumnValuesCount guards the indexed access below, so records without a value
                // at specialColumn are skipped rather than read.
                if (formDataInfo.getColumnValuesCount() <= specialColumn) {
                    continue;
                }

                CommonProtocol.CommonFormColumnValue lFormColumnValue = formDataInfo.getColumnValues(specialColumn);

                if (StringUtils.isEmpty(lFormColumnValue.getValue())) {
                    lFormGroupInfoManual.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                    continue;
                }

                // The group key is the string form of PinyinUtils.getLetter on the value; records
                // whose values give the same letter share a group.
                String lGroupName = String.valueOf(PinyinUtils.getLetter(lFormColumnValue.getValue()));
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(lGroupName);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    lFormGroupInfo.setFormGroupName(lGroupName);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                lGroupInfoHashMap.put(lGroupName, lFormGroupInfo);
            }
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());
            //按照英文进行排序
            sortFormGroupInfoName(lFormGroupInfos);

            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }

        } else if (groupRule == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleSameValue) {
            //相同值分组
            if (formDataInfos.size() <= 0) {
                // Empty input yields one bare group with id 0.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }

            boolean isNumber = false;
            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (CommonProtocol.CommonFormDataInfo formDataInfo : formDataInfos) {

                if (formDataInfo.getColumnValuesCount() <= specialColumn) {
                    continue;
                }

                CommonProtocol.CommonFormColumnValue lFormColumnValue = formDataInfo.getColumnValues(specialColumn);

                String value = lFormColumnValue.getValue();

                String valueSort = null;
                // Unlike the model overload, the type is read from each record's own column value.
                // isNumber therefore becomes true if any record's value in this column has the
                // number type.
                if (lFormColumnValue.getType() == CommonProtocol.CommonColumnType.CommonColumnTypeDate) {
                    try {
                        valueSort = value;
                        long time = Long.parseLong(value);

                        //转换一下格式
                        value = DateUtils.getFormItemTime(time, TimeManager.getInstance().getCurrentTimestamp());
                    } catch (Exception e) {
                        value = null;
                    }
                }else {
                    if (lFormColumnValue.getType() == CommonProtocol.CommonColumnType.CommonColumnTypeNumber) {
                        isNumber = true;
                    }
                }

                if (StringUtils.isEmpty(value)) {
                    lFormGroupInfoManual.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                    continue;
                }

                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(value);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    // The raw timestamp is kept as the sort value for date groups; it stays null
                    // for other types.
                    lFormGroupInfo.setSortValue(valueSort);
                    lFormGroupInfo.setFormGroupName(value);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                lGroupInfoHashMap.put(value, lFormGroupInfo);
            }
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());
            // Number columns order groups numerically by getSortValue; others order them by
            // pinyin.
            if (isNumber) {
                //按照数值进行排序
                sortFormGroupInfoNumber(lFormGroupInfos);
            }else {
                //按照英文进行排序
                sortFormGroupInfoName(lFormGroupInfos);
            }

            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }

        } else if (groupRule == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleOption) {
            //按选项分组
            if (formDataInfos.size() <= 0) {
                // Empty input yields one bare group with id 0.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }

            HashMap<String, FormGroupInfo> lGroupInfoHashMap = new HashMap<>();
            int lIndex = 1;
            FormGroupInfo lFormGroupInfoManual = new FormGroupInfo(0);
            lFormGroupInfoManual.setFormGroupName("未填写");
            lFormGroupInfoManual.setDataInfos(new ArrayList<FormDataInfo>());
            for (CommonProtocol.CommonFormDataInfo formDataInfo : formDataInfos) {

                if (formDataInfo.getColumnValuesCount() <= specialColumn) {
                    continue;
                }

                CommonProtocol.CommonFormColumnValue lFormColumnValue = formDataInfo.getColumnValues(specialColumn);

                String value = lFormColumnValue.getValue();

                if (StringUtils.isEmpty(value)) {
                    lFormGroupInfoManual.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                    continue;
                }

                // One group per distinct non-empty value, ids from 1 in first-seen order.
                FormGroupInfo lFormGroupInfo = lGroupInfoHashMap.get(value);
                if (lFormGroupInfo == null) {
                    lFormGroupInfo = new FormGroupInfo(lIndex);
                    lFormGroupInfo.setFormGroupName(value);
                    lFormGroupInfo.setDataInfos(new ArrayList<FormDataInfo>());
                    lIndex++;
                }
                lFormGroupInfo.getDataInfos().add(new FormDataInfo().convert(formDataInfo));
                lGroupInfoHashMap.put(value, lFormGroupInfo);
            }
            // Groups are then ordered by the option list of formGroupColumnItem, which is already
            // the protobuf type here.
            lFormGroupInfos.addAll(lGroupInfoHashMap.values());

            //按照排列的顺序进行排序
            sortFormGroupInfoOption(lFormGroupInfos, formGroupColumnItem);

            if (lFormGroupInfoManual.getDataInfos().size() > 0) {
                lFormGroupInfos.add(lFormGroupInfoManual);
            }


        } else {
            //默认的就放到默认分组当中
            if (formDataInfos.size() <= 0) {
                // Empty input yields one bare group with id 0.
                lFormGroupInfos.add(new FormGroupInfo(0));
                return lFormGroupInfos;
            }
            // Every message is converted into a new FormDataInfo, and all of them go into a single
            // group with id 0.
            List<FormDataInfo> dataInfos = new ArrayList<>();
            for (CommonProtocol.CommonFormDataInfo formDataInfo : formDataInfos) {
                dataInfos.add(new FormDataInfo().convert(formDataInfo));
            }

            FormGroupInfo lFormGroupInfo = new FormGroupInfo(0);
            lFormGroupInfo.setDataInfos(dataInfos);
            lFormGroupInfos.add(lFormGroupInfo);
        }

        if (lFormGroupInfos.isEmpty()) {
            return lFormGroupInfos;
        }

        for (FormGroupInfo lFormGroupInfo : lFormGroupInfos) {
            if (EmptyUtils.isEmpty(lFormGroupInfo.getDataInfos())) {
                continue;
            }
            // formSortRule is already a protobuf enum here, so it is passed through unchanged.
            sortDataInfo(formSortRule, sortColumn, lFormGroupInfo.getDataInfos(), formSortColumnItem);
        }

        return lFormGroupInfos;
    }

    public static void sortDataInfo(CommonProtocol.CommonFormSortRule formSortRule, int sortColumn, List<FormDataInfo> dataInfos, CommonProtocol.CommonFormColumnItem formSortColumnItem) {
        // Sorts dataInfos in place by formSortRule; the list must support removal through its
        // iterator. A null rule, or one not listed below, leaves the order unchanged.
        if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleManual) {
            //手动排序
            sortFormDataInfo(dataInfos);
        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleASC) {
            //升序
            List<FormDataInfo> lNullDataInfos = new ArrayList<>();

            // Records with an empty or missing value in sortColumn are moved out before sorting,
            // so they can be added after the valued records whatever the direction.
            Iterator<FormDataInfo> iterator = dataInfos.iterator();
            while (iterator.hasNext()) {
                FormDataInfo next = iterator.next();
                String lValue = null;
                if (next.getColumnValues() != null && next.getColumnValues().size() > sortColumn) {
                    lValue = next.getColumnValues().get(sortColumn).getValue();
                }
                if (!StringUtils.isEmpty(lValue)) {
                    continue;
                }
                lNullDataInfos.add(next);
                iterator.remove();
            }

            //按值排序
            sortFormDataInfoValue(dataInfos, sortColumn, formSortColumnItem);

            // Records without a value are appended in ascending creation time.
            if (!EmptyUtils.isEmpty(lNullDataInfos)) {
                //按照时间
                sortFormDataInfoTime(lNullDataInfos, true);
                dataInfos.addAll(lNullDataInfos);
            }


        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleDESC) {
            //降序
            List<FormDataInfo> lNullDataInfos = new ArrayList<>();

            // Same split as the ascending case: empty or missing values are set aside first.
            Iterator<FormDataInfo> iterator = dataInfos.iterator();
            while (iterator.hasNext()) {
                FormDataInfo next = iterator.next();
                String lValue = null;
                if (next.getColumnValues() != null && next.getColumnValues().size() > sortColumn) {
                    lValue = next.getColumnValues().get(sortColumn).getValue();
                }
                if (!StringUtils.isEmpty(lValue)) {
                    continue;
                }
                lNullDataInfos.add(next);
                iterator.remove();
            }

            //按值排序
            sortFormDataInfoValue(dataInfos, sortColumn, formSortColumnItem);

            // Reversing the ascending result gives descending order. Because the empty records
            // were removed first, they still end up last rather than first, and ties among valued
            // records also come out in reverse.
            Collections.reverse(dataInfos);

            if (!EmptyUtils.isEmpty(lNullDataInfos)) {
                //按照时间
                sortFormDataInfoTime(lNullDataInfos, true);
                // Empty-valued records still follow in ascending creation time, even in descending
                // mode.
                dataInfos.addAll(lNullDataInfos);
            }
        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleCreateTimestampASC) {
            //创建时间升序
            sortFormDataInfoTime(dataInfos, true);

        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleCreateTimestampDESC) {
            //创建时间降序
            sortFormDataInfoTime(dataInfos, true);

            // Descending creation time by reversal, so records with equal timestamps end up in the
            // reverse of their prior order.
            Collections.reverse(dataInfos);
        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleUpdateTimestampASC) {
            //更新时间升序
            sortFormDataInfoTime(dataInfos, false);
        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleUpdateTimestampDESC) {
            //更新时间降序
            sortFormDataInfoTime(dataInfos, false);

            // Descending update time by reversal, with the same effect on ties.
            Collections.reverse(dataInfos);

        } else if (formSortRule == CommonProtocol.CommonFormSortRule.CommonFormSortRuleOption) {
            //按照跟分组一样排序
            sortFormDataInfoOption(dataInfos, sortColumn, formSortColumnItem);
        }
    }


    /**
     * 群企业排序
     */
    public static void sortGroupCompany(List<GroupCompanyInfo> list) {

        // Compares companies and departments in one alphabetical order. Entries without a
        // department id keep their company-name pinyin.
        Collections.sort(list, new Comparator<GroupCompanyInfo>() {

            @Override
            public int compare(GroupCompanyInfo lhs, GroupCompanyInfo rhs) {
                String lPinyinFull = lhs.getCompanyNamePinyinFull();
                String rPinyinFull = rhs.getCompanyNamePinyinFull();
                // An entry whose department id is non-empty and not "0" is ranked by its
                // department-name pinyin instead of the company name.
                if (!StringUtils.isEmpty(lhs.getDepartmentId()) && !"0".equals(lhs.getDepartmentId())) {
                    //部门
                    lPinyinFull = lhs.getDepartmentNamePinyinFull();
                }

                if (!StringUtils.isEmpty(rhs.getDepartmentId()) && !"0".equals(rhs.getDepartmentId())) {
                    //部门
                    rPinyinFull = rhs.getDepartmentNamePinyinFull();
                }

                return getSortString(lPinyinFull, rPinyinFull);
            }
        });

    }

    public static void sortGroupCompanyList(List<GroupCompanyInfo.GroupCompanyInfoList> list) {

        Collections.sort(list, new Comparator<GroupCompanyInfo.GroupCompanyInfoList>() {
            @Override
            public int compare(GroupCompanyInfo.GroupCompanyInfoList lhs, GroupCompanyInfo.GroupCompanyInfoList rhs) {
                // Entries are ordered by company-name pinyin, with empty values last through
                // getSortString.
                String lPinyinFull = lhs.getCompanyPinyinFull();
                String rPinyinFull = rhs.getCompanyPinyinFull();

                return getSortString(lPinyinFull, rPinyinFull);
            }
        });

    }

    /**
     * 直播PPT排序
     */
    public static List<LivePpt> sortGroupPptItem(List<LivePpt> pptList, boolean showAll) {

        // Null or empty input returns a new empty list.
        if (EmptyUtils.isEmpty(pptList)) {
            return new ArrayList<>();
        }

        List<LivePpt> newpptList = new ArrayList<>();

        // With showAll false, only slides whose upload succeeded are kept. Either way a new list
        // is sorted, and pptList itself is not reordered.
        if (!showAll) {
            for (LivePpt item : pptList) {
                if (item.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                    newpptList.add(item);
                }
            }
        } else {
            newpptList.addAll(pptList);
        }

        Collections.sort(newpptList, new Comparator<LivePpt>() {

            @Override
            public int compare(LivePpt lhs, LivePpt rhs) {

                // Ranks slides by status: SUCCESS first, then UPLOADING, then any other status
                // such as FAIL, with ties broken by ascending getSortIndex. Example: a SUCCESS
                // slide with index 5 against an UPLOADING slide with index 1 returns -1, so the
                // uploaded slide goes first.
                if (lhs.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                    if (rhs.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        return lhs.getSortIndex() - rhs.getSortIndex();
                    } else {
                        return -1;
                    }
                } else if (lhs.getUploadStatus() == LivePpt.PptUploadStatus.UPLOADING) {
                    if (rhs.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        return 1;
                    } else if (rhs.getUploadStatus() == LivePpt.PptUploadStatus.FAIL) {
                        return -1;
                    } else {
                        return lhs.getSortIndex() - rhs.getSortIndex();
                    }
                } else {
                    // Here lhs has a status other than SUCCESS or UPLOADING, so it goes after
                    // both; against another such status, the sort index decides.
                    if (rhs.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        return 1;
                    } else if (rhs.getUploadStatus() == LivePpt.PptUploadStatus.UPLOADING) {
                        return 1;
                    } else {
                        return lhs.getSortIndex() - rhs.getSortIndex();
                    }
                }

            }
        });

        return newpptList;

    }

}
