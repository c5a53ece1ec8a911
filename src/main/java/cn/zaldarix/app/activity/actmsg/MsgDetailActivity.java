package cn.zaldarix.app.activity.actmsg;

import app.util.DateUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

/**
 * 消息详情: 显示 extra "msg" (PushMessage2) 的标题、时间与内容; 消息在打开之前已被标记为已读.
 */
public class MsgDetailActivity extends BaseActivity {

    private PushMessage2 message;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupBackToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.msg_detail);
        TextView titleView = findView(R.id.tv_msg_title);
        TextView dateView = findView(R.id.tv_date);
        TextView contentView = findView(R.id.tv_msg_content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast expects a PushMessage2 under "msg"; any other Serializable stored there
            // throws ClassCastException.
            message = (PushMessage2) extras.getSerializable("msg");
        }
        // With no extras or no message, the three views keep whatever text the layout gave them.
        if (message != null) {
            // 系统消息没有自己的标题
            if ("system".equals(message.getType())) {
                titleView.setText(R.string.msg_system);
            } else {
                setTextOrEmpty(titleView, message.getTitle());
            }
            // receiveDate is shown on a 24-hour clock with minutes and no seconds.
            setTextOrEmpty(dateView, DateUtils.formatDate(message.getReceiveDate(), "yyyy-MM-dd HH:mm"));
            setTextOrEmpty(contentView, message.getContent());
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
