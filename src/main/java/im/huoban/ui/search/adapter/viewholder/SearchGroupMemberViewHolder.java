/*
 * Binds a GroupMember search result into the inherited contact row views, in one of two layouts
 * chosen by groupMemberNotShowGroup. When it is false, the row shows the member's group, fetched
 * from GroupManager, with a "包含: " line built from whichever of the friend remark, the group
 * alias, the personal nickname or the account matched the search. When it is true, the row shows
 * the member directly, with a labelled secondary line for a second, different match. Each matcher
 * helper returns a blue-highlighted span or null, and callers chain them by testing for null.
 * isShowAccount, set through setShowAccount, lets phone, email or account matches fill the extra
 * slot when nothing else did.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;

public class SearchGroupMemberViewHolder extends SearchItemBaseViewHolder {

    //是否只显示群成员，不显示所在群
    private boolean groupMemberNotShowGroup;
    /**
     * When true, phone, email or account matches may be added to the message; it is false until
     * setShowAccount is called.
     */
    private boolean isShowAccount;

    public SearchGroupMemberViewHolder(View itemView, boolean isPrivateType) {

        super(itemView, isPrivateType);
    }

    @Override
    public void initData(Object data) {
        super.initData(data);

        // Data that is not a GroupMember returns right after the base binding.
        if (!(data instanceof GroupMember)) {
            return;
        }
        GroupMember groupMember = (GroupMember) data;
        if (groupMemberNotShowGroup) {
            initAvatar(groupMember);
            initSearch(groupMember);
        } else {
            Group group = GroupManager.getInstance().getGroup(groupMember.getGroupId());
            initAvatar(group);
            initSearch(groupMember, group);
        }
        // Selection is keyed by the member's user id in both layouts.
        initSelect(groupMember.getUserId());
    }


    private void initAvatar(Group group) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), ivContactHead);
    }

    private void initAvatar(GroupMember groupMember) {
        ImageLoadApi.setSingleAvatarImage(groupMember.getAvatarUrl(), ivContactHead);
    }

    /**
     * Group layout: the name line is the group name, highlighted only on a direct match, and the
     * message line lists what matched inside the member.
     */
    private void initSearch(GroupMember groupMember, Group group) {
        String key = searchKey.toUpperCase();
        SpannableStringBuilder spanMsg = null;
        //名字
        SpannableStringBuilder spanName;
        if (group.getGroupName().contains(searchKey)) {
            spanName = SpannableUtils.setStringColorWidthFirst(group.getGroupName(), searchKey, R.color.blue);
        } else {
            spanName = new SpannableStringBuilder(group.getGroupName());
        }

        //包含：
        SpannableStringBuilder spanMsgGroupNickName = null;
        SpannableStringBuilder spanMsgSearchValue;
        SpannableStringBuilder spanMsgPersonNickName;

        // The getFriend result feeds the remark and account matchers, while the nickname matching
        // below fetches the contact again through getContact.
        Contact contact = ContactManager.getInstance().getFriend(groupMember.getUserId());

        //包含：备注(名字， 拼音，拼音首字母）
        spanMsgSearchValue = initAliasSpan(key, contact);
        //群中昵称(名字， 拼音，拼音首字母）
        if (spanMsgSearchValue == null || !spanMsgSearchValue.toString().equals(groupMember.getAlias())) {
            // The group alias is matched only when no remark matched or the remark text differs
            // from the member's group alias, so the same text is not shown twice.
            spanMsgGroupNickName = initGroupAliasSpan(groupMember, key);
        }


        // mark stays true until a parenthesised extra has been appended; at most one extra follows
        // the leading match.
        boolean mark = true;
        // A remark matched, so it leads. It is followed by at most one extra, in this order of
        // priority: the group alias, then the personal nickname if its text differs from the
        // remark, then the account. For example, searching "Tom" with remark "Tom" and group alias
        // "Tommy" gives "包含: Tom (Tommy)".
        if (spanMsgSearchValue != null) {
            spanMsg = new SpannableStringBuilder();
            spanMsg.append("包含: ");
            spanMsg.append(spanMsgSearchValue);

            if (spanMsgGroupNickName != null) {
                spanMsg.append(" (").append(spanMsgGroupNickName).append(")");
                mark = false;
            }

            //个人昵称(名字， 拼音，拼音首字母）
            if (mark) {
                spanMsgPersonNickName = initNicknameSpan(key, ContactManager.getInstance().getContact(groupMember.getUserId()));
                if (spanMsgPersonNickName != null && !spanMsgSearchValue.toString().equals(spanMsgPersonNickName.toString())) {
                    spanMsg.append(" (").append(spanMsgPersonNickName).append(")");
                    mark = false;
                }
            }

            //再没有显示
            if (mark && isShowAccount) {
                //号码(手机，email)
                SpannableStringBuilder accountSpanMsg = initAccountSpan(contact);
                if (accountSpanMsg != null) {
                    spanMsg.append(" (").append(accountSpanMsg).append(")");
                }
            }
        } else if (spanMsgGroupNickName != null) {

            // Only the group alias matched, so it leads; the personal nickname, if its text
            // differs, or otherwise the account becomes the single extra.
            spanMsg = new SpannableStringBuilder();
            spanMsg.append("包含: ");
            spanMsg.append(spanMsgGroupNickName);
            //个人昵称(名字， 拼音，拼音首字母）
            spanMsgPersonNickName = initNicknameSpan(key, ContactManager.getInstance().getContact(groupMember.getUserId()));
            if (spanMsgPersonNickName != null && !spanMsgGroupNickName.toString().equals(spanMsgPersonNickName.toString())) {
                spanMsg.append(" (").append(spanMsgPersonNickName).append(")");
                mark = false;
            }

            //再没有显示
            if (mark && isShowAccount) {
                //号码(手机，email)
                SpannableStringBuilder accountSpanMsg = initAccountSpan(contact);
                if (accountSpanMsg != null) {
                    spanMsg.append(" (").append(accountSpanMsg).append(")");
                }
            }
        } else {
            //包含：名字
            spanMsgPersonNickName = initNicknameSpan(key, ContactManager.getInstance().getContact(groupMember.getUserId()));
            // Neither the remark nor the group alias matched; a nickname match leads and may take
            // the account as its extra.
            if (spanMsgPersonNickName != null) {
                spanMsg = new SpannableStringBuilder();
                spanMsg.append("包含: ");
                spanMsg.append(spanMsgPersonNickName);
                if (isShowAccount) {
                    //号码(手机，email)
                    SpannableStringBuilder accountSpanMsg = initAccountSpan(contact);
                    if (accountSpanMsg != null) {
                        spanMsg.append(" (").append(accountSpanMsg).append(")");
                    }
                }
                mark = false;
            }

            // Reached with mark still true only when no nickname matched, so spanMsg is null here.
            // The member's display name leads, with the account match in parentheses when there is
            // one.
            if (mark && isShowAccount) {
                //号码(手机，email)
                SpannableStringBuilder accountSpanMsg = initAccountSpan(contact);
                if (accountSpanMsg != null) {
                    spanMsg = new SpannableStringBuilder();
                    spanMsg.append("包含: ").append(groupMember.getDisplayName()).append(" (").append(accountSpanMsg).append(")");
                } else {
                    spanMsg = new SpannableStringBuilder();
                    spanMsg.append("包含: ").append(groupMember.getDisplayName());
                }
            } else if (spanMsg == null){
                spanMsg = new SpannableStringBuilder();
                spanMsg.append("包含: ").append(groupMember.getDisplayName());
            }
        }
        tvContactName.setText(spanName);
        UIUtil.setGroupTypeIcon(group, tvContactName);
        tvContactMsg.setVisibility(View.VISIBLE);
        tvContactMsg.setText(spanMsg);
    }


    /**
     * Member-only layout: the name line is the first match among the group alias, the friend
     * remark and the nickname. The message line shows one other differing match labelled 备注, 昵称 or
     * 账号, and it is hidden when there is none.
     */
    private void initSearch(GroupMember groupMember) {
        String key = searchKey.toUpperCase();
        // One getContact lookup serves the remark, nickname and account matchers in this layout.
        Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
        //名字
        SpannableStringBuilder spanName = initGroupAliasSpan(groupMember, key);
        //包含：
        SpannableStringBuilder spanMsg = null;

        if (spanName == null) {
            spanName = initAliasSpan(key, contact);

            if (spanName == null) {
                //包含：名字
                spanName = initNicknameSpan(key, contact);
            } else {
                SpannableStringBuilder spanNickName = initNicknameSpan(key, contact);
                if (spanNickName != null && !spanNickName.toString().equals(spanName.toString())) {
                    spanMsg = new SpannableStringBuilder();
                    spanMsg.append("昵称").append(": ").append(spanNickName);
                }
            }
        } else {
            // The group alias led, so a remark with different text takes the message line;
            // otherwise a nickname with different text does.
            SpannableStringBuilder spanAlias = initAliasSpan(key, contact);
            if (spanAlias != null && !spanAlias.toString().equals(spanName.toString())) {
                spanMsg = new SpannableStringBuilder();
                spanMsg.append("备注").append(": ").append(spanAlias);
            } else {
                SpannableStringBuilder spanNickName = initNicknameSpan(key, contact);
                if (spanNickName != null && !spanNickName.toString().equals(spanName.toString())) {
                    spanMsg = new SpannableStringBuilder();
                    spanMsg.append("昵称").append(": ").append(spanNickName);
                }
            }
        }

        // Nothing matched, so the name falls back to GroupManager's member name for this group and
        // user.
        if (spanName == null) {
            spanName = new SpannableStringBuilder();
            spanName.append(GroupManager.getInstance().getGroupMemberName(groupMember.getGroupId(), groupMember.getUserId()));
        }

        //号码
        if (isShowAccount && spanMsg == null) {
            // The account match is used only when no other label has filled the message line.
            SpannableStringBuilder accountSpanMsg = initAccountSpan(contact);
            if (accountSpanMsg != null) {
                spanMsg = new SpannableStringBuilder();
                spanMsg.append("账号").append(": ").append(accountSpanMsg);
            }
        }

        tvContactName.setText(spanName);
        // The message line is hidden when it is empty, so a reused row does not keep an earlier
        // message.
        if (spanMsg != null) {
            tvContactMsg.setText(spanMsg);
            tvContactMsg.setVisibility(View.VISIBLE);
        } else {
            tvContactMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first of phone, email or account that contains the raw key, highlighted; it
     * returns null for a null contact or when nothing matches. An email match is ignored when the
     * key is exactly "@" or ".", so a search for "@" falls through to the account check.
     */
    private SpannableStringBuilder initAccountSpan(Contact contact) {
        if (contact == null) {
            return null;
        }
        SpannableStringBuilder spanMsgSearchValue = null;

        String phoneNumber = contact.getPhoneNumber();
        String email = contact.getEmail();
        String account = contact.getAccount();

        //号码(手机，email)
        if (phoneNumber.contains(searchKey)) {
            spanMsgSearchValue = SpannableUtils.setStringColorWidthFirst(phoneNumber, searchKey, R.color.blue);
        } else if (email.contains(searchKey) && !searchKey.equalsIgnoreCase("@") && !searchKey.equalsIgnoreCase(".")) {
            spanMsgSearchValue = SpannableUtils.setStringColorWidthFirst(email, searchKey, R.color.blue);
        } else if (account.contains(searchKey)) {
            spanMsgSearchValue = SpannableUtils.setStringColorWidthFirst(account, searchKey, R.color.blue);
        }
        return spanMsgSearchValue;
    }

    /**
     * Group alias matcher: direct text first, then pinyin initials, then full pinyin checked with
     * the upper-cased key; it returns null when none of them matches.
     */
    private SpannableStringBuilder initGroupAliasSpan(GroupMember groupMember, String key) {
        SpannableStringBuilder spanMsgGroupNickName = null;
        //群中昵称(名字， 拼音，拼音首字母）
        if (groupMember.getAlias().contains(searchKey)) {
            spanMsgGroupNickName = SpannableUtils.setStringColorWidthFirst(groupMember.getAlias(), searchKey, R.color.blue);
        }

        if (spanMsgGroupNickName == null) {
            spanMsgGroupNickName = initSearchSpanString(groupMember.getAliasPinyinInitial(), key, groupMember.getAlias());
        }

        if (spanMsgGroupNickName == null) {
            spanMsgGroupNickName = initSearchSpanString(groupMember.getAliasPinyinFull(), key, groupMember.getAlias());
        }
        return spanMsgGroupNickName;
    }

    /**
     * Personal name matcher, in the same order as the alias matcher; it returns null for a null
     * contact.
     */
    private SpannableStringBuilder initNicknameSpan(String key, Contact contact) {
        if (contact == null) {
            return null;
        }
        //个人昵称(名字， 拼音，拼音首字母）
        SpannableStringBuilder spanMsgPersonNickName = null;
        if (contact.getName().contains(searchKey)) {
            spanMsgPersonNickName = SpannableUtils.setStringColorWidthFirst(contact.getName(), searchKey, R.color.blue);
        }

        if (spanMsgPersonNickName == null) {
            spanMsgPersonNickName = initSearchSpanString(contact.getNamePinyinInitial(), key, contact.getName());
        }

        if (spanMsgPersonNickName == null) {
            spanMsgPersonNickName = initSearchSpanString(contact.getNamePinyinFull(), key, contact.getName());
        }
        return spanMsgPersonNickName;
    }

    /**
     * Remark matcher: only friends are checked, so a non-friend contact always yields null.
     */
    private SpannableStringBuilder initAliasSpan(String key, Contact contact) {
        if (contact == null) {
            return null;
        }
        SpannableStringBuilder spanMsgSearchValue = null;
        if (contact.isFriend()) {
            //包含备注：名字， 拼音，拼音首字母
            if (contact.getAlias().contains(searchKey)) {
                spanMsgSearchValue = SpannableUtils.setStringColorWidthFirst(contact.getAlias(), searchKey, R.color.blue);
            }

            if (spanMsgSearchValue == null) {
                spanMsgSearchValue = initSearchSpanString(contact.getAliasPinyinInitial(), key, contact.getAlias());
            }

            if (spanMsgSearchValue == null) {
                spanMsgSearchValue = initSearchSpanString(contact.getAliasPinyinFull(), key, contact.getAlias());
            }
        }
        return spanMsgSearchValue;
    }

    /**
     * Takes effect on the next initData call, which reads it to choose the layout.
     */
    public void setGroupMemberNotShowGroup(boolean groupMemberNotShowGroup) {
        this.groupMemberNotShowGroup = groupMemberNotShowGroup;
    }

    public void setShowAccount(boolean showAccount) {
        isShowAccount = showAccount;
    }
}
