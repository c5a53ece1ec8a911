/*
 * Shows the result of an authorization check. initView binds the views, then copies score,
 * scoreLine, msg and isSuccess from the arguments. It then sets the status label, the score view
 * value and a description line. The commit button may open PayAfterMapActivity and always closes
 * MimeActivity; the back control finishes the host activity.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.StringUtils;

import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.views.ZhiMaView;
import cn.zaldarix.yichuxing.R;

public class ZhiMaFragment extends MvpBaseFragment {
    @Bind(R.id.zhima_view)
    ZhiMaView zhima_view;
    @Bind(R.id.authorize_tv)
    TextView authorize_tv;
    @Bind(R.id.authorize_desc_tv)
    TextView authorize_desc_tv;
    @Bind(R.id.use_car_commit)
    TextView use_car_commit;

    //分数
    private String score = "0";
    //认证的分数标准
    private String scoreLine = "0";
    //不通过描述
    private String msg;
    //授权成功？
    private boolean isSuccess = false;

    public static ZhiMaFragment newInstance(Bundle args) {
        ZhiMaFragment fragment = new ZhiMaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        readArguments();
        updateView();
    }

    private void updateView() {

        authorize_desc_tv.setText(buildDescText());
        if (isSuccess) {
            authorize_tv.setText("认证成功");
            // On success an empty score shows 350 on the score view. On failure the view shows 0
            // whatever the score.
            zhima_view.setValue(!StringUtils.isEmpty(score) ?Integer.parseInt(score):350);
        } else {
            authorize_tv.setText("认证失败");
            zhima_view.setValue(0);
        }
    }

    private String buildDescText() {
        StringBuilder sb = new StringBuilder();
        if (isSuccess) {
            // Example: score "650" with scoreLine "600" gives the congratulation text, while score
            // "550" gives "600分以上才能享受免保证金的特权哟". On failure, msg "X" puts "X，" before that same
            // sentence, and an empty msg leaves the sentence alone.
            if (Integer.parseInt(score) >= Integer.parseInt(scoreLine)) {
                sb.append("恭喜您获得了免保证金的特权");
            } else {
                sb.append(scoreLine + "分以上才能享受免保证金的特权哟");
            }
        } else {
            sb.append(!StringUtils.isEmpty(msg) ? msg + "，" : "");
            sb.append(scoreLine + "分以上才能享受免保证金的特权哟");
        }
        return sb.toString();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            score = bundle.getString("score");
            scoreLine = bundle.getString("scoreLine");
            msg = bundle.getString("msg");
            isSuccess = bundle.getBoolean("isSuccess");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhi_ma;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.use_car_commit)
    public void onUseCar() {
        // When isHwComCode is false, the host activity is replaced by PayAfterMapActivity. Either
        // way, MimeActivity is then closed through AppManager.
        if (!AppHelper.isHwComCode(getContext())) {
            mActivity.openActivityAndFinish(PayAfterMapActivity.class);
        }
        AppManager.getInstance().finishActivityByClass(MimeActivity.class);
    }

    @OnClick(R.id.zhima_back)
    public void onBack() {
        mActivity.finish();
    }

}
