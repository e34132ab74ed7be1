/*
 * Wires MainActivity's tab bar views into its fields and sends their clicks to one handler,
 * target.onViewClicked(View), which has to tell the tabs apart by the clicked view. The
 * constructor looks up each view by id in source and casts it to the field's type. For clickable
 * views it installs a DebouncingOnClickListener and keeps the view in a private field, so unbind
 * can detach the listener after the activity's own fields are cleared. unbind drops the target
 * first, so a second call finds null and throws.
 */
package cn.bratetra.hunan_peats.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratetra.hunan_peats.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets this to null, and that is how a repeated unbind is
     * detected.
     */
    private MainActivity target;

    private View mainTabView;
    private View pestTabView;
    private View issueTabView;
    private View meTabView;
    private View collectView;
    private View videoTabView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when no view with this id exists under source. The description
        // string names the field and method that needed it, so the error says which binding
        // failed.
        view = Utils.findRequiredView(source, R.id.tv_main_tab, "field 'tvMainTab' and method 'onViewClicked'");
        target.tvMainTab = Utils.castView(view, R.id.tv_main_tab, "field 'tvMainTab'",
                TextView.class);
        mainTabView = view;
        // The debouncing listener suppresses a rapid repeat click, so a double tap does not call
        // onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pest_tab, "field 'tvPestTab' and method 'onViewClicked'");
        target.tvPestTab = Utils.castView(view, R.id.tv_pest_tab, "field 'tvPestTab'",
                TextView.class);
        pestTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_issue_tab, "field 'tvIssueTab' and method 'onViewClicked'");
        target.tvIssueTab = Utils.castView(view, R.id.tv_issue_tab, "field 'tvIssueTab'",
                TextView.class);
        issueTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvVideoTab = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvVideoTab'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_me_tab, "field 'tvMeTab' and method 'onViewClicked'");
        target.tvMeTab = Utils.castView(view, R.id.tv_me_tab, "field 'tvMeTab'",
                TextView.class);
        meTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvMsgNum'",
                TextView.class);
        target.rlMsgNum = Utils.findRequiredViewAsType(source, R.id.rl_msg_num, "field 'rlMsgNum'",
                RelativeLayout.class);
        // The view with id iv_addcollect is cast to CheckBox, and castView throws if the layout
        // holds a different view class at that id.
        view = Utils.findRequiredView(source, R.id.iv_addcollect, "field 'cbIssue' and method 'onViewClicked'");
        target.cbIssue = Utils.castView(view, R.id.iv_addcollect, "field 'cbIssue'",
                CheckBox.class);
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.bottomBarLayout, "field 'llBottom'",
                LinearLayout.class);
        // No field is set from this view. videoTabView keeps it only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_video_tab, "method 'onViewClicked'");
        videoTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMainTab = null;
        target.tvPestTab = null;
        target.tvIssueTab = null;
        target.tvVideoTab = null;
        target.tvMeTab = null;
        target.tvMsgNum = null;
        target.rlMsgNum = null;
        target.cbIssue = null;
        target.llBottom = null;

        // Listeners are cleared through the views saved at bind time, because target's fields were
        // just nulled and each anonymous listener still references the activity.
        mainTabView.setOnClickListener(null);
        mainTabView = null;
        pestTabView.setOnClickListener(null);
        pestTabView = null;
        issueTabView.setOnClickListener(null);
        issueTabView = null;
        meTabView.setOnClickListener(null);
        meTabView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        videoTabView.setOnClickListener(null);
        videoTabView = null;
    }
}
