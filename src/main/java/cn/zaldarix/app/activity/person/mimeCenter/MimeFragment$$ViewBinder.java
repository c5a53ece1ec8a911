/*
 * Binds the fragment's layout views into its fields and attaches click handlers that call its
 * navigation methods, using ButterKnife's Finder against the given source view. bind must run
 * before the fragment touches any bound field, and unbind nulls the same thirteen fields it set.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;
import cn.zaldarix.yichuxing.R;

/**
 * Generic over T so subclasses of MimeFragment can reuse the same bindings.
 */
public class MimeFragment$$ViewBinder<T extends MimeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from the layout, and the description
        // string becomes part of that error message; castView then casts to the target field's
        // type.
        target.iv_head = finder.castView((View) finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'"), R.id.iv_head, "field 'iv_head'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");

        // The looked-up view is kept in a local so that the same instance is both stored in the
        // field and given the click listener.
        View rl_head2 = (View) finder.findRequiredView(source, R.id.rl_head2, "field 'rl_head2' and method 'onToProfile'");
        target.rl_head2 = finder.castView(rl_head2, R.id.rl_head2, "field 'rl_head2'");
        // DebouncingOnClickListener drops a repeat click that arrives while an earlier one is
        // still being handled, so a double tap opens the target screen once.
        rl_head2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToProfile();
            }
        });

        target.rl_head = finder.castView((View) finder.findRequiredView(source, R.id.rl_head, "field 'rl_head'"), R.id.rl_head, "field 'rl_head'");

        View zhi_ma_rl = (View) finder.findRequiredView(source, R.id.zhi_ma_rl, "field 'zhi_ma_rl' and method 'onToZhiMa'");
        target.zhi_ma_rl = finder.castView(zhi_ma_rl, R.id.zhi_ma_rl, "field 'zhi_ma_rl'");
        zhi_ma_rl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToZhiMa();
            }
        });

        target.tv_phone = finder.castView((View) finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'"), R.id.tv_phone, "field 'tv_phone'");
        target.tv_auth = finder.castView((View) finder.findRequiredView(source, R.id.tv_auth, "field 'tv_auth'"), R.id.tv_auth, "field 'tv_auth'");

        View tv_menu = (View) finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'onTvMenu'");
        target.tv_menu = finder.castView(tv_menu, R.id.tv_menu, "field 'tv_menu'");
        tv_menu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTvMenu();
            }
        });

        // No castView here because the field is declared as a plain View.
        target.view_margintop = (View) finder.findRequiredView(source, R.id.view_margintop, "field 'view_margintop'");

        View itemview_illegal_log = (View) finder.findRequiredView(source, R.id.itemview_illegal_log, "field 'itemview_illegal_log' and method 'onToIllegal'");
        target.itemview_illegal_log = finder.castView(itemview_illegal_log, R.id.itemview_illegal_log, "field 'itemview_illegal_log'");
        itemview_illegal_log.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToIllegal();
            }
        });

        View itemview_feedback = (View) finder.findRequiredView(source, R.id.itemview_feedback, "field 'itemview_feedback' and method 'onToFeedBack'");
        target.itemview_feedback = finder.castView(itemview_feedback, R.id.itemview_feedback, "field 'itemview_feedback'");
        itemview_feedback.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToFeedBack();
            }
        });

        View itemview_help_center = (View) finder.findRequiredView(source, R.id.itemview_help_center, "field 'itemview_help_center' and method 'onToHelpCenter'");
        target.itemview_help_center = finder.castView(itemview_help_center, R.id.itemview_help_center, "field 'itemview_help_center'");
        itemview_help_center.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToHelpCenter();
            }
        });

        // e_xiangxing is bound even when hidden; MimeFragment makes it visible only for some
        // tenants, but clicks are wired regardless.
        View e_xiangxing = (View) finder.findRequiredView(source, R.id.e_xiangxing, "field 'e_xiangxing' and method 'onToHistory'");
        target.e_xiangxing = finder.castView(e_xiangxing, R.id.e_xiangxing, "field 'e_xiangxing'");
        e_xiangxing.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToHistory();
            }
        });

        ((View) finder.findRequiredView(source, R.id.btn_login, "method 'onToLogin'")).setOnClickListener(new DebouncingOnClickListener() {
            // Views from here on are bound only for their click handlers and are not stored in
            // fields, so unbind has nothing to clear for them.
            @Override
            public void doClick(View view) {
                target.onToLogin();
            }
        });

        ((View) finder.findRequiredView(source, R.id.itemview_order_manage, "method 'onToOrderManage'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToOrderManage();
            }
        });

        ((View) finder.findRequiredView(source, R.id.itemview_my_account, "method 'onToMyAccount'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToMyAccount();
            }
        });

        ((View) finder.findRequiredView(source, R.id.itemview_contact_waitress, "method 'onToWaitress'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToWaitress();
            }
        });

        ((View) finder.findRequiredView(source, R.id.itemview_coupon, "method 'onToCoupon'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToCoupon();
            }
        });


    }

    /**
     * Nulls each of the thirteen fields assigned in bind so the fragment stops referencing its old
     * view tree; listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.iv_head = null;
        target.toolbar = null;
        target.rl_head2 = null;
        target.rl_head = null;
        target.zhi_ma_rl = null;
        target.tv_phone = null;
        target.tv_auth = null;
        target.tv_menu = null;
        target.view_margintop = null;
        target.itemview_illegal_log = null;
        target.itemview_feedback = null;
        target.itemview_help_center = null;
        target.e_xiangxing = null;
    }
}
