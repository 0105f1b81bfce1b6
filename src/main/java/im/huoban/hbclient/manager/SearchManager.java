/*
 * Runs keyword searches over data already held by other managers: friends, groups, group members,
 * group company entries, service accounts, channels, company members and departments. It also
 * keeps four recent-selection histories. Plain text fields are matched case-sensitively with
 * contains. Pinyin fields are matched with the keyword upper-cased and passed to
 * StringUtils.indexOf, where any non-null result counts as a hit. The list searches build a fresh
 * list, stop once maxCount hits are collected, and return an empty list for an empty keyword or a
 * non-positive limit. Message searches hand off to MessageSearchDao and answer through callbacks.
 * Each history is stored in UserSharedPreferences as underscore-joined ids, and every add rebuilds
 * the list from the matching getter before writing it back.
 */
package im.huoban.hbclient.manager;

import android.text.TextUtils;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.dao.MessageSearchDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchManager {
	private static final String TAG = "SearchManager";

	/**
	 * Cap shared by all four histories. Each add method prepends the new entry and then drops the
	 * last entry when the list grows past this value, so at most this many ids are ever written.
	 */
	private static final int MAX_HISTORY_COUNT = 10;

	/**
	 * Created eagerly and reachable only through getInstance, because the constructor is private.
	 * The class has no mutable fields of its own; all state lives in the other managers and in
	 * UserSharedPreferences.
	 */
	private static SearchManager sInstance = new SearchManager();

	public static SearchManager getInstance() {
		return sInstance;
	}

	private SearchManager() {
		super();
	}

	/**
	 * 查找好友 APP范围内匹配 addressBook == true 从通讯录范围内匹配 addressBook == false 从通讯录+非通讯录范围内匹配
	 */
	public List<Object> searchFriend(String keyword, boolean addressBook,
			int maxCount) {
		// The result is always a new list, so callers may modify it freely. When the keyword is
		// empty or maxCount is zero or negative, the loop never runs and the empty list is
		// returned.
		List<Object> data = new ArrayList<Object>();
		if (!TextUtils.isEmpty(keyword) && maxCount > 0) {
			List<Contact> contacts;
			if (addressBook) {
				contacts = ContactManager.getInstance().getAddressBooks();
			} else {
				contacts = ContactManager.getInstance().getAllFriends();
			}
			// The upper-cased copy is used only for the pinyin lookups. For example, keyword "zs"
			// is compared as "ZS" against the pinyin initials, while name, alias, email, phone and
			// account use the keyword unchanged. An email hit is ignored when the keyword is
			// exactly "@" or "." because those characters appear in almost every address. An
			// account hit is ignored for system accounts. A contact that misses the first test can
			// still match on alias, name or their pinyin in the else branch.
			String keywordUpper = keyword.toUpperCase();
			for (Contact contact : contacts) {
				if ((contact.getEmail().contains(keyword)
						&& !keyword.equalsIgnoreCase("@") && !keyword
							.equalsIgnoreCase("."))
						|| contact.getPhoneNumber().contains(keyword)
						|| (contact.getAccount().contains(keyword) && !contact
								.isSystemAccount())) {
					// 查找内容包括：email，phone，userCode
					data.add(contact);
				} else if (contact.getAlias().contains(keyword)
						|| contact.getName().contains(keyword)
						|| null != StringUtils.indexOf(
								contact.getAliasPinyinInitial(), keywordUpper,
								(char) 0)
						|| null != StringUtils.indexOf(
								contact.getAliasPinyinFull(), keywordUpper,
								(char) 0)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinInitial(), keywordUpper,
								(char) 0)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinFull(), keywordUpper,
								(char) 0)) {
					// 查找内容包括：备注，备注首字母、全拼，名称，名称首字母、全拼
					data.add(contact);
				}
				// Checked after every contact, so the list never exceeds maxCount. With maxCount
				// 3, the scan stops right after the third hit.
				if (data.size() >= maxCount) {
					break;
				}
			}
		}
		return data;
	}

	/**
	 * 查找群组(动态群列表)
	 *
	 * @param keyword
	 *            查找关键字
	 * @param maxCount
	 *            最多显示数量
	 * @param includeGroupCompanyInfo_MemberOfGroup
	 *            是否查找每个群的全部匹配成员及共同企业；为false时，只对群本身不匹配的群查找一个匹配成员，没有则查找一个共同企业。群结果优先，其余结果补足到最多显示数量
	 */
	public List<Object> searchGroup(String keyword, int maxCount,
			boolean includeGroupCompanyInfo_MemberOfGroup) {
		// 出错情况
		if (TextUtils.isEmpty(keyword) || maxCount <= 0) {
			// Returns before any group is loaded, so an empty keyword costs nothing.
			return new ArrayList<Object>();
		}

		List<Object> groupObjectList = new ArrayList<Object>();
		List<Group> doingGroups = GroupManager.getInstance().getValidGroups(
				true);

		String upper = keyword.toUpperCase();

		// 多出数据预存，主要用于群内成员搜索结果预存
		List<Object> memberObjectList_MemberOfGroup = new ArrayList<Object>();
		// Matching groups go into groupObjectList. Member and company-entry hits are parked in the
		// side list, so they can only fill whatever room the groups leave over.
		for (int i = 0; i < doingGroups.size(); i++) {
			boolean added = false;

			Group doingGroup = doingGroups.get(i);
			// 查询某个群下面是否符合条件
			if (doingGroup.getGroupName().contains(keyword)
					|| null != StringUtils.indexOf(
							doingGroup.getPinyinInitial(), upper, (char) 0)
					|| null != StringUtils.indexOf(doingGroup.getPinyinFull(),
							upper, (char) 0)) {
				added = true;
				groupObjectList.add(doingGroup);
			}

			// 如果还需要搜索群内成员的情况
			if (includeGroupCompanyInfo_MemberOfGroup) {
				// Full mode collects every matching member of each group, whether or not the group
				// itself matched. The limit passed is Integer.MAX_VALUE, and owner, self and
				// friend contact details are all included. All matching company entries for the
				// group are collected as well.
				List<Object> members = SearchManager.getInstance()
						.searchGroupMember(keyword, doingGroup.getGroupId(),
								Integer.MAX_VALUE, true, true, true);

				if (members != null && members.size() > 0) {
					// 群内成员有匹配
					memberObjectList_MemberOfGroup.addAll(members);
				}

				List<Object> groupCompanyInfos = SearchManager.getInstance()
						.searchGroupCompanyInfos(keyword, doingGroup.getGroupId());
				if (groupCompanyInfos != null && groupCompanyInfos.size() > 0) {
					memberObjectList_MemberOfGroup.addAll(groupCompanyInfos);
				}
			} else {
				// 群本身没有匹配时，只搜索一项群内成员或共同企业
				if (added == false) {
					// Compact mode only looks inside groups whose own name did not match. It takes
					// at most one matching member (limit 1). Only when no member matches does it
					// fall back to the first matching company entry, which the null check detects.
					List<Object> members = SearchManager.getInstance()
							.searchGroupMember(keyword, doingGroup.getGroupId(),
									1, true, true, true);
					if (members != null && members.size() > 0) {
						// 群内成员有匹配
						memberObjectList_MemberOfGroup.addAll(members);
					} else {
						GroupCompanyInfo groupCompanyInfo = SearchManager
								.getInstance().searchGroupCompanyInfo(keyword,
										doingGroup.getGroupId());
						if (groupCompanyInfo != null) {
							// 共同企业有匹配
							memberObjectList_MemberOfGroup
									.add(groupCompanyInfo);
						}
					}
				}
			}

			// 已经找到所需数量，直接返回搜索结果
			if (groupObjectList.size() >= maxCount) {
				// Once the groups alone fill the limit, the function returns right away and
				// discards the side list. Because of this early return, groupObjectList is always
				// shorter than maxCount once the loop finishes.
				return groupObjectList;
			}
		}

		// 超出所需数量时，只补足剩余数量的成员结果
		if ((groupObjectList.size() + memberObjectList_MemberOfGroup.size()) > maxCount) {
			// Only enough side entries are added to reach the limit. For example, with maxCount 5,
			// three matched groups and four side entries, subList(0, 2) adds two entries and the
			// total is 5. The early return keeps the end index positive.
			groupObjectList
					.addAll(memberObjectList_MemberOfGroup.subList(0,
							maxCount - groupObjectList.size()));
		} else {
			groupObjectList.addAll(memberObjectList_MemberOfGroup);
		}

		return groupObjectList;
	}

	/**
	 * 查找群组
	 */
	public List<Object> searchGroupNotMember(String keyword, int maxCount) {
		// Uses the same group-name and pinyin test as searchGroup, but never looks at members or
		// company entries. Hits keep the order returned by getValidGroups.
		List<Object> groupObjectList = new ArrayList<Object>();

		// 出错情况
		if (TextUtils.isEmpty(keyword) || maxCount <= 0) {
			return groupObjectList;
		}

		List<Group> doingGroups = GroupManager.getInstance().getValidGroups(
				true);

		String upper = keyword.toUpperCase();

		for (int i = 0; i < doingGroups.size(); i++) {
			Group doingGroup = doingGroups.get(i);
			// 查询某个群下面是否符合条件
			if (doingGroup.getGroupName().contains(keyword)
					|| null != StringUtils.indexOf(
							doingGroup.getPinyinInitial(), upper, (char) 0)
					|| null != StringUtils.indexOf(doingGroup.getPinyinFull(),
							upper, (char) 0)) {
				groupObjectList.add(doingGroup);
			}

			// 已经找到所需数量，直接返回搜索结果
			if (groupObjectList.size() >= maxCount) {
				return groupObjectList;
			}
		}

		return groupObjectList;
	}

	/**
	 * 根据关键词 查找群组内匹配的群员
	 *
	 * @param memberList
	 *            没有按keyword过滤的成员列表
	 * @param considerMemberContactInfo
	 *            是否要判断成员的联系信息
	 */
	public List<Object> searchGroupMember(String keyword, List<?> memberList,
			boolean considerMemberContactInfo) {
		// 复制一份再遍历
		List<?> tmpList = new ArrayList<Object>(memberList);

		// Entries that are not GroupMember are skipped, so the result holds only GroupMember
		// objects, in input order and with no count limit. The else-if chain adds each member at
		// most once.
		List<Object> groupMemberObjectList = new ArrayList<Object>();

		String upper = keyword.toUpperCase();

		for (Object object : tmpList) {
			// 如果是群员，则判断该群员
			if (object instanceof GroupMember) {
				GroupMember groupMember = (GroupMember) object;
				// This lookup drives the matching tiers. If the member is a friend, their contact
				// details (phone, email, account) are tried first, but only when
				// considerMemberContactInfo is set. Next comes the friend's name or alias with
				// pinyin. Last comes the member's own display name or alias with pinyin. A member
				// who is not a friend reaches only the last tier.
				Contact contact = ContactManager.getInstance().getFriend(
						groupMember.getUserId());

				// 群成员是好友时，按好友的联系信息匹配
				if (contact != null
						&& considerMemberContactInfo
						&& (contact.getPhoneNumber().contains(keyword)
								|| (contact.getEmail().contains(keyword)
										&& !keyword.equalsIgnoreCase("@") && !keyword
											.equalsIgnoreCase(".")) || contact
								.getAccount().contains(keyword))) {
					groupMemberObjectList.add(groupMember);

				}
				// 群成员是好友的情况
				else if (contact != null
						&& (contact.getName().contains(keyword)
								|| null != StringUtils.indexOf(
										contact.getNamePinyinInitial(), upper,
										(char) 0)
								|| null != StringUtils.indexOf(
										contact.getNamePinyinFull(), upper,
										(char) 0)
								|| contact.getAlias().contains(keyword)
								|| null != StringUtils.indexOf(
										contact.getAliasPinyinInitial(), upper,
										(char) 0)
								|| null != StringUtils.indexOf(
										contact.getAliasPinyinFull(), upper,
										(char) 0))) {
					groupMemberObjectList.add(groupMember);
				}
				// 按群成员自身的名称、备注匹配
				else if (groupMember.getDisplayName().contains(keyword)
						|| null != StringUtils.indexOf(
								groupMember.getDisplayNamePinyinInitial(),
								upper, (char) 0)
						|| null != StringUtils.indexOf(
								groupMember.getDisplayNamePinyinFull(), upper,
								(char) 0)
						|| groupMember.getAlias().contains(keyword)
						|| null != StringUtils.indexOf(
								groupMember.getAliasPinyinInitial(), upper,
								(char) 0)
						|| null != StringUtils.indexOf(
								groupMember.getAliasPinyinFull(), upper,
								(char) 0)) {
					groupMemberObjectList.add(groupMember);
				}
			}
		}

		return groupMemberObjectList;
	}

	/**
	 * 查找群内成员
	 *
	 * @param considerMemberContactInfo
	 *            是否要判断成员的联系信息
	 */
	public List<Object> searchGroupMember(String key, int groupId,
			int maxCount, boolean includeOwner, boolean includeSelf,
			boolean considerMemberContactInfo) {
		List<Object> members = new ArrayList<Object>();

		GroupManager groupManager = GroupManager.getInstance();
		String upper = key.toUpperCase();

		// Unlike the list overload, this one loads the group's members itself and applies the
		// owner and self filters before matching. Skipped members do not count toward maxCount.
		for (GroupMember groupMember : groupManager
				.getNormalMembers(groupId)) {

			// 不包括创建者并且当前成员是创建者,直接过滤到
			if (!includeOwner && groupMember.isOwner()) {
				continue;
			}
			// 不包括自己并且当前成员是自己,直接过滤掉
			if (!includeSelf
					&& groupMember.getUserId() == Account.getInstance()
							.getUserId()) {
				continue;
			}

			Contact contact = ContactManager.getInstance().getFriend(
					groupMember.getUserId());

			// 群成员是好友时，按好友的联系信息匹配
			if (considerMemberContactInfo
					&& contact != null
					&& (contact.getPhoneNumber().contains(key)
							|| (contact.getEmail().contains(key)
									&& !key.equalsIgnoreCase("@") && !key
										.equalsIgnoreCase(".")) || contact
							.getAccount().contains(key))) {
				members.add(groupMember);
			}
			// 群成员是好友的情况
			else if (contact != null
					&& (contact.getName().contains(key)
							|| null != StringUtils.indexOf(
									contact.getNamePinyinInitial(), upper,
									(char) 0)
							|| null != StringUtils.indexOf(
									contact.getNamePinyinFull(), upper,
									(char) 0)
							|| contact.getAlias().contains(key)
							|| null != StringUtils.indexOf(
									contact.getAliasPinyinInitial(), upper,
									(char) 0)
							|| null != StringUtils.indexOf(
									contact.getAliasPinyinFull(), upper,
									(char) 0))) {
				members.add(groupMember);
			}
			// 按群成员自身的名称、备注匹配
			else if (groupMember.getDisplayName().contains(key)
					|| null != StringUtils.indexOf(
							groupMember.getDisplayNamePinyinInitial(), upper,
							(char) 0)
					|| null != StringUtils.indexOf(
							groupMember.getDisplayNamePinyinFull(), upper,
							(char) 0)
					|| groupMember.getAlias().contains(key)
					|| null != StringUtils.indexOf(
							groupMember.getAliasPinyinInitial(), upper,
							(char) 0)
					|| null != StringUtils.indexOf(
							groupMember.getAliasPinyinFull(), upper, (char) 0)) {
				members.add(groupMember);
			}

			// Checked after each member that passes the filters. When searchGroup passes 1, the
			// loop ends at the first match.
			if ((members.size() >= maxCount)) {
				break;
			}
		}
		return members;
	}

	/**
	 * Returns every matching company entry of the group, with no limit. The caller appends them to
	 * its side list.
	 */
	public List<Object> searchGroupCompanyInfos(String key, int groupId) {
		List<Object> groupCompanyInfos = new ArrayList<Object>();

		List<GroupCompanyInfo> allGroupCompanyInfo = GroupManager.getInstance()
				.getGroupCompanyInfo(groupId);
		String upper = key.toUpperCase();
		for (GroupCompanyInfo groupCompanyInfo : allGroupCompanyInfo) {
			String keywordContext = "";
			String keywordPinyinInitial = "";
			String keywordPinyinFull = "";
			// Picks which name to test for each entry. A department id such as "12" selects the
			// department name and its pinyin. An empty id or "0" selects the company name and its
			// pinyin instead.
			if (!StringUtils.isEmpty(groupCompanyInfo.getDepartmentId())
					&& !"0".equals(groupCompanyInfo.getDepartmentId())) {
				keywordContext = groupCompanyInfo.getDepartmentName();
				keywordPinyinFull = groupCompanyInfo
						.getDepartmentNamePinyinFull();
				keywordPinyinInitial = groupCompanyInfo
						.getDepartmentNamePinyinInitial();

			} else {
				keywordContext = groupCompanyInfo.getCompanyName();
				keywordPinyinFull = groupCompanyInfo.getCompanyNamePinyinFull();
				keywordPinyinInitial = groupCompanyInfo
						.getCompanyNamePinyinInitial();
			}
			if (keywordContext.contains(key)
					|| null != StringUtils.indexOf(keywordPinyinInitial, upper,
							(char) 0)
					|| null != StringUtils.indexOf(keywordPinyinFull, upper,
							(char) 0)) {
				groupCompanyInfos.add(groupCompanyInfo);
			}
		}
		return groupCompanyInfos;
	}

	/**
	 * Uses the same department-or-company selection as searchGroupCompanyInfos, but returns the
	 * first hit. It returns null when nothing matches, and searchGroup relies on that null to mean
	 * no match.
	 */
	public GroupCompanyInfo searchGroupCompanyInfo(String key, int groupId) {
		List<GroupCompanyInfo> allGroupCompanyInfo = GroupManager.getInstance()
				.getGroupCompanyInfo(groupId);
		String upper = key.toUpperCase();
		for (GroupCompanyInfo groupCompanyInfo : allGroupCompanyInfo) {
			String keywordContext = "";
			String keywordPinyinInitial = "";
			String keywordPinyinFull = "";
			if (!StringUtils.isEmpty(groupCompanyInfo.getDepartmentId())
					&& !"0".equals(groupCompanyInfo.getDepartmentId())) {
				keywordContext = groupCompanyInfo.getDepartmentName();
				keywordPinyinFull = groupCompanyInfo
						.getDepartmentNamePinyinFull();
				keywordPinyinInitial = groupCompanyInfo
						.getDepartmentNamePinyinInitial();

			} else {
				keywordContext = groupCompanyInfo.getCompanyName();
				keywordPinyinFull = groupCompanyInfo.getCompanyNamePinyinFull();
				keywordPinyinInitial = groupCompanyInfo
						.getCompanyNamePinyinInitial();
			}
			if (keywordContext.contains(key)
					|| null != StringUtils.indexOf(keywordPinyinInitial, upper,
							(char) 0)
					|| null != StringUtils.indexOf(keywordPinyinFull, upper,
							(char) 0)) {
				return groupCompanyInfo;
			}
		}
		return null;
	}

	/**
	 * Matches the name, account and name pinyin of followed service accounts. Entries whose user
	 * type is not FOLLOW_SERVICE_ACCOUNT are skipped even though they came from the followed list.
	 */
	public List<Object> searchServiceAccount(String key, int maxCount) {
		List<Object> data = new ArrayList<Object>();
		if (!TextUtils.isEmpty(key) && maxCount > 0) {
			String upper = key.toUpperCase();
			List<Contact> followServiceAccounts = ContactManager.getInstance()
					.getFollowServiceAccounts();
			for (Contact contact : followServiceAccounts) {
				if (contact.getUserType() != UserType.FOLLOW_SERVICE_ACCOUNT) {
					// 只处理关注的服务号
					continue;
				}
				if (contact.getName().contains(key)
						|| contact.getAccount().contains(key)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinInitial(), upper,
								(char) 0)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinFull(), upper, (char) 0)) {
					// 查找内容包括：名称，账号，名称首字母、全拼
					data.add(contact);
				}
				if (data.size() >= maxCount) {
					break;
				}
			}
		}
		return data;
	}

	/**
	 * Uses the same matching as the two-argument overload. It then keeps a hit only when the
	 * ServiceAccount's isAppService value equals the isAppService flag passed in.
	 */
	public List<Object> searchServiceAccount(String key, int maxCount,
			boolean isAppService) {
		List<Object> data = new ArrayList<Object>();
		if (!TextUtils.isEmpty(key) && maxCount > 0) {
			String upper = key.toUpperCase();
			List<Contact> followServiceAccounts = ContactManager.getInstance()
					.getFollowServiceAccounts();
			for (Contact contact : followServiceAccounts) {
				if (contact.getUserType() != UserType.FOLLOW_SERVICE_ACCOUNT) {
					// 只处理关注的服务号
					continue;
				}
				if (contact.getName().contains(key)
						|| contact.getAccount().contains(key)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinInitial(), upper,
								(char) 0)
						|| null != StringUtils.indexOf(
								contact.getNamePinyinFull(), upper, (char) 0)) {
					// The ServiceAccount details are fetched only for contacts that already
					// matched the keyword.
					ServiceAccount contactDetail = ContactManager.getInstance()
							.getServiceAccount(contact.getUserId());
					if (isAppService && contactDetail.isAppService()) {//查询的是APP服务号,而服务号是APP服务号;或则查询的不是是APP服务号,而服务号不是是APP服务号
						data.add(contact);
					} else if (!isAppService && !contactDetail.isAppService()) {
						data.add(contact);
					}
				}
				// Only contacts that passed the app-service filter count toward maxCount, so a
				// keyword hit that the filter rejects does not use up the limit.
				if (data.size() >= maxCount) {
					break;
				}
			}
		}
		return data;
	}

	/**
	 * Takes the list from getValidConversation(2), skips null entries, and leaves the actual name
	 * test to ChannelManager.searchChannelConversationName.
	 */
	public List<Object> searchChannel(String keyword, int maxCount) {
		List<Object> data = new ArrayList<Object>();
		if (!TextUtils.isEmpty(keyword) && maxCount > 0) {
			List<Conversation> channels = ConversationMessageManager
					.getInstance().getValidConversation(2);
			if (!EmptyUtils.isEmpty(channels)) {
				for (Conversation channel : channels) {
					if (channel != null
							&& ChannelManager.getInstance()
									.searchChannelConversationName(channel,
											keyword)) {
						data.add(channel);
					}
					if (data.size() >= maxCount) {
						break;
					}
				}
			}
		}
		return data;
	}

	/**
	 * Loads the company's members and matches email (again ignoring a lone "@" or "."), phone and
	 * member name as plain text, and the name pinyin in upper case.
	 */
	public List<Object> searchCompanyMember(String key, String companyId, int maxCount) {
		List<Object> data = new ArrayList<Object>();
		if (!TextUtils.isEmpty(key) && maxCount > 0) {
			String upper = key.toUpperCase();
			List<CompanyMember> companyMembers = CompanyManager.getInstance().getCompanyMembers(companyId);
			for (CompanyMember companyMember : companyMembers) {
				if ((companyMember.getEmail().contains(key)
						&& !key.equalsIgnoreCase("@") && !key
							.equalsIgnoreCase("."))
						|| companyMember.getPhoneNumber().contains(key)
						|| companyMember.getMemberName().contains(key)
						|| null != StringUtils.indexOf(
						companyMember.getPinyinInitial(), upper,
						(char) 0)
						|| null != StringUtils.indexOf(
						companyMember.getPinyinFull(), upper,
						(char) 0)) {
					// 查找内容包括：email，phone，成员名称，名称首字母、全拼
					data.add(companyMember);
				}
				if (data.size() >= maxCount) {
					break;
				}
			}
		}
		return data;
	}


	/**
	 * 判断企业名称是否匹配关键字
	 */
	public boolean searchCompany(String key, Company company) {
		// Returns true when the company name contains the key or either name pinyin field matches
		// the upper-cased key. It returns false otherwise.
		String upper = key.toUpperCase();
		if (company.getCompanyName().contains(key)
				|| null != StringUtils.indexOf(
				company.getNamePinyinInitial(), upper,
				(char) 0)
				|| null != StringUtils.indexOf(
				company.getNamePinyinFull(), upper,
				(char) 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Departments that are null, have an empty parent id, or whose parent cannot be found are
	 * skipped. So only departments attached to an existing parent are ever returned.
	 */
	public List<Object> searchDepartment(String key, String companyId, int maxCount) {
		List<Object> data = new ArrayList<Object>();
		List<CompanyDepartment> companyDepartments = CompanyManager.getInstance().getCompanyDepartments(companyId);
		String upper = key.toUpperCase();
		for (CompanyDepartment companyDepartment : companyDepartments) {
			if(companyDepartment == null || StringUtils.isEmpty(companyDepartment.getParentDepartmentId())) {
				continue;
			}
			CompanyDepartment parentCompanyDepartment = CompanyManager.getInstance().getCompanyDepartment(companyDepartment.getCompanyId(), companyDepartment.getParentDepartmentId());
			if(parentCompanyDepartment == null) {
				continue;
			}
			if (companyDepartment.getDepartmentName().contains(key)
					|| null != StringUtils.indexOf(
					companyDepartment.getPinyinInitial(), upper,
					(char) 0)
					|| null != StringUtils.indexOf(
					companyDepartment.getPinyinFull(), upper,
					(char) 0)) {
				data.add(companyDepartment);
			}
			// The limit check runs only for departments that were not skipped.
			if (data.size() >= maxCount) {
				break;
			}
		}
		return data;
	}

	/**
	 * Walks the department tree depth first through getChildes. A matching child is added before
	 * any of its own descendants, which gives pre-order results. Children that are not departments
	 * are ignored, and there is no count limit.
	 */
	public List<Object> searchDepartmentWithDepartment(CompanyDepartment companyDepartment, String key) {
		String upper = key.toUpperCase();
		List<Object> data = new ArrayList<>();
		List<Object> childes = companyDepartment.getChildes();
		for (Object object : childes) {
			// 如果是部门
			if (object instanceof CompanyDepartment) {
				CompanyDepartment tmp = (CompanyDepartment) object;
				if (tmp.getDepartmentName().contains(key)
						|| null != StringUtils.indexOf(
						tmp.getPinyinInitial(), upper,
						(char) 0)
						|| null != StringUtils.indexOf(
						tmp.getPinyinFull(), upper,
						(char) 0)) {
					data.add(tmp);
				}
				List<Object> objects = searchDepartmentWithDepartment(tmp, key);
				if (objects != null && objects.size() > 0) {
					data.addAll(objects);
				}
			}
		}
		return data;
	}

	/**
	 * Recurses into child departments and collects matching members from every level. Members use
	 * the same fields and the same "@" or "." rule as searchCompanyMember. Departments themselves
	 * are never added.
	 */
	public List<Object> searchMemberWithDepartment(CompanyDepartment companyDepartment, String key) {
		String upper = key.toUpperCase();
		List<Object> data = new ArrayList<>();
		List<Object> childes = companyDepartment.getChildes();
		for (Object object : childes) {
			// 如果是部门
			if (object instanceof CompanyDepartment) {
				CompanyDepartment tmp = (CompanyDepartment) object;
				List<Object> objects = searchMemberWithDepartment(tmp, key);
				if (objects != null && objects.size() > 0) {
					data.addAll(objects);
				}
				continue;
			}
			// 如果是成员
			if (object instanceof CompanyMember) {
				CompanyMember companyMember = (CompanyMember) object;
				if ((companyMember.getEmail().contains(key)
						&& !key.equalsIgnoreCase("@") && !key
							.equalsIgnoreCase("."))
						|| companyMember.getPhoneNumber().contains(key)
						|| companyMember.getMemberName().contains(key)
						|| null != StringUtils.indexOf(
						companyMember.getPinyinInitial(), upper,
						(char) 0)
						|| null != StringUtils.indexOf(
						companyMember.getPinyinFull(), upper,
						(char) 0)) {
					data.add(companyMember);
				}
			}
		}
		return data;
	}

	/**
	 * 全局本地消息查找
	 */
	public void searchLocalMessage(String key, boolean isAtAll,
			final DBCallBack<List<SearchMessage>> callback) {
		// 查询内容类型：0 为普通查询，4 为包含 @ 的查询
		int queryContentType = 0;
		// Query type 4 is used when isAtAll is set, and 0 otherwise. The DAO result is passed
		// unchanged to the caller's callback through the wrapper below.
		if (isAtAll) {
			queryContentType = 4;
		}
		DBManager.getInstance()
				.getDao(MessageSearchDao.class)
				.searchAllMessage(key, queryContentType,
						new DBCallBack<List<SearchMessage>>() {

							@Override
							public void callback(List<SearchMessage> result) {
								callback.callback(result);
							}
						});
	}

	/**
	 * 会话搜索消息
	 */
	public void searchLocalMessage(final String key, int conversationId,
			ConversationType type, int queryContentType,
			final DBCallBack<List<SearchMessage>> callback) {
		// Forwards the caller's callback and query type straight to the DAO, with no wrapping and
		// no keyword check.
		DBManager.getInstance()
				.getDao(MessageSearchDao.class)
				.searchConversationAllMessage(key, conversationId, type,
						queryContentType, callback);
	}

	/**
	 * 添加联系人历史
	 */
	public void addHistoryContact(Contact contact) {
		// Starts from getHistoryContactList, which already drops ids that no longer resolve to a
		// friend, so each write also prunes stale entries. Any existing entry with the same user
		// id is removed first, which keeps ids unique.
		List<Contact> list = getHistoryContactList();
		Iterator<Contact> iterator = list.iterator();
		while (iterator.hasNext()) {
			Contact item = iterator.next();
			if (item.getUserId() == contact.getUserId()) {
				iterator.remove();
			}
		}
		// The newest contact goes first. If it was already present, its earlier removal keeps the
		// size unchanged. For a new contact, a full list grows from 10 to 11, and the oldest entry
		// is then removed to bring it back to 10.
		list.add(0, contact);
		if (list.size() > MAX_HISTORY_COUNT) {
			list.remove(list.size() - 1);
		}
		// Each id is written followed by "_". For example, ids 7 then 3 become "7_3_".
		// String.split drops the trailing empty piece when the value is read back.
		StringBuilder value = new StringBuilder();
		Iterator<Contact> iterator1 = list.iterator();
		while (iterator1.hasNext()) {
			Contact item = iterator1.next();
			value.append(item.getUserId()).append("_");
		}
		UserSharedPreferences.getInstance().setSearchContactHistory(
				value.toString());
	}

	/**
	 * 添加群组历史
	 */
	public void addHistoryGroup(Group group) {
		// Uses the same remove-duplicate, prepend, trim and write sequence as addHistoryContact,
		// keyed by group id. Removed groups have already been dropped by getHistoryGroupList.
		List<Group> list = getHistoryGroupList();
		Iterator<Group> iterator = list.iterator();
		while (iterator.hasNext()) {
			Group item = iterator.next();
			if (item.getGroupId() == group.getGroupId()) {
				iterator.remove();
			}
		}
		list.add(0, group);
		if (list.size() > MAX_HISTORY_COUNT) {
			list.remove(list.size() - 1);
		}
		StringBuilder value = new StringBuilder();
		Iterator<Group> iterator1 = list.iterator();
		while (iterator1.hasNext()) {
			Group item = iterator1.next();
			value.append(item.getGroupId()).append("_");
		}
		UserSharedPreferences.getInstance().setSearchGroupHistory(
				value.toString());
	}

	/**
	 * 添加服务号历史
	 */
	public void addHistoryService(Contact contact) {
		// Uses the same sequence keyed by user id. Rebuilding from getHistoryServiceList drops any
		// contact that is no longer a followed service account or a service notification.
		List<Contact> list = getHistoryServiceList();
		Iterator<Contact> iterator = list.iterator();
		while (iterator.hasNext()) {
			Contact item = iterator.next();
			if (item.getUserId() == contact.getUserId()) {
				iterator.remove();
			}
		}
		list.add(0, contact);
		if (list.size() > MAX_HISTORY_COUNT) {
			list.remove(list.size() - 1);
		}
		StringBuilder value = new StringBuilder();
		Iterator<Contact> iterator1 = list.iterator();
		while (iterator1.hasNext()) {
			Contact item = iterator1.next();
			value.append(item.getUserId()).append("_");
		}
		UserSharedPreferences.getInstance().setSearchServiceHistory(
				value.toString());
	}

	/**
	 * 添加频道历史
	 */
	public void addHistoryChannel(Conversation conversation) {
		// Uses the same sequence keyed by conversation id. The rebuilt list keeps only
		// conversations that still exist and are of CHANNEL type.
		List<Conversation> list = getHistoryChannelList();
		Iterator<Conversation> iterator = list.iterator();
		while (iterator.hasNext()) {
			Conversation item = iterator.next();
			if (item.getConversationId() == conversation.getConversationId()) {
				iterator.remove();
			}
		}
		list.add(0, conversation);
		if (list.size() > MAX_HISTORY_COUNT) {
			list.remove(list.size() - 1);
		}
		StringBuilder value = new StringBuilder();
		Iterator<Conversation> iterator1 = list.iterator();
		while (iterator1.hasNext()) {
			Conversation item = iterator1.next();
			value.append(item.getConversationId()).append("_");
		}
		UserSharedPreferences.getInstance().setSearchChannelHistory(
				value.toString());
	}

	/**
	 * 获取联系人历史
	 */
	public List<Contact> getHistoryContactList() {
		// Ids are read back in stored order, most recent first. Any exception while parsing or
		// looking up a piece is swallowed and only that piece is skipped. Contacts that no longer
		// exist or are no longer friends are left out.
		List<Contact> list = new ArrayList<Contact>();
		String value = UserSharedPreferences.getInstance()
				.getSearchContactHistory();
		if (!TextUtils.isEmpty(value)) {
			String[] ids = value.split("_");
			for (String id : ids) {
				try {
					int userId = Integer.parseInt(id);
					Contact contact = ContactManager.getInstance().getContact(
							userId);
					if (contact != null) {
						if (contact.isFriend()) {
							list.add(contact);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * 获取群历史
	 */
	public List<Group> getHistoryGroupList() {
		// Keeps groups that still exist and are not marked as removed. Unparsable pieces are
		// skipped silently.
		List<Group> list = new ArrayList<Group>();
		String value = UserSharedPreferences.getInstance()
				.getSearchGroupHistory();
		if (!TextUtils.isEmpty(value)) {
			String[] ids = value.split("_");
			for (String id : ids) {
				try {
					int groupId = Integer.parseInt(id);
					Group group = GroupManager.getInstance()
							.getGroup(groupId);
					if (group != null) {
						if (!group.isRemove()) {
							list.add(group);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * 获取服务号历史
	 */
	public List<Contact> getHistoryServiceList() {
		// Keeps a contact when it is a followed service account or a service notification.
		// Anything else, or any missing contact, is dropped.
		List<Contact> list = new ArrayList<Contact>();
		String value = UserSharedPreferences.getInstance()
				.getSearchServiceHistory();
		if (!TextUtils.isEmpty(value)) {
			String[] ids = value.split("_");
			for (String id : ids) {
				try {
					int userId = Integer.parseInt(id);
					Contact contact = ContactManager.getInstance().getContact(
							userId);
					if (contact != null) {
						if ((contact.isServiceAccount() && contact
								.isFollowServiceAccount())
								|| contact.isServiceNotification()) {
							list.add(contact);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * 获取频道历史
	 */
	public List<Conversation> getHistoryChannelList() {
		// Looks up each id with getConversationNullable and keeps only conversations that exist
		// and are of CHANNEL type.
		List<Conversation> list = new ArrayList<Conversation>();
		String value = UserSharedPreferences.getInstance()
				.getSearchChannelHistory();
		if (!TextUtils.isEmpty(value)) {
			String[] ids = value.split("_");
			for (String id : ids) {
				try {
					int conversationId = Integer.parseInt(id);
					Conversation conversation = ConversationMessageManager
							.getInstance()
							.getConversationNullable(conversationId);
					if (conversation != null) {
						if (conversation.getConversationType() == ConversationType.CHANNEL) {
							list.add(conversation);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	private void initHistory() {

	}

}
