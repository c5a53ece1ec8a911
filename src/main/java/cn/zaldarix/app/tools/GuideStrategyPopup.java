/*
 * Bottom popup offering two choices and a cancel row, reporting the tap to a GuideClickListener.
 * The constructor inflates the layout at full width and wires all three rows to this class.
 * onClick closes the popup before routing the tap by view id.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zaldarix.yichuxing.R;

/**
 * 底部弹出的两项选择菜单 (e.g. 从相册选择 / 拍照) with a cancel row.
 */
public class GuideStrategyPopup extends PopupWindow implements View.OnClickListener {

    public interface GuideClickListener {
        /** 第一项 */
        void onEditorClick(View v);

        /** 第二项 */
        void onOtherClick(View v);

        void onCancel();
    }

    private GuideClickListener listener;

    public GuideStrategyPopup(Activity activity) {
        // The final true makes the popup focusable, so it takes key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_guide_strategy, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background, here fully transparent, is what lets outside touches dismiss the
        // popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tv_popup_editor).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_popup_other).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
    }

    public void setListener(GuideClickListener listener) {
        this.listener = listener;
    }

    /** 在 anchor 所在窗口的底部弹出 */
    public void showAtEnd(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so it closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_popup_editor) {
            listener.onEditorClick(v);
        } else if (id == R.id.tv_popup_other) {
            listener.onOtherClick(v);
        } else {
            // Any other id, which in this layout is the cancel row, ends in onCancel.
            listener.onCancel();
        }
    }
}
