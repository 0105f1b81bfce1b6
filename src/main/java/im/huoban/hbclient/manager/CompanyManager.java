/*
 * Keeps one shared, in-memory copy of every company, its members and its departments, and mirrors
 * each change into the three DAOs. init() must run first: it fetches the DAOs, fills the caches
 * from the database and builds each company's tree. release() empties the caches. addCompany
 * replaces all data for one company, creates contacts for members who have none, rebuilds the tree
 * and posts a CompanyEvent. getCompanyTree nests departments and members into a list that it
 * caches on the Company. parseDepartmentMemberCount sorts each level with CompanyStructureCompare
 * and counts the distinct members under each department.
 */
package im.huoban.hbclient.manager;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import im.huoban.hbclient.database.dao.CompanyDao;
import im.huoban.hbclient.database.dao.CompanyDepartmentDao;
import im.huoban.hbclient.database.dao.CompanyMemberDao;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CompanyManager {

    private static final String TAG = "CompanyManager";
    private static final CompanyManager sInstance = new CompanyManager();
    /**
     * Maps company id to the cached Company. isCompanyMember, isSdyCompanyMember and
     * getMemberInfoByUserId only walk these keys, so they ignore member maps for ids that are
     * missing here.
     */
    private final ConcurrentHashMap<String, Company> mCompanies = new ConcurrentHashMap<>();
    /**
     * Maps company id to a map from user id to member. A user appears at most once per company,
     * and a later member with the same user id replaces the earlier one.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, CompanyMember>> mCompanyMembers = new ConcurrentHashMap<>();
    /**
     * Maps company id to a map from department id to department. The department objects also hold
     * the child lists that getCompanyTree clears and refills.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompanyDepartment>> mCompanyDepartments = new ConcurrentHashMap<>();
    /**
     * The three DAOs stay null until init() and become null again after release(). Every method
     * that writes to the database therefore needs init() to have run first.
     */
    private CompanyDao mCompanyDao;
    private CompanyMemberDao mCompanyMemberDao;
    private CompanyDepartmentDao mCompanyDepartmentDao;

    private CompanyManager() {
    }

    public static CompanyManager getInstance() {
        return sInstance;
    }

    /**
     * Members and departments are loaded before companies. getCompanyTree reads both caches, and
     * it only works for a company already placed in mCompanies by setCompanyCache just before the
     * call.
     */
    public void init() {
        LogUtils.d(TAG, "init...");
        mCompanyDao = DBManager.getInstance().getDao(CompanyDao.class);
        mCompanyMemberDao = DBManager.getInstance().getDao(CompanyMemberDao.class);
        mCompanyDepartmentDao = DBManager.getInstance().getDao(CompanyDepartmentDao.class);

        List<CompanyMember> companyMembers = mCompanyMemberDao.selectAll();
        for (CompanyMember companyMember : companyMembers) {
            setCompanyMemberCache(companyMember);
        }

        List<CompanyDepartment> companyDepartments = mCompanyDepartmentDao.selectAll();
        for (CompanyDepartment companyDepartment : companyDepartments) {
            setCompanyDepartmentCache(companyDepartment);
        }

        List<Company> companies = mCompanyDao.selectAll();
        for (Company company : companies) {
            setCompanyCache(company);
            List<Object> companyTree = getCompanyTree(company.getCompanyId());
            company.setCompanyTree(companyTree);
        }

        LogUtils.d(TAG, "init mCompanies: " + mCompanies);
        LogUtils.d(TAG, "init mCompanyMembers: " + mCompanyMembers);
        LogUtils.d(TAG, "init mCompanyDepartments: " + mCompanyDepartments);
    }

    /**
     * After this call, init() must run again before any method that touches a DAO.
     */
    public void release() {
        LogUtils.d(TAG, "release...");
        mCompanies.clear();
        mCompanyMembers.clear();
        mCompanyDepartments.clear();
        mCompanyDao = null;
        mCompanyMemberDao = null;
        mCompanyDepartmentDao = null;
    }

    /**
     * ConcurrentHashMap throws on a null key, so a null id is answered with null here instead.
     */
    public Company getCompanyById(String companyId) {
        if (companyId == null) {
            return null;
        }
        return mCompanies.get(companyId);
    }

    /**
     * Returns a new list on each call. Adding to it or removing from it does not change the cache,
     * but its elements are the cached Company objects themselves.
     */
    public List<Company> getCompanies() {
        List<Company> companies = new ArrayList<>();
        companies.addAll(mCompanies.values());
        return companies;
    }

    /**
     * Returns an empty list, never null, when the company has no cached members.
     */
    public List<CompanyMember> getCompanyMembers(String companyId) {
        List<CompanyMember> companyMembers = new ArrayList<>();
        ConcurrentHashMap<Integer, CompanyMember> companyMemberConcurrentHashMap = mCompanyMembers.get(companyId);
        if (companyMemberConcurrentHashMap != null) {
            companyMembers.addAll(companyMemberConcurrentHashMap.values());
        }
        return companyMembers;
    }

    public List<CompanyDepartment> getCompanyDepartments(String companyId) {
        List<CompanyDepartment> companyDepartments = new ArrayList<>();
        ConcurrentHashMap<String, CompanyDepartment> companyDepartmentConcurrentHashMap = mCompanyDepartments.get(companyId);
        if (companyDepartmentConcurrentHashMap != null) {
            companyDepartments.addAll(companyDepartmentConcurrentHashMap.values());
        }
        return companyDepartments;
    }

    /**
     * Returns null when either the company or the user within it is not cached.
     */
    public CompanyMember getCompanyMember(String companyId, int userId) {
        ConcurrentHashMap<Integer, CompanyMember> companyMemberConcurrentHashMap = mCompanyMembers.get(companyId);
        if (companyMemberConcurrentHashMap != null) {
            return companyMemberConcurrentHashMap.get(userId);
        }
        return null;
    }

    public CompanyDepartment getCompanyDepartment(String companyId, String departmentId) {
        ConcurrentHashMap<String, CompanyDepartment> companyDepartmentConcurrentHashMap = mCompanyDepartments.get(companyId);
        if (companyDepartmentConcurrentHashMap != null) {
            return companyDepartmentConcurrentHashMap.get(departmentId);
        }
        return null;
    }

    /**
     * Collects the user's member record from every cached company, at most one per company. It
     * then orders the records by their company ids through PinyinUtils.sortPinyin.
     */
    public List<CompanyMember> getMemberInfoByUserId(int userId) {
        List<CompanyMember> companyMembers = new ArrayList<>();

        Set<String> keySet = mCompanies.keySet();
        for (String companyId : keySet) {
            Map<Integer, CompanyMember> memberMap = mCompanyMembers.get(companyId);
            if (memberMap == null) {
                continue;
            }

            if (memberMap.get(userId) != null) {
                companyMembers.add(memberMap.get(userId));
            }
        }

        Collections.sort(companyMembers, new Comparator<CompanyMember>() {
            @Override
            public int compare(CompanyMember one, CompanyMember two) {
                Company oneBelongCompany = CompanyManager.this.getCompanyById(one.getCompanyId());
                Company twoBelongCompany = CompanyManager.this.getCompanyById(two.getCompanyId());
                return PinyinUtils.sortPinyin(oneBelongCompany.getCompanyId(), twoBelongCompany.getCompanyId());
            }
        });

        return companyMembers;
    }

    /**
     * Returns the first record in the company-id order of getMemberInfoByUserId, or null when the
     * user belongs to no cached company.
     */
    public CompanyMember getOneMemberByUserId(int userId) {
        CompanyMember companyMember = null;

        List<CompanyMember> memberInfoList = getMemberInfoByUserId(userId);
        if (!EmptyUtils.isEmpty(memberInfoList)) {
            companyMember = memberInfoList.get(0);
        }

        return companyMember;
    }

    /**
     * Synchronized so that two replacements cannot interleave their cache and database steps. The
     * same lock also guards the check-then-put inside setCompanyMemberCache for these calls.
     */
    public synchronized void addCompany(final Company company, List<CompanyMember> companyMembers,
                                        List<CompanyDepartment> companyDepartments) {
        String companyId = company.getCompanyId();
        // The old entries are dropped first, so members or departments missing from the new lists
        // do not survive in the cache.
        mCompanies.remove(companyId);
        mCompanyMembers.remove(companyId);
        mCompanyDepartments.remove(companyId);

        List<Contact> addContacts = new ArrayList<>();
        // Contacts that already exist are left unchanged. Only users with no contact get a new
        // one, built from the member's fields, and all of these are added in a single batch.
        for (CompanyMember companyMember : companyMembers) {
            setCompanyMemberCache(companyMember);
            Contact contact = ContactManager.getInstance().getContact(companyMember.getUserId());
            if (contact == null) {
                contact = new Contact();
                contact.setUserId(companyMember.getUserId());
                contact.setName(companyMember.getMemberName());
                contact.setGender(companyMember.getGender());
                contact.setPhoneNumber(companyMember.getPhoneNumber());
                contact.setEmail(companyMember.getEmail());
                addContacts.add(contact);
            }
        }

        if (addContacts.size() > 0) {
            ContactManager.getInstance().addContact(addContacts);
        }

        for (CompanyDepartment companyDepartment : companyDepartments) {
            setCompanyDepartmentCache(companyDepartment);
        }

        // The company must be cached before getCompanyTree runs, because that method returns null
        // for an id it cannot find.
        setCompanyCache(company);

        // getCompanyTree returns any non-empty tree already on the Company. Clearing it forces a
        // rebuild from the new members and departments.
        company.setCompanyTree(null);
        List<Object> companyTree = getCompanyTree(companyId);
        company.setCompanyTree(companyTree);

        // Old member and department rows are deleted by company id before the insert, so rows
        // dropped from the new data disappear from the database too. The company row itself is
        // only inserted.
        mCompanyMemberDao.deleteByCompanyId(companyId);
        mCompanyDepartmentDao.deleteByCompanyId(companyId);

        mCompanyDao.insert(company);
        mCompanyMemberDao.insert(companyMembers);
        mCompanyDepartmentDao.insert(companyDepartments);

        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_COMPANY_INFO_CHANGE, companyId).post();
    }

    /**
     * A company that is not cached yet is always added. A cached one is replaced only when its
     * version differs from the incoming one, so an equal version skips the whole rewrite.
     */
    public void addCompanyCheckVersion(final Company company, List<CompanyMember> companyMembers,
                                       List<CompanyDepartment> companyDepartments) {
        Company current = getCompanyById(company.getCompanyId());
        if (current == null || current.getVersion() != company.getVersion()) {
            addCompany(company, companyMembers, companyDepartments);
        }
    }

    /**
     * Only companies already cached are updated; unknown ones are ignored. The cached tree is
     * copied onto the new object, so no rebuild is needed. Members and departments stay as they
     * are.
     */
    public void modifyCompanyBaseInfo(Company company) {
        if (company == null) {
            return;
        }

        Company curCompany = mCompanies.get(company.getCompanyId());
        if (curCompany == null) {
            return;
        }

        company.setCompanyTree(curCompany.getCompanyTree());
        mCompanies.put(company.getCompanyId(), company);
        mCompanyDao.insert(company);
        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_COMPANY_BASE_INFO_CHANGE, company.getCompanyId()).post();
    }

    /**
     * An unknown id removes nothing and posts no event.
     */
    public void removeCompany(String companyId) {
        Company company = getCompanyById(companyId);
        if (company == null) {
            return;
        }

        mCompanies.remove(companyId);
        mCompanyMembers.remove(companyId);
        mCompanyDepartments.remove(companyId);

        mCompanyDao.deleteById(companyId);
        mCompanyMemberDao.deleteByCompanyId(companyId);
        mCompanyDepartmentDao.deleteByCompanyId(companyId);

        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_COMPANY_INFO_CHANGE, companyId).post();
    }

    /**
     * Changes the caller's list: ids that are not cached are removed from it through the iterator,
     * so the list must allow removal. Example: for ["a", "z"] with only "a" cached, the list
     * becomes ["a"], and only "a" is passed to the three deletes. The posted event carries no
     * company id.
     */
    public void removeCompany(final List<String> companyIds) {
        if (EmptyUtils.isEmpty(companyIds)) {
            return;
        }
        for (Iterator<String> iterator = companyIds.iterator(); iterator.hasNext(); ) {
            String companyId = iterator.next();
            Company company = getCompanyById(companyId);
            if (company == null) {
                iterator.remove();
                continue;
            }

            mCompanies.remove(companyId);
            mCompanyMembers.remove(companyId);
            mCompanyDepartments.remove(companyId);
        }

        mCompanyDao.deleteById(companyIds);
        mCompanyMemberDao.deleteByCompanyId(companyIds);
        mCompanyDepartmentDao.deleteByCompanyId(companyIds);

        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_COMPANY_INFO_CHANGE).post();
    }

    /**
     * Returns early when the cache is empty. In that case the database tables are not cleared and
     * no event is posted.
     */
    public void removeAllCompanies() {
        if (EmptyUtils.isEmpty(mCompanies)) {
            return;
        }

        mCompanies.clear();
        mCompanyMembers.clear();
        mCompanyDepartments.clear();

        mCompanyDao.deleteAll();
        mCompanyMemberDao.deleteAll();
        mCompanyDepartmentDao.deleteAll();

        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_COMPANY_INFO_CHANGE).post();
    }

    /**
     * Returns true as soon as any cached company has a member with this user id.
     */
    public boolean isCompanyMember(int userId) {
        Set<String> keySet = mCompanies.keySet();
        for (String companyId : keySet) {
            ConcurrentHashMap<Integer, CompanyMember> concurrentHashMap = mCompanyMembers.get(companyId);
            if (concurrentHashMap == null) {
                continue;
            }

            if (concurrentHashMap.get(userId) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 用户是否是 id 为 "1" 的公司的成员
     *
     * @param userId 用户id
     */
    public boolean isSdyCompanyMember(int userId) {
        // Only the company whose id is "1" counts. The result is true only while that company is
        // in mCompanies and the user is in its member map.
        Set<String> keySet = mCompanies.keySet();
        for (String companyId : keySet) {
            ConcurrentHashMap<Integer, CompanyMember> concurrentHashMap = mCompanyMembers.get(companyId);
            if (concurrentHashMap == null) {
                continue;
            }
            CompanyMember companyMember = concurrentHashMap.get(userId);
            if (companyMember != null) {
                if (companyId.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts distinct user ids, so a user listed in both a department and its subdepartment is
     * counted once.
     */
    public int getDepartmentMemberCount(CompanyDepartment companyDepartment) {
        return getDepartmentMemberIds(companyDepartment).size();
    }

    /**
     * Walks the department's child lists recursively, and those lists are filled by
     * getCompanyTree. Children that are neither departments nor members are skipped.
     */
    public Set<Integer> getDepartmentMemberIds(CompanyDepartment companyDepartment) {
        Set<Integer> memberIds = new ArraySet<>();
        List<Object> childes = companyDepartment.getChildes();
        for (Object child : childes) {
            if (child instanceof CompanyDepartment) { // 子部门
                Set<Integer> childMemberIds = getDepartmentMemberIds((CompanyDepartment) child);
                memberIds.addAll(childMemberIds);
            } else if (child instanceof CompanyMember) { // 部门下面的成员
                CompanyMember companyMember = (CompanyMember) child;
                memberIds.add(companyMember.getUserId());
            }
        }
        return memberIds;
    }

    /**
     * Builds one path per department of the member and joins the paths with "/". For each
     * department it walks up through the parents, prefixing each level's name and adding "(主管)"
     * when the member leads that department. Example: member in C, where C's parent is B, B's
     * parent is A and A's parent is "0". Tracing the loop gives "C", then "B-C", and A ends the
     * walk, so the result is "B-C". If the member leads B, it is "B(主管)-C".
     */
    public String getManyDepartmentName(CompanyMember companyMember) {
        List<String> departmentIds = companyMember.getDepartmentIds();
        if (departmentIds == null || departmentIds.size() == 0) {
            return "";
        }
        StringBuilder departmentName = new StringBuilder();
        for (String departmentId : departmentIds) {
            String onePartmentParent = "";
            // departmentId is reused as the cursor. The walk stops when a department is not cached
            // or its parent is "0" or empty; that last department's name is not added, because the
            // break comes before the append.
            while (true) {
                CompanyDepartment companyDepartment = CompanyManager.getInstance()
                        .getCompanyDepartment(companyMember.getCompanyId(), departmentId);
                if (companyDepartment == null) {
                    break;
                }
                departmentId = companyDepartment.getParentDepartmentId();
                if ("0".equals(departmentId) || StringUtils.isEmpty(departmentId)) {
                    break;
                }

                String currentLevelStr;
                List<String> departmentLeaderIds = companyMember.getDepartmentLeaders();
                String difDepartmentId = companyDepartment.getDepartmentId();
                if (departmentLeaderIds.contains(difDepartmentId)) { // 部门主管
                    currentLevelStr = String.format("%s(主管)", companyDepartment.getDepartmentName());
                } else {
                    currentLevelStr = companyDepartment.getDepartmentName();
                }

                if (onePartmentParent.length() != 0) {
                    onePartmentParent = String.format("%s-%s", currentLevelStr, onePartmentParent);
                } else {
                    onePartmentParent = currentLevelStr;
                }
            }
            // Empty paths are skipped so that no stray "/" appears. For example, a department
            // whose parent is "0" yields an empty path.
            if (!StringUtils.isEmpty(onePartmentParent)) {
                if (departmentName.length() > 0) {
                    departmentName.append("/");
                }
                departmentName.append(onePartmentParent);
            }
        }
        return departmentName.toString();
    }

    /**
     * Returns null for an uncached company and returns the cached tree when it is non-empty.
     * Otherwise it builds the tree from the department and member caches.
     */
    public List<Object> getCompanyTree(String companyId) {
        Company company = getCompanyById(companyId);
        if (company == null) {
            return null;
        }

        if (!EmptyUtils.isEmpty(company.getCompanyTree())) {
            return company.getCompanyTree();
        }

        List<Object> companyTree = new ArrayList<>();

        ConcurrentHashMap<String, CompanyDepartment> companyDepartmentMap =
                mCompanyDepartments.get(companyId);
        // With no departments, the tree is a flat list of the company's members. This result is
        // not stored on the Company, so the next call builds it again.
        if (EmptyUtils.isEmpty(companyDepartmentMap)) {
            List<CompanyMember> companyMembers = getCompanyMembers(companyId);
            companyTree.addAll(companyMembers);
            return companyTree;
        }

        // Child lists live on the cached department objects and persist between builds. They are
        // emptied first so that a rebuild does not append duplicates.
        for (CompanyDepartment companyDepartment : companyDepartmentMap.values()) {
            List<Object> childes = companyDepartment.getChildes();
            childes.clear();
        }

        // 首先显示父级部门在其下面显示对应的子部门
        for (CompanyDepartment companyDepartment : companyDepartmentMap.values()) {
            // Departments with an empty parent id go to the top level. Departments whose parent id
            // is not in this company's map also go to the top level instead of being dropped.
            if (TextUtils.isEmpty(companyDepartment.getParentDepartmentId())) {
                companyTree.add(companyDepartment);
                continue;
            }

            CompanyDepartment parentDepartment = companyDepartmentMap.get(companyDepartment.getParentDepartmentId());
            if (parentDepartment != null) {
                List<Object> childes = parentDepartment.getChildes();
                childes.add(companyDepartment);
            } else {
                companyTree.add(companyDepartment);
            }
        }

        ConcurrentHashMap<Integer, CompanyMember> companyMemberMap =
                mCompanyMembers.get(companyId);
        // With no members, the tree is returned without sorting or member counts and is not stored
        // on the Company, so it is rebuilt on every call.
        if (EmptyUtils.isEmpty(companyMemberMap)) {
            if (!EmptyUtils.isEmpty(companyTree)) {
                Object root = companyTree.get(0);
                if (root instanceof CompanyDepartment) {
                    companyTree = ((CompanyDepartment) root).getChildes();
                }
            }
            return companyTree;
        }

        // A member with no department ids goes to the top level. A member listed in several
        // departments is added to each of them, and ids missing from the map are skipped.
        for (CompanyMember companyMember : companyMemberMap.values()) {
            if (EmptyUtils.isEmpty(companyMember.getDepartmentIds())) {
                companyTree.add(companyMember);
                continue;
            }
            for (String departmentId : companyMember.getDepartmentIds()) {
                CompanyDepartment current = companyDepartmentMap.get(departmentId);
                if (current != null) {
                    List<Object> childes = current.getChildes();
                    childes.add(companyMember);
                }
            }
        }

        // Only top-level departments are passed in here, but parseDepartmentMemberCount recurses,
        // so every nested level gets sorted and counted. The top-level list itself is not sorted.
        for (Object o : companyTree) {
            if (o instanceof CompanyDepartment) {
                parseDepartmentMemberCount((CompanyDepartment) o);
            }
        }

        // Departments are added before members, so the first entry is a department whenever any
        // department is top-level. The returned list is then that department's children, and other
        // top-level entries are not in it. Example: a top level of [A, u2], where A holds B,
        // returns [B].
        if (!EmptyUtils.isEmpty(companyTree)) {
            // 在组织树首位是一个部门时，直接显示其下的子节点
            Object root = companyTree.get(0);
            if (root instanceof CompanyDepartment) {
                companyTree = ((CompanyDepartment) root).getChildes();
            }
        }

        // Stored so that later calls reuse it until addCompany clears it.
        company.setCompanyTree(companyTree);

        return companyTree;
    }

    /**
     * Changes the cached company's star set in place, saves that set, and posts an event without a
     * company id. An unknown company is ignored.
     */
    public void setDepartmentStar(String companyId, String departmentId, boolean star) {
        Company company = mCompanies.get(companyId);
        if (company == null) {
            return;
        }

        if (star) {
            company.getStarDepartmentIds().add(departmentId);
        } else {
            company.getStarDepartmentIds().remove(departmentId);
        }

        mCompanyDao.updateStarDepartmentIds(company);
        CompanyEvent.getCompanyEvent(CompanyEvent.EVENT_DEPARTMENT_STAR_CHANGE).post();
    }

    /**
     * Sorts a department's children, sets its member number, and returns the distinct user ids
     * found beneath it. Example: if A holds member 5 and department B, and B holds members 5 and
     * 7, then B gets 2 and A also gets 2, because 5 is counted once.
     */
    private Set<Integer> parseDepartmentMemberCount(CompanyDepartment companyDepartment) {
        Set<Integer> memberSet = new ArraySet<>();
        if (EmptyUtils.isEmpty(companyDepartment.getChildes())) {
            companyDepartment.setMemberNumber(0);
            return memberSet;
        }

        // Passing this department's id lets compareMember use each member's order within this
        // particular department.
        Collections.sort(companyDepartment.getChildes(), new CompanyStructureCompare(companyDepartment.getDepartmentId()));

        for (Object o : companyDepartment.getChildes()) {
            if (o instanceof CompanyMember) {
                CompanyMember companyMember = (CompanyMember) o;
                memberSet.add(companyMember.getUserId());
            } else if (o instanceof CompanyDepartment) {
                Set<Integer> childSet = parseDepartmentMemberCount((CompanyDepartment) o);
                memberSet.addAll(childSet);
            }
        }

        companyDepartment.setMemberNumber(memberSet.size());
        return memberSet;
    }

    private void setCompanyCache(Company company) {
        if (company == null) {
            return;
        }
        mCompanies.put(company.getCompanyId(), company);
    }

    /**
     * Creates the company's inner map when its first member arrives. The inner map is keyed by
     * user id, so a duplicate user replaces the stored one.
     */
    private void setCompanyMemberCache(CompanyMember companyMember) {
        if (companyMember == null) {
            return;
        }
        String companyId = companyMember.getCompanyId();
        ConcurrentHashMap<Integer, CompanyMember> companyMemberConcurrentHashMap = mCompanyMembers.get(companyId);
        if (companyMemberConcurrentHashMap == null) {
            companyMemberConcurrentHashMap = new ConcurrentHashMap<>();
            mCompanyMembers.put(companyId, companyMemberConcurrentHashMap);
        }
        companyMemberConcurrentHashMap.put(companyMember.getUserId(), companyMember);
    }

    /**
     * Works the same way as setCompanyMemberCache, but the inner map is keyed by department id.
     */
    private void setCompanyDepartmentCache(CompanyDepartment companyDepartment) {
        if (companyDepartment == null) {
            return;
        }
        String companyId = companyDepartment.getCompanyId();
        ConcurrentHashMap<String, CompanyDepartment> companyDepartmentConcurrentHashMap = mCompanyDepartments.get(companyId);
        if (companyDepartmentConcurrentHashMap == null) {
            companyDepartmentConcurrentHashMap = new ConcurrentHashMap<>();
            mCompanyDepartments.put(companyId, companyDepartmentConcurrentHashMap);
        }
        companyDepartmentConcurrentHashMap.put(companyDepartment.getDepartmentId(), companyDepartment);
    }

    /**
     * Orders the mixed children of one department. Whether members or departments come first
     * depends on an AppManager setting. Members are then ordered by their position in the parent
     * department, and departments by their own order id.
     */
    private static class CompanyStructureCompare implements Comparator<Object> {

        private final String parentDepartId;

        public CompanyStructureCompare(String parentDepartId) {
            this.parentDepartId = parentDepartId;
        }

        @Override
        public int compare(Object oneObject, Object twoObject) {
            // When this setting is on, members sort before departments. Otherwise departments sort
            // first.
            if (AppManager.getInstance().isCompanyMemberSortTop()) {
                if (oneObject instanceof CompanyMember) {
                    if (twoObject instanceof CompanyDepartment) {
                        return -1;
                    } else if (twoObject instanceof CompanyMember) {
                        return compareMember((CompanyMember) oneObject, (CompanyMember) twoObject);
                    } else {
                        return 1;
                    }
                } else if (oneObject instanceof CompanyDepartment) {
                    if (twoObject instanceof CompanyMember) {
                        return 1;
                    } else if (twoObject instanceof CompanyDepartment) {
                        return compareDepartment((CompanyDepartment) oneObject, (CompanyDepartment) twoObject);
                    } else {
                        return -1;
                    }
                } else if (twoObject instanceof CompanyDepartment || twoObject instanceof CompanyMember) {
                    return 1;
                }
            } else {
                if (oneObject instanceof CompanyMember) {
                    if (twoObject instanceof CompanyDepartment) {
                        return 1;
                    } else if (twoObject instanceof CompanyMember) {
                        return compareMember((CompanyMember) oneObject, (CompanyMember) twoObject);
                    } else {
                        return -1;
                    }
                } else if (oneObject instanceof CompanyDepartment) {
                    if (twoObject instanceof CompanyMember) {
                        return -1;
                    } else if (twoObject instanceof CompanyDepartment) {
                        return compareDepartment((CompanyDepartment) oneObject, (CompanyDepartment) twoObject);
                    } else {
                        return 1;
                    }
                } else if (twoObject instanceof CompanyDepartment || twoObject instanceof CompanyMember) {
                    return 1;
                }
            }

            return 0;
        }

        /**
         * Without a parent id, members are ordered by full pinyin. Otherwise each member's order
         * is the order id at the same index as parentDepartId in its department list, used only
         * when both lists have the same size; -1 means no order. Ordered members come before
         * unordered ones. Two ordered members sort by ascending order and then by pinyin. Example:
         * orders 3 and 1 give 3 - 1 = 2, so the second member comes first.
         */
        private int compareMember(CompanyMember one, CompanyMember two) {
            if (TextUtils.isEmpty(parentDepartId)) {
                return PinyinUtils.sortPinyin(one.getPinyinFull(), two.getPinyinFull());
            }

            int onePriorityIndex = -1;
            if (!EmptyUtils.isEmpty(one.getOrderIds()) && !EmptyUtils.isEmpty(one.getDepartmentIds())
                    && one.getOrderIds().size() == one.getDepartmentIds().size()) {
                for (int i = 0; i < one.getDepartmentIds().size(); ++i) {
                    if (StringUtils.isEquals(one.getDepartmentIds().get(i), parentDepartId)) {
                        onePriorityIndex = one.getOrderIds().get(i);
                        break;
                    }
                }
            }

            int twoPriorityIndex = -1;
            if (!EmptyUtils.isEmpty(two.getOrderIds()) && !EmptyUtils.isEmpty(two.getDepartmentIds())
                    && two.getOrderIds().size() == two.getDepartmentIds().size()) {
                for (int j = 0; j < two.getDepartmentIds().size(); ++j) {
                    if (StringUtils.isEquals(two.getDepartmentIds().get(j), parentDepartId)) {
                        twoPriorityIndex = two.getOrderIds().get(j);
                        break;
                    }
                }
            }

            if (onePriorityIndex != -1 && twoPriorityIndex != -1) {
                if (onePriorityIndex != twoPriorityIndex) {
                    return onePriorityIndex - twoPriorityIndex;
                }
                else {
                    return PinyinUtils.sortPinyin(one.getPinyinFull(), two.getPinyinFull());
                }
            } else if (onePriorityIndex == -1 && twoPriorityIndex == -1) {
                return PinyinUtils.sortPinyin(one.getPinyinFull(), two.getPinyinFull());
            } else if (onePriorityIndex == -1) {
                return 1;
            } else {
                return -1;
            }
        }

        /**
         * Sorts by ascending order id, with ties broken by pinyin. Example: order ids 2 and 5 give
         * -3, so the first department stays ahead.
         */
        private int compareDepartment(CompanyDepartment one, CompanyDepartment two) {
            if (one.getOrderId() != two.getOrderId()) {
                return one.getOrderId() - two.getOrderId();
            } else {
                return PinyinUtils.sortPinyin(one.getPinyinFull(), two.getPinyinFull());
            }
        }

    }

}
