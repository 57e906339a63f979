/*
 * Connects ShareBaseFragment's view fields and its shared click handler to the views in an
 * inflated layout, and later disconnects them. The constructor looks up each view by id, casts it
 * to the field's type, assigns it on the fragment and, for the eight share and cancel buttons,
 * installs a listener that forwards to shareOnClick. unbind clears every assigned field and
 * listener and can run only once per binding.
 */
package com.raltazo.iweight.fragment.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltazo.iweight.R;

public  class ShareBaseFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind, which is how a second unbind call is
   * detected.
   */
  private ShareBaseFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener even after the fragment's
   * own field has been nulled.
   */
  private View cancelShareClickView;

  private View shareWeChatClickView;

  private View shareSinaClickView;

  private View shareMomentsClickView;

  private View shareFacebookClickView;

  private View shareTwitterClickView;

  private View shareQqClickView;

  private View shareDownloadClickView;

  /**
   * Each lookup goes through ButterKnife's Utils, which throws if a required id is absent from
   * source or the view has the wrong type, so a layout missing any of these ids fails at bind time
   * rather than on later use.
   */
  public ShareBaseFragment_ViewBinding(final ShareBaseFragment target, View source) {
    this.target = target;

    // Fields are written directly, which works because ShareBaseFragment's bound fields are
    // package-private or protected and this class is in the same package.
    target.shareContentView = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'shareContentView'", ScrollView.class);
    target.shareHeadView = Utils.findRequiredView(source, R.id.share_head_view, "field 'shareHeadView'");
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_share, "field 'cancelShare' and method 'shareOnClick'");
    target.cancelShare = Utils.castView(view, R.id.cancel_share, "field 'cancelShare'", Button.class);
    cancelShareClickView = view;
    // A debouncing listener ignores rapid repeat clicks, so a double tap on download starts only
    // one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'shareWeChat' and method 'shareOnClick'");
    target.shareWeChat = Utils.castView(view, R.id.share_wechat, "field 'shareWeChat'", ImageButton.class);
    shareWeChatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "field 'shareSina' and method 'shareOnClick'");
    target.shareSina = Utils.castView(view, R.id.share_sina, "field 'shareSina'", ImageButton.class);
    shareSinaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moments, "field 'shareMoments' and method 'shareOnClick'");
    target.shareMoments = Utils.castView(view, R.id.share_moments, "field 'shareMoments'", ImageButton.class);
    shareMomentsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_facebook, "field 'shareFacebook' and method 'shareOnClick'");
    target.shareFacebook = Utils.castView(view, R.id.share_facebook, "field 'shareFacebook'", ImageButton.class);
    shareFacebookClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_twitter, "field 'shareTwitter' and method 'shareOnClick'");
    target.shareTwitter = Utils.castView(view, R.id.share_twitter, "field 'shareTwitter'", ImageButton.class);
    shareTwitterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'shareQq' and method 'shareOnClick'");
    target.shareQq = Utils.castView(view, R.id.share_qq, "field 'shareQq'", ImageButton.class);
    shareQqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_download, "field 'shareDownload' and method 'shareOnClick'");
    target.shareDownload = Utils.castView(view, R.id.share_download, "field 'shareDownload'", ImageButton.class);
    shareDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnClick(p0);
      }
    });
    // The header views are plain lookups with no click handling.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.shareDate = Utils.findRequiredViewAsType(source, R.id.share_date, "field 'shareDate'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.shareWayView = Utils.findRequiredView(source, R.id.share_way_view, "field 'shareWayView'");
  }

  @Override
  public void unbind() {
    ShareBaseFragment target = this.target;
    // Calling unbind twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view hierarchy be released while the
    // fragment instance lives on.
    target.shareContentView = null;
    target.shareHeadView = null;
    target.cancelShare = null;
    target.shareWeChat = null;
    target.shareSina = null;
    target.shareMoments = null;
    target.shareFacebook = null;
    target.shareTwitter = null;
    target.shareQq = null;
    target.shareDownload = null;
    target.userIcon = null;
    target.shareDate = null;
    target.userName = null;
    target.shareWayView = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    cancelShareClickView.setOnClickListener(null);
    cancelShareClickView = null;
    shareWeChatClickView.setOnClickListener(null);
    shareWeChatClickView = null;
    shareSinaClickView.setOnClickListener(null);
    shareSinaClickView = null;
    shareMomentsClickView.setOnClickListener(null);
    shareMomentsClickView = null;
    shareFacebookClickView.setOnClickListener(null);
    shareFacebookClickView = null;
    shareTwitterClickView.setOnClickListener(null);
    shareTwitterClickView = null;
    shareQqClickView.setOnClickListener(null);
    shareQqClickView = null;
    shareDownloadClickView.setOnClickListener(null);
    shareDownloadClickView = null;
  }
}
