package im.huoban.ui.chat.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.PptManagerView;

public class LiveChatActivity_ViewBinding extends BaseChatActivity_ViewBinding {
  private LiveChatActivity target;

  private View viewTvLiveMic;

  public LiveChatActivity_ViewBinding(LiveChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveChatActivity_ViewBinding(final LiveChatActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.viewStubLive = Utils.findRequiredViewAsType(source, R.id.view_stub_live, "field 'viewStubLive'", ViewStub.class);
    target.viewStubBarrage = Utils.findRequiredViewAsType(source, R.id.view_stub_barrage, "field 'viewStubBarrage'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.tv_live_mic, "field 'tvLiveMic' and method 'onClick'");
    target.tvLiveMic = Utils.castView(view, R.id.tv_live_mic, "field 'tvLiveMic'", TextView.class);
    viewTvLiveMic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pptManagerView = Utils.findRequiredViewAsType(source, R.id.ppt_manager_view, "field 'pptManagerView'", PptManagerView.class);
  }

  @Override
  public void unbind() {
    LiveChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewStubLive = null;
    target.viewStubBarrage = null;
    target.tvLiveMic = null;
    target.pptManagerView = null;

    viewTvLiveMic.setOnClickListener(null);
    viewTvLiveMic = null;

    super.unbind();
  }
}
