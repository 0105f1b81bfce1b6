package im.huoban.ui.search.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.edittext.HasDelBtnEditText;

public class SearchMessageActivity_ViewBinding implements Unbinder {
  private SearchMessageActivity target;

  private View viewTvGroupMember;
  private View viewTvGroupVote;
  private View viewCcvBack;
  private View viewTvGroupImgAngVideo;
  private View viewTvGroupFile;
  private View viewTvGroupLink;
  private View viewTvGroupDate;
  private View viewTvSingleImgAngVideo;
  private View viewTvSingleFile;
  private View viewTvSingleLink;
  private View viewTvSingleDate;

  public SearchMessageActivity_ViewBinding(SearchMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchMessageActivity_ViewBinding(final SearchMessageActivity target, View source) {
    this.target = target;

    View view;
    target.mCsvSearch = Utils.findRequiredViewAsType(source, R.id.csv_search, "field 'mCsvSearch'", HasDelBtnEditText.class);
    target.progressBarSearching = Utils.findRequiredViewAsType(source, R.id.progress_bar_searching, "field 'progressBarSearching'", ProgressBar.class);
    target.searchNoData = Utils.findRequiredView(source, R.id.include_search_no_date, "field 'searchNoData'");
    target.searchTypeNoData = Utils.findRequiredView(source, R.id.include_search_type_no_date, "field 'searchTypeNoData'");
    target.mRvSearchMessage = Utils.findRequiredViewAsType(source, R.id.rv_search_message, "field 'mRvSearchMessage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_group_member, "field 'tvGroupMember' and method 'onViewClicked'");
    target.tvGroupMember = Utils.castView(view, R.id.tv_group_member, "field 'tvGroupMember'", TextView.class);
    viewTvGroupMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_vote, "field 'tvGroupVote' and method 'onViewClicked'");
    target.tvGroupVote = Utils.castView(view, R.id.tv_group_vote, "field 'tvGroupVote'", TextView.class);
    viewTvGroupVote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSingleType = Utils.findRequiredViewAsType(source, R.id.ll_single_type, "field 'llSingleType'", LinearLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.llGroupType = Utils.findRequiredViewAsType(source, R.id.ll_group_type, "field 'llGroupType'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ccv_back, "method 'onViewClicked'");
    viewCcvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_img_ang_video, "method 'onViewClicked'");
    viewTvGroupImgAngVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_file, "method 'onViewClicked'");
    viewTvGroupFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_link, "method 'onViewClicked'");
    viewTvGroupLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_date, "method 'onViewClicked'");
    viewTvGroupDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_single_img_ang_video, "method 'onViewClicked'");
    viewTvSingleImgAngVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_single_file, "method 'onViewClicked'");
    viewTvSingleFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_single_link, "method 'onViewClicked'");
    viewTvSingleLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_single_date, "method 'onViewClicked'");
    viewTvSingleDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCsvSearch = null;
    target.progressBarSearching = null;
    target.searchNoData = null;
    target.searchTypeNoData = null;
    target.mRvSearchMessage = null;
    target.tvGroupMember = null;
    target.tvGroupVote = null;
    target.llSingleType = null;
    target.flContent = null;
    target.llGroupType = null;
    target.tvTitle = null;

    viewTvGroupMember.setOnClickListener(null);
    viewTvGroupMember = null;

    viewTvGroupVote.setOnClickListener(null);
    viewTvGroupVote = null;

    viewCcvBack.setOnClickListener(null);
    viewCcvBack = null;

    viewTvGroupImgAngVideo.setOnClickListener(null);
    viewTvGroupImgAngVideo = null;

    viewTvGroupFile.setOnClickListener(null);
    viewTvGroupFile = null;

    viewTvGroupLink.setOnClickListener(null);
    viewTvGroupLink = null;

    viewTvGroupDate.setOnClickListener(null);
    viewTvGroupDate = null;

    viewTvSingleImgAngVideo.setOnClickListener(null);
    viewTvSingleImgAngVideo = null;

    viewTvSingleFile.setOnClickListener(null);
    viewTvSingleFile = null;

    viewTvSingleLink.setOnClickListener(null);
    viewTvSingleLink = null;

    viewTvSingleDate.setOnClickListener(null);
    viewTvSingleDate = null;
  }
}
