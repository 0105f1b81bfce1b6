/*
 * Declares the calls a task list screen exposes to its presenter: commands that redraw the list by
 * position or range and switch the empty, error, loading and input views, plus queries that report
 * which mode the screen is in. No behavior is defined here.
 */
package im.huoban.ui.task.contract;

import im.huoban.hbclient.model.normal.FocusTaskInfo;

public interface IBaseTackView {
    void showNetError();

    void clearEditContent();

    void refreshTitle();

    void showConversationTaskEmpty();

    void showConversationTaskData();

    void notifyDataAllChange();

    void notifyItemRemoved(int position);

    void scrollToPosition(final int position);

    void hideBottomAddTask();

    void notifyItemInserted(int position);

    void showSoftInput(FocusTaskInfo currentFocusTaskInfo);

    void notifyItemChange(int position);

    void hideSoftInput();

    boolean isGetConversationTask();

    boolean isEditType();

    boolean isMoveType();

    boolean isShowSoftInput();

    boolean isSelectType();

    void notifyItemRangeInserted(int changeStart, int changeCount);

    void showLoadingDialog();

    void dismissLoadingDialog();

    void setFocusTaskInfoNull();
}
