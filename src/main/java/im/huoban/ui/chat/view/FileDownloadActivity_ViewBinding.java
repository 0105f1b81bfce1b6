/*
 * Looks up FileDownloadActivity's views by id and stores them in its fields. Clicks on the action
 * icon and on the single, left and right buttons all go to the activity's one onViewClick method,
 * which receives the clicked view. Those four views are also kept here so that unbind can remove
 * their listeners after clearing the fields.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.RoundProgressBar;

public class FileDownloadActivity_ViewBinding implements Unbinder {
  private FileDownloadActivity target;

  /**
   * These references exist only for unbind; each listener holds the target, so detaching them
   * drops the views' link to the activity.
   */
  private View ivFileActionClickView;
  private View tvBtnSingleClickView;
  private View tvBtnLeftClickView;
  private View tvBtnRightClickView;

  public FileDownloadActivity_ViewBinding(FileDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id makes ButterKnife throw, with a message naming the
   * field.
   */
  public FileDownloadActivity_ViewBinding(final FileDownloadActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", LinearLayout.class);
    target.mImgFileIcon = Utils.findRequiredViewAsType(source, R.id.img_file_icon, "field 'mImgFileIcon'", RoundAngleImageView.class);
    target.mTvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mTvFileName'", TextView.class);
    target.mTvFileState = Utils.findRequiredViewAsType(source, R.id.tv_file_state, "field 'mTvFileState'", TextView.class);
    target.mPbFileProcess = Utils.findRequiredViewAsType(source, R.id.pb_file_process, "field 'mPbFileProcess'", RoundProgressBar.class);
    // Each clickable view is found once and used three ways: cast into the field, remembered for
    // unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_file_action, "field 'mIvFileAction' and method 'onViewClick'");
    target.mIvFileAction = Utils.castView(view, R.id.iv_file_action, "field 'mIvFileAction'", ImageView.class);
    ivFileActionClickView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes before the previous click
    // has been released on the next frame, so a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_single, "field 'mTvBtnSingle' and method 'onViewClick'");
    target.mTvBtnSingle = Utils.castView(view, R.id.tv_btn_single, "field 'mTvBtnSingle'", TextView.class);
    tvBtnSingleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The button container is bound only as a field and has no listener; its left and right
    // children handle the clicks.
    target.mLLBtnMultiple = Utils.findRequiredViewAsType(source, R.id.ll_btn_multiple, "field 'mLLBtnMultiple'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'mTvBtnLeft' and method 'onViewClick'");
    target.mTvBtnLeft = Utils.castView(view, R.id.tv_btn_left, "field 'mTvBtnLeft'", TextView.class);
    tvBtnLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'mTvBtnRight' and method 'onViewClick'");
    target.mTvBtnRight = Utils.castView(view, R.id.tv_btn_right, "field 'mTvBtnRight'", TextView.class);
    tvBtnRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FileDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind hits the check above and throws.
    this.target = null;

    target.mLayoutContent = null;
    target.mImgFileIcon = null;
    target.mTvFileName = null;
    target.mTvFileState = null;
    target.mPbFileProcess = null;
    target.mIvFileAction = null;
    target.mTvBtnSingle = null;
    target.mLLBtnMultiple = null;
    target.mTvBtnLeft = null;
    target.mTvBtnRight = null;

    // Each listener is removed through the view kept in this object, because the matching target
    // fields were just set to null.
    ivFileActionClickView.setOnClickListener(null);
    ivFileActionClickView = null;
    tvBtnSingleClickView.setOnClickListener(null);
    tvBtnSingleClickView = null;
    tvBtnLeftClickView.setOnClickListener(null);
    tvBtnLeftClickView = null;
    tvBtnRightClickView.setOnClickListener(null);
    tvBtnRightClickView = null;
  }
}
