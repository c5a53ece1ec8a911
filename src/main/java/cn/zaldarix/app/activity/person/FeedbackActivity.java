/*
 * Shows a feedback form with a content box capped at 100 characters and a contact box capped at
 * 20, and posts both to the feedback endpoint. A text watcher on the content box keeps
 * commitEnabled and the submit button's background in step, so a click only sends when the box
 * holds text. Views are bound in onCreate and unbound in onDestroy. A loading dialog stays up for
 * the request and every callback dismisses it; only a successful reply closes the page.
 */
package cn.zaldarix.app.activity.person;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.TimeLimitBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.et_qq_tel_mail)
    EditText et_qq_tel_mail;
    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;

    /**
     * Set only by the content watcher. It starts false, so a click before any typing sends
     * nothing.
     */
    private boolean commitEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind follows super.onCreate and must come before initFeedbackViews, which
        // uses the bound fields.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initFeedbackViews();
    }

    /**
     * Left empty because this page does its setup in initFeedbackViews, after binding.
     */
    @Override
    public void initViews() {
    }


    private void initFeedbackViews() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.feed_back);

        // The activity itself is the listener, and widgetClick matches the button's id.
        btn_commit_feedback.setOnClickListener(this);
        //意见输入框设置有效长度最大为100
        InputFilter[] contentFilters = StringUtils.createMaxLengthFilters(100);
        et_content.setFilters(contentFilters);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, for example after deleting the last character, turns the button gray
                // and blocks submission. Any text turns it green.
                String content = et_content.getText().toString();
                if (!StringUtils.isEmpty(content)) {
                    commitEnabled = true;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
                } else {
                    commitEnabled = false;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
                }
            }
        });

        //联系方式界面要求有效长度为20以内
        InputFilter[] contactFilters = StringUtils.createMaxLengthFilters(20);
        et_qq_tel_mail.setFilters(contactFilters);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_feedback://提交意见
                // The button stays clickable at all times, so this flag is what stops an empty
                // submission.
                if (commitEnabled) {
                    // Both values are trimmed before sending, and the contact value may be empty.
                    submitFeedback(StringUtils.trim(et_content.getText().toString()), StringUtils.trim(et_qq_tel_mail.getText().toString()));
                }
                break;
        }
    }

    /**
     * 提交意见反馈内容和联系方式
     *
     * @param content_feedback 反馈内容
     * @param phone_number     联系方式
     */
    private void submitFeedback(String content_feedback, String phone_number) {
        // One dialog is made for each submission, and the callbacks capture it so every outcome
        // can dismiss it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        String url = ApiUrls.feedbackUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content_feedback);
        params.put("phone", phone_number);

        LogUtil.logInfo("content", content_feedback);

        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onResponse(String data) {
                // The reply is parsed as TimeLimitBean only to read its hint, which is toasted
                // before the page closes.
                TimeLimitBean timeLimitBean = JsonUtils.fromJson(data, TimeLimitBean.class);
                ToastUtils.show(FeedbackActivity.this, timeLimitBean.hint);
                loadingDialog.dismiss();
                FeedbackActivity.this.finish();
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                ToastUtils.show(FeedbackActivity.this, errorMsg);
                loadingDialog.dismiss();
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.show(FeedbackActivity.this, message);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only closes the dialog and shows no toast.
                loadingDialog.dismiss();
            }
        };

        // The dialog is shown before the request is sent, so it is already up when a callback
        // dismisses it.
        loadingDialog.show();
        NetHelper.sendRequest(FeedbackActivity.this, url, params, callback);

    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
