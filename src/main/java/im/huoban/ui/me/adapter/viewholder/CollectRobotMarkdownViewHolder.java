/*
 * Renders a collected robot markdown message off the main thread and shows it when parsing is
 * done. The holder tags its text view with the current message; the sort queue parses the body,
 * and the result is posted back to the view. Both steps first compare the tag with mMessage and
 * skip work when they differ, so stale results are dropped.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.theme.Theme;
import im.huoban.widget.markdown.MarkdownRenderer;

public class CollectRobotMarkdownViewHolder extends CollectBaseViewHolder {
  @BindView(R.id.tv_collect_content)
  TextView mTextView;

  public CollectRobotMarkdownViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void setCollectMessageInfo() {
    // The tag marks which message this view was last bound to; both checks below compare against
    // it.
    mTextView.setTag(mMessage);
    QueueManager.getInstance().getSortQueue().async(new Runnable() {
      @Override
      public void run() {
        // Skips the parse when the tag no longer matches mMessage.
        if (!mMessage.equals(mTextView.getTag())) {
          return;
        }
        // The cast requires a MarkdownBody; another body type throws on the worker thread.
        MarkdownBody messageBody = (MarkdownBody) mMessage.getMessage().getMessageBody();
        CharSequence charSequence = MarkdownRenderer.getInstance().parse(messageBody.getBody());
        // post runs the update on the view's UI thread; the repeated check drops the parsed text
        // if the tag changed meanwhile.
        mTextView.post(() -> {
          if (!mMessage.equals(mTextView.getTag())) {
            return;
          }
          mTextView.setText(charSequence);
        });
      }
    });
  }

  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mTextView);
  }
}
