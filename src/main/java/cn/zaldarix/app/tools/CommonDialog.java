/*
 * Builds and shows a modal Android dialog in one of two layouts. Callers first store texts, icon,
 * content view and listeners through the setters, then call showDialog or showTipsDialog, which
 * read those fields at show time; setter calls made after showing affect only the next show.
 * showDialog uses the common_dialog layout and reports clicks through DialogCallback, while
 * showTipsDialog uses common_tips_dialog with the separate left and right button listeners. Every
 * show cancels any dialog still held and builds a fresh one, and dismissDialog closes it and drops
 * the reference.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ScreenUtil;
import app.util.StringUtils;

import cn.zaldarix.yichuxing.R;

/**
 * Desc:通用弹出框
 */
public class CommonDialog {
    private TextView titleView;
    private TextView leftButton;
    private RelativeLayout contentLayout;
    private Dialog dialog;
    private View contentView;
    private Context context;
    /**
     * When false, back press and outside touch do not dismiss, and in showDialog the HOME and
     * SEARCH keys are also consumed.
     */
    private boolean cancelable;
    /**
     * Read by showDialog's buttons; showTipsDialog uses it only through the listeners setCallback
     * builds from it.
     */
    private DialogCallback callback;
    private TextView rightButton;
    private View centerLine;
    /**
     * Read only by showTipsDialog, where a null value hides the right button and its divider.
     */
    private RightButtonListener rightListener;
    private LeftButtonListener leftListener;

    private TextView titleTextView;
    private TextView contentTextView;

    private TextView leftTextView;

    private TextView rightTextView;

    private LinearLayout buttonLayout;

    /**
     * Empty defaults mean a part whose setter is never called stays hidden in showDialog.
     */
    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";
    private String extraText1 = "";
    private String extraText2 = "";
    private String extraText3 = "";
    private String extraText4 = "";
    /**
     * The value -1 means no icon; showDialog draws one only when the value is above zero and a
     * title is shown.
     */
    private int iconRes = -1;

    public interface DialogCallback {
        void onLeftClick();

        void onRightClick();
    }

    public interface LeftButtonListener {
        void onClick();
    }

    public interface RightButtonListener {
        void onClick();
    }

    public CommonDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public CommonDialog(Context context, boolean cancelable, DialogCallback callback) {
        this.context = context;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    /**
     * Stores the callback for showDialog and, only where no listener exists yet, creates left and
     * right listeners for showTipsDialog that dismiss first and then forward the click. Because
     * those listeners capture the argument, a later setCallback leaves them calling the earlier
     * callback.
     */
    public void setCallback(final DialogCallback a) {
        callback = a;
        if (rightListener == null) {
            rightListener = new RightButtonListener() {

                @Override
                public void onClick() {
                    dismissDialog();
                    if (a != null) {
                        a.onRightClick();
                    }
                }
            };
        }
        if (leftListener == null) {
            leftListener = new LeftButtonListener() {

                @Override
                public void onClick() {
                    dismissDialog();
                    if (a != null) {
                        a.onLeftClick();
                    }
                }
            };
        }
    }

    public void setTexts(String title, String content, String leftbtn, String rightbtn) {
        this.title = title;
        this.content = content;
        this.leftText = leftbtn;
        this.rightText = rightbtn;
    }

    /**
     * Same as setTexts plus an icon resource that showDialog draws left of the title.
     */
    public void setTextsWithIcon(String title, int iconRes, String content, String leftbtn, String rightbtn) {
        this.title = title;
        this.content = content;
        this.leftText = leftbtn;
        this.rightText = rightbtn;
        this.iconRes = iconRes;
    }

    /**
     * Clears rightListener, so showTipsDialog shows only the left button.
     */
    public void setContentViewAndLeftListener(String title, View contentView, LeftButtonListener leftListener) {
        this.leftListener = leftListener;
        this.title = title;
        this.contentView = contentView;
        this.rightListener = null;
    }

    public void setContentViewWithListeners(String title, View contentView,
                                            LeftButtonListener leftListener, RightButtonListener rightListener) {
        this.leftListener = leftListener;
        this.title = title;
        this.contentView = contentView;
        this.rightListener = rightListener;
    }

    /**
     * Sets texts and listeners together for showTipsDialog; a non-empty content here replaces any
     * custom contentView at show time.
     */
    public void setTextsWithListeners(String title, String content, String leftbtn,
                                      String rightbtn, LeftButtonListener leftListener, RightButtonListener rightListener) {
        this.leftListener = leftListener;
        this.title = title;
        this.content = content;
        this.rightListener = rightListener;
        this.leftText = leftbtn;
        this.rightText = rightbtn;
    }

    public void setButtonTexts(String leftbtn, String rightbtn) {
        this.leftText = leftbtn;
        this.rightText = rightbtn;
    }

    /**
     * Builds the text dialog from the stored fields; any exception while inflating or showing is
     * printed and swallowed, so the dialog may not appear.
     */
    public void showDialog() {
        try {
            // A still-held dialog is cancelled first so repeated calls do not stack two windows
            // from this instance.
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes HOME and SEARCH; every other key, back included, goes on
                // to the dialog's normal handling, which setCancelable(false) blocks.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        try {
            View view = View.inflate(context, R.layout.common_dialog, null);
            buttonLayout = (LinearLayout) view.findViewById(R.id.dialog_layout_button);
            titleTextView = (TextView) view.findViewById(R.id.dialog_textView_title);
            contentTextView = (TextView) view.findViewById(R.id.dialog_textView_content);
            leftTextView = (TextView) view.findViewById(R.id.dialog_textView_left);
            rightTextView = (TextView) view.findViewById(R.id.dialog_textView_right);

            // The icon is placed only when a title is shown; its bounds are set from its minimum
            // size because setCompoundDrawables draws nothing for a drawable without bounds, and 4
            // dp separate it from the text.
            if (!StringUtils.isEmpty(title)) {
                titleTextView.setText(title);
                if (iconRes > 0) {
                    Resources res = context.getResources();
                    if (res != null) {
                        Drawable drawable = res.getDrawable(iconRes);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleTextView.setCompoundDrawables(drawable, null, null, null);
                            int padding = ScreenUtil.getInstance(context).dp2px(4);
                            titleTextView.setCompoundDrawablePadding(padding);
                        }
                    }
                }
            } else {
                titleTextView.setVisibility(View.GONE);
            }
            if (content == null || "".equals(content)) {
                contentTextView.setVisibility(View.GONE);
            } else {
                contentTextView.setText(content);
            }

            // With both button texts empty the whole button row is hidden; with only one empty,
            // just that button goes.
            if ((leftText == null || "".equals(leftText)) &&
                    (rightText == null || "".equals(rightText))) {
                buttonLayout.setVisibility(View.GONE);
            }

            if (leftText == null || "".equals(leftText)) {
                leftTextView.setVisibility(View.GONE);
            } else {
                leftTextView.setText(leftText);
            }

            if (rightText == null || "".equals(rightText)) {
                rightTextView.setVisibility(View.GONE);
            } else {
                rightTextView.setText(rightText);
            }

            leftTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click first detaches the other button's handler so a quick second tap
                    // cannot fire the opposite action; left calls the callback before dismissing,
                    // right dismisses before calling it.
                    rightTextView.setOnClickListener(null);
                    if (callback != null) {
                        callback.onLeftClick();
                    }
                    dismissDialog();
                }
            });
            rightTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftTextView.setOnClickListener(null);
                    dismissDialog();
                    if (callback != null) {
                        callback.onRightClick();
                    }
                }
            });
            dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
            dialog.setContentView(view);
            Window mWindow = dialog.getWindow();
            mWindow.setGravity(Gravity.CENTER);
            Display display = mWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // The window is 70% of the display width, e.g. 1080 px gives 756 px; the height is
            // left to the layout.
            lp.width = (int) (display.getWidth() * 0.7);
            mWindow.setAttributes(lp);
            // One flag governs both back-press and outside-touch cancelling.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (!cancelable) {
                dialog.setOnKeyListener(keylistener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tips dialog around either the stored content view or a text layout that replaces
     * it; unlike showDialog it has no surrounding try block, so inflation errors reach the caller.
     */
    public void showTipsDialog() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = View.inflate(context, R.layout.common_tips_dialog, null);

        contentLayout = (RelativeLayout) view.findViewById(R.id.dialog_content_rl);
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                // A content view reused from an earlier show is still inside the old layout, and
                // addView throws for a child that already has a parent; removeAllViews on that
                // parent detaches it, along with any siblings.
                parent.removeAllViews();
            }
        }
        // Non-empty content text wins over a supplied contentView, and the text gets an
        // eight-space prefix as a first-line indent.
        if (!StringUtils.isEmpty(content)) {
            contentView = View.inflate(context, R.layout.dialog_common_tips, null);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content_tips);
            tvContent.setText("        " + content);
        }
        contentLayout.addView(contentView);
        titleView = (TextView) view.findViewById(R.id.dialog_tips_title);
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        centerLine = view.findViewById(R.id.center_line);
        rightButton = (TextView) view.findViewById(R.id.right_btn);
        // The right button and centre line show only when a right listener exists; the click
        // handler does not dismiss, so the listener decides.
        if (rightListener != null) {
            if(!StringUtils.isEmpty(rightText)){
                rightButton.setText(rightText);
            }
            centerLine.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rightListener.onClick();
                }
            });
        } else {
            centerLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        leftButton = (TextView) view.findViewById(R.id.left_btn);
        // Empty left text keeps whatever label the layout defines.
        if (!StringUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no left listener the left button just dismisses; a supplied listener must
                // close the dialog itself if it should close.
                if (leftListener == null) {
                    dialog.dismiss();
                } else {
                    leftListener.onClick();
                }
            }
        });

        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
        // Only cancelable is set here; setCanceledOnTouchOutside is not called, unlike in
        // showDialog.
        dialog.setCancelable(cancelable);

        dialog.setContentView(view);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                // Clearing the reference makes a second dismissDialog a no-op; if dismiss throws,
                // the reference is kept.
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
