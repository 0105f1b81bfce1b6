/*
 * Search bar that shows chosen people, groups, companies and similar entries as a horizontal strip
 * of avatars in front of a text field. Entries live in mSearchItems, which backs the adapter.
 * Defaults from setDefaultPerson sit at the front, and tapping or the delete key leaves them in
 * place. When the list is empty, refreshView hides the strip and shows a search icon instead. With
 * the cursor at the start of the field, the first delete press marks the last entry and the second
 * press removes it.
 */
package im.huoban.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.edittext.DeleteListenerEditText;
import im.huoban.widget.edittext.OnDelKeyEventListener;
import im.huoban.widget.recyclerview.FixWidthRecyclerView;
import im.huoban.widget.search.adapter.HasHeadImgSearchAdapter;
import im.huoban.widget.search.model.HasHeadImgSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头像的搜索
 */
public class HasHeadImgSearchView extends LinearLayout implements TextWatcher,
    HasHeadImgSearchAdapter.OnItemClickListener,
    OnDelKeyEventListener {
    /**
     * These four view fields are filled by ButterKnife.bind in init, so they are usable only after
     * init.
     */
    @BindView(R.id.rv_search)
    FixWidthRecyclerView mRvSearch;
    @BindView(R.id.img_search)
    ImageView mImgSearch;
    @BindView(R.id.edt_search)
    DeleteListenerEditText mEtSearch;
    @BindView(R.id.view_line)
    ViewLine viewLine;

    private TextChangeListener mTextChangeListener;
    private RemovePersonListener mListener;
    private LinearLayoutManager mManager;
    private HasHeadImgSearchAdapter mAdapter;

    /**
     * Default entries: rebuilt on each setDefaultPerson call and restored by removeAllPerson.
     */
    private List<HasHeadImgSearchItem> mDefaultItems = new ArrayList<>();
    /**
     * Passed to the adapter when it is created; each method here follows a change to this list
     * with an adapter notify call.
     */
    private List<HasHeadImgSearchItem> mSearchItems = new ArrayList<>();


    public HasHeadImgSearchView(Context context) {
        super(context);
        init();
    }

    public HasHeadImgSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HasHeadImgSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_has_head_img_search, this);
        ButterKnife.bind(this);
        setBackgroundColor(getResources().getColor(R.color.white));
        mManager = new LinearLayoutManager(getContext());
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSearch.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRvSearch.setLayoutManager(mManager);
        // With no item animator, inserts and removals update the strip without animation.
        mRvSearch.setItemAnimator(null);
        mAdapter = new HasHeadImgSearchAdapter(getContext(), mSearchItems);
        mRvSearch.setAdapter(mAdapter);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setDelKeyEventListener(this);
        mEtSearch.clearFocus();
        mAdapter.setListener(this);
    }

    public void setBlackStyle() {
        setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        viewLine.setBlackStyle();
        mEtSearch.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
        mEtSearch.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
        mImgSearch.setImageResource(R.drawable.secret_contacts_nterprise_icon_search_normal);
    }

    /**
     * 设置默认的人员
     */
    public void setDefaultPerson(List<? extends Object> datas) {
        // Only the defaults list is cleared here; earlier default entries stay in mSearchItems
        // unless a new default equals them.
        mDefaultItems.clear();
        // An empty list returns right after the defaults are cleared, leaving the strip untouched.
        if (EmptyUtils.isEmpty(datas)) {
            return;
        }
        for (Object data : datas) {
            HasHeadImgSearchItem item = new HasHeadImgSearchItem();
            item.setShowKeepOut(false);
            item.setData(data);
            mDefaultItems.add(item);
            // Any existing entry equal to the new default is dropped, so the entry is not listed
            // twice once the defaults are inserted at the front.
            mSearchItems.remove(item);
        }
        // The strip is shown before the first entries arrive.
        if (mSearchItems.size() == 0) {
            refreshView(false);
        }
        // Defaults go first, ahead of any entries already chosen.
        mSearchItems.addAll(0, mDefaultItems);
        mAdapter.notifyDataSetChanged();
    }

    public int getSelectCount() {
        return mSearchItems.size();
    }

    public List<HasHeadImgSearchItem> getSelectAllPerson() {
        // Returns a copy, so changes made by callers do not reach the strip's list.
        return new ArrayList<>(mSearchItems);
    }

    /**
     * An entry equal to an existing one is ignored. A new entry is appended at the end and
     * scrolled into view with offset 0; then the field is cleared and any delete-key mark is
     * reset.
     */
    public void addPerson(Object data) {
        HasHeadImgSearchItem item = new HasHeadImgSearchItem();
        item.setShowKeepOut(false);
        item.setData(data);
        if (mSearchItems.contains(item)) {
            return;
        }
        // For the first entry, the view switches from the search icon to the strip before
        // inserting.
        if (mSearchItems.size() == 0) {
            refreshView(false);
        }
        mSearchItems.add(item);
        mAdapter.notifyItemInserted(mSearchItems.size() - 1);
        mManager.scrollToPositionWithOffset(mSearchItems.size() - 1, 0);
        clearEditText();
        checkShowKeepOut();
    }

    public void addAllPersonal(List<Object> persons) {
        // The view switches to the strip only when an empty list is about to get entries; persons
        // must not be null, because isEmpty is called on it.
        if (mSearchItems.size() == 0 && !persons.isEmpty()) {
            refreshView(false);
        }
        for (Object data : persons) {
            HasHeadImgSearchItem item = new HasHeadImgSearchItem();
            item.setShowKeepOut(false);
            item.setData(data);
            if (mSearchItems.contains(item)) {
                continue;
            }
            mSearchItems.add(item);
            // One insert notification is sent per new entry; skipped duplicates send none.
            mAdapter.notifyItemInserted(mSearchItems.size() - 1);
        }
        mManager.scrollToPositionWithOffset(mSearchItems.size() - 1, 0);
        clearEditText();
        checkShowKeepOut();
    }

    /**
     * Resets the strip to just the defaults; with no defaults, the search icon comes back.
     */
    public void removeAllPerson() {
        mSearchItems.clear();
        mSearchItems.addAll(mDefaultItems);
        mAdapter.notifyDataSetChanged();
        refreshView(mSearchItems.size() == 0);
    }

    /**
     * Dispatches on the data's type to the removeItem overload that matches its id; which overload
     * runs follows from the type each id getter returns. Other types remove nothing, but the field
     * is still cleared.
     */
    public void removePerson(Object data) {
        if (data instanceof Contact) {
            removeItem(((Contact) data).getUserId());
        } else if (data instanceof CompanyMember) {
            removeItem(((CompanyMember) data).getUserId());
        } else if (data instanceof Group) {
            removeItem(((Group) data).getGroupId());
        } else if (data instanceof GroupMember) {
            removeItem(((GroupMember) data).getUserId());
        } else if (data instanceof ForwardConversation) {
            removeItem(((ForwardConversation) data).getConversationId());
        } else if (data instanceof CompanyDepartment) {
            CompanyDepartment department = (CompanyDepartment) data;
            removeItem(department.getDepartmentId(), department.getCompanyId());
        } else if (data instanceof Company) {
            removeItem(((Company) data).getCompanyId());
        } else if (data instanceof GroupCompanyInfo) {
            removeItem((GroupCompanyInfo) data);
        }
        clearEditText();
    }

    /**
     * Removes the first GroupCompanyInfo entry whose department id and company id both equal those
     * of the given one.
     */
    private void removeItem(GroupCompanyInfo data1) {
        for (int i = 0; i < mSearchItems.size(); i++) {
            HasHeadImgSearchItem item = mSearchItems.get(i);
            Object data = item.getData();
            if (data instanceof GroupCompanyInfo) {
                GroupCompanyInfo data2 = (GroupCompanyInfo) data;
                if (data2.getDepartmentId().equals(data1.getDepartmentId()) && data2.getCompanyId()
                    .equals(data1.getCompanyId())) {
                    removeAndNotify(item, i);
                    return;
                }
            }
        }
    }

    /**
     * Only Company entries are compared against id; the first with an equal company id is removed.
     */
    public void removeItem(String id) {
        for (int i = 0; i < mSearchItems.size(); i++) {
            HasHeadImgSearchItem item = mSearchItems.get(i);
            Object data = item.getData();
            if (data instanceof Company && ((Company) data).getCompanyId().equals(id)) {
                removeAndNotify(item, i);
                return;
            }
        }
    }

    /**
     * A CompanyDepartment entry matches only when both its department id and company id are equal;
     * the first match is removed.
     */
    public void removeItem(String departmentId, String companyId) {
        for (int i = 0; i < mSearchItems.size(); i++) {
            HasHeadImgSearchItem item = mSearchItems.get(i);
            Object data = item.getData();
            if (data instanceof CompanyDepartment) {
                CompanyDepartment contact = (CompanyDepartment) data;
                if (contact.getDepartmentId().equals(departmentId) && contact.getCompanyId()
                    .equals(companyId)) {
                    removeAndNotify(item, i);
                    return;
                }
            }
        }
    }

    /**
     * The null check covers calls made while mEtSearch is not bound.
     */
    public void clearEditText() {
        if (mEtSearch != null) {
            mEtSearch.setText("");
            mEtSearch.clearFocus();
        }
    }

    /**
     * Compares id with the user, group or conversation id, depending on the entry's type; Company,
     * department and GroupCompanyInfo entries are never matched here. Only the first match is
     * removed.
     */
    public void removeItem(long id) {
        for (int i = 0; i < mSearchItems.size(); i++) {
            HasHeadImgSearchItem item = mSearchItems.get(i);
            Object data = item.getData();
            if (data instanceof Contact) {
                Contact contact = (Contact) data;
                if (contact.getUserId() == id) {
                    removeAndNotify(item, i);
                    return;
                }
            } else if (data instanceof CompanyMember) {
                CompanyMember CompanyMember = (CompanyMember) data;
                if (CompanyMember.getUserId() == id) {
                    removeAndNotify(item, i);
                    return;
                }
            } else if (data instanceof Group) {
                Group group = (Group) data;
                if (group.getGroupId() == id) {
                    removeAndNotify(item, i);
                    return;
                }
            } else if (data instanceof GroupMember) {
                GroupMember groupMember = (GroupMember) data;
                if (groupMember.getUserId() == id) {
                    removeAndNotify(item, i);
                    return;
                }
            } else if (data instanceof ForwardConversation) {
                ForwardConversation forwardConversation = (ForwardConversation) data;
                if (forwardConversation.getConversationId() == id) {
                    removeAndNotify(item, i);
                    return;
                }
            }
        }
    }

    /**
     * position must be the item's index so that the adapter removes the right row; afterwards the
     * icon is shown if the list emptied and any delete-key mark is cleared.
     */
    private void removeAndNotify(HasHeadImgSearchItem item, int position) {
        mSearchItems.remove(item);
        mAdapter.notifyItemRemoved(position);
        if (mSearchItems.size() == 0) {
            refreshView(true);
        }
        checkShowKeepOut();
    }

    /**
     * Each call replaces the previous listener; the same holds for addRemovePersonListener.
     */
    public void addTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void addRemovePersonListener(RemovePersonListener listener) {
        mListener = listener;
    }

    /**
     * true hides the strip and shows the search icon, which is used when the list is empty; false
     * does the opposite.
     */
    private void refreshView(boolean isFull) {
        if (isFull) {
            mRvSearch.setVisibility(GONE);
            mImgSearch.setVisibility(VISIBLE);
        } else {
            mRvSearch.setVisibility(VISIBLE);
            mImgSearch.setVisibility(GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChanged(s, start, before, count);
        }
        // Any text change cancels a pending delete-key mark, so the next delete press starts over.
        checkShowKeepOut();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void itemClick(View view) {
        // The tapped view's tag holds its item.
        HasHeadImgSearchItem item = (HasHeadImgSearchItem) view.getTag();
        if (mDefaultItems.contains(item)) {
            return;
        }
        clearEditText();
        // Removal goes by the item's data, so it matches by type and id, and the listener gets
        // that same data.
        removePerson(item.getData());
        if (mListener != null) {
            mListener.onRemovePerson(item.getData());
        }
    }

    @Override
    public boolean onDeleteClick() {
        if (mSearchItems.size() >= 1) {
            if (mEtSearch.getSelectionStart() == 0 && mEtSearch.getSelectionEnd() == 0) {
                HasHeadImgSearchItem item = mSearchItems.get(mSearchItems.size() - 1);
                // A default entry at the end blocks the two-step delete.
                if (mDefaultItems.contains(item)) {
                    return false;
                }
                if (item.isShowKeepOut()) {
                    removePerson(item.getData());
                    if (mListener != null) {
                        mListener.onRemovePerson(item.getData());
                    }
                    mEtSearch.setFocusable(true);
                    mEtSearch.setFocusableInTouchMode(true);
                    mEtSearch.requestFocus();
                } else {
                    item.setShowKeepOut(true);
                    mAdapter.notifyItemChanged(mSearchItems.size() - 1);
                }
            }
        }
        return false;
    }

    /**
     * 如果有显示keepOut均取消显示
     */
    private void checkShowKeepOut() {
        // Clears the mark on each marked entry and redraws only those rows; this runs after adds,
        // removals and text changes.
        for (int i = 0; i < mSearchItems.size(); i++) {
            HasHeadImgSearchItem item = mSearchItems.get(i);
            if (item != null && item.isShowKeepOut()) {
                item.setShowKeepOut(false);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    public interface TextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface RemovePersonListener {
        void onRemovePerson(Object data);
    }
}
