/*
 * Shows the user's profile and lets them change the head picture, open ID verification or open
 * password reset. onResume fetches the details each time the page returns to the front.
 * showUserInfo then fills in the name, gender and phone, plus the review status, which decides
 * whether the ID row can be tapped. Tapping the head opens a popup that starts the gallery
 * (request 100) or the camera (101). onActivityResult turns the chosen image into a 300 by 300
 * bitmap, shows it, saves it and uploads it, and after a successful upload posts ShowNewHeadEvent
 * on EventBus.
 */
package cn.zaldarix.app.activity.person;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.GuideStrategyPopup;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity {

    private static final Object TAG = "ProfileActivity";
    private Toolbar toolbar;
    private CircleImageViewPower headImage;
    private TextView nameText;
    private RadioGroup genderGroup;
    private TextView phoneText;
    private TextView idCardStatusText;
    private RelativeLayout idCardLayout;
    private RelativeLayout resetPwdLayout;

    /**
     * Holds the last details from the server and stays null until the first successful load. The
     * ID-row branch of widgetClick reads it, and that row only gets its click listener in
     * showUserInfo, after this is set.
     */
    private UserDetailBean userDetail;
    /**
     * A two-choice popup for gallery or camera, built once in initPhotoMenu.
     */
    private GuideStrategyPopup photoMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile2;
    }

    @Override
    public void initViews() {
        // findViews must come first, because initPhotoMenu also sets up the toolbar field that
        // findViews fills.
        findViews();
        initPhotoMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume rather than once in initViews, so returning from the ID or
        // password pages shows fresh data.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // An empty reply, or one that does not parse to a bean, leaves the screen as it was. Only
        // a non-null bean is shown.
        NetHelper.sendRequest(this, ApiUrls.userDetailUrl, null,
                new EmptyResponseCallback() {
                    @Override
                    public void onResponse(String data) {
                        LogUtil.logInfo(TAG, data);
                        if (!StringUtils.isEmpty(data)) {
                            userDetail = JsonUtils.fromJson(data, UserDetailBean.class);
                            if (userDetail != null) {
                                showUserInfo();
                            }
                        }
                    }

                    @Override
                    public void onPairResponse(String errorCode, String errorMsg) {
                        // The retry listener handed to handleError runs this same load again.
                        handleError(errorCode, errorMsg, new OnRetryListener() {
                            @Override
                            public void onRetry(View v) {
                                loadUserInfo();
                            }
                        });
                    }
                });
    }

    private void showUserInfo() {
        // 显示头像
        AppHelper.loadHeadPic(this,headImage);
        // The head gets its click listener only after data has loaded, so the photo popup cannot
        // open before then.
        headImage.setOnClickListener(this);

        // 显示姓名
        if (!StringUtils.isEmpty(userDetail.name)) {
            nameText.setText(userDetail.name);
        } else {
            // Setting empty text clears a name left over from an earlier load.
            nameText.setText("");
        }

        // 显示性别
        genderGroup.clearCheck();
        if (!StringUtils.isEmpty(userDetail.gender)) {
            if ("0".equals(userDetail.gender)) {
                genderGroup.check(R.id.rbn_female);
            } else if ("1".equals(userDetail.gender)) {
                genderGroup.check(R.id.rbn_male);
            }
        }

        // 显示电话
        if (!StringUtils.isEmpty(userDetail.phoneNum)) {
            String phone = StringUtils.formatPhone(userDetail.phoneNum);
            phoneText.setText(phone);
        } else {
            phoneText.setText("");
        }

        // 显示证件的当前审核状态；并修改界面可用情况
        idCardLayout.setOnClickListener(this);

        resetPwdLayout.setVisibility(View.GONE);
        resetPwdLayout.setOnClickListener(this);

        // Each status code maps to a text and to clickability. Codes 2 (under review), 3
        // (approved) and 5 (blacklisted) lock the ID row, while 1 (not submitted) and 4 (failed)
        // unlock it. Any other value leaves the previous text and enabled state unchanged.
        if (userDetail.userStatus.equals("2")) {
            // 审核中，不可点击
            idCardStatusText.setText(getString(R.string.under_apply));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("3")) {
            // 已通过，不可点击
            idCardStatusText.setText(getString(R.string.apply_success));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("1")) {
            // 未提交，可以点击
            idCardStatusText.setText(getString(R.string.incomplete_data));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("4")) {
            // 审核失败，可以点击
            idCardStatusText.setText(getString(R.string.audit_fail));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("5")) {
            // 黑名单，不可点击
            idCardStatusText.setText(getString(R.string.included_blacklist));
            idCardLayout.setEnabled(false);
        }
    }

    private void initPhotoMenu() {
        // The toolbar is also set up here, using the field that findViews assigned.
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.profile);

        // The menu callbacks start the pickers with request codes 100 and 101, which
        // onActivityResult uses to tell the two sources apart.
        photoMenu = new GuideStrategyPopup(this);

        photoMenu.setListener(new GuideStrategyPopup.GuideClickListener() {
            @Override
            public void onEditorClick(View v) {
                LogUtil.logInfo(TAG, "点击了第一个菜单，跳转到相册");
                PhotoHelper.openGalleryPicker(ProfileActivity.this, 100);
            }

            @Override
            public void onOtherClick(View v) {
                LogUtil.logInfo(TAG, "点击了第二个菜单，跳转到拍照");
                PhotoHelper.openCamera(ProfileActivity.this, 101);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        headImage = (CircleImageViewPower) findView(R.id.civ_head);
        nameText = (TextView) findView(R.id.tv_username_value);
        genderGroup = (RadioGroup) findView(R.id.rg_gender);
        phoneText = (TextView) findView(R.id.tv_phone_value);
        idCardStatusText = (TextView) findView(R.id.tv_idcard_status);
        idCardLayout = (RelativeLayout) findView(R.id.rl_id_card);
        resetPwdLayout = (RelativeLayout) findView(R.id.rl_reset_pwd);
    }

    @Override
    public void widgetClick(View v) {
        // The bundle is filled only on the ID-row branch. Its keys must match what the
        // verification pages read.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.civ_head://头像
                photoMenu.showAtEnd(v);
                break;

            case R.id.rl_id_card://证件认证页面
                bundle.putString("url_idpic", userDetail.idPic);
                bundle.putString("url_dcpic", userDetail.driverCardPic);
                bundle.putString("status_idpic", userDetail.idStatus);
                bundle.putString("status_dcpic", userDetail.driverStatus);
                bundle.putBoolean("isComefromRegist", false);
                bundle.putString("otherPicType", userDetail.otherPicType);

                // otherPicType picks the extra picture set. Type 1 sends a work picture and its
                // status. Type 2 sends the alternate picture, its status and a hand-held ID
                // picture. Type 0 sends no extra picture and, because of the check below, no
                // description texts either.
                if (userDetail.otherPicType.equals("1")) {
                    bundle.putString("url_workpic", userDetail.otherPic);
                    bundle.putString("status_workpic", userDetail.otherPicStatus);
                } else if (userDetail.otherPicType.equals("2")) {
                    bundle.putString("url_workpic_beiqi", userDetail.othersPicture);
                    bundle.putString("status_workpic_beiqi", userDetail.othersPictureStatus);
                    bundle.putString("url_holdyourid_beiqi", userDetail.othersPictureHandsHold);
                }

                if (!userDetail.otherPicType.equals("0")) {//第一种或第二种的描述
                    bundle.putString("otherPicDesc", userDetail.otherPicDesc);
                    bundle.putString("otherPicFist", userDetail.otherPicFist);
                    bundle.putString("otherPicFistContent", userDetail.otherPicFistContent);
                    bundle.putString("otherPicSecond", userDetail.otherPicSecond);
                    bundle.putString("otherPicSecondContent", userDetail.otherPicSecondContent);
                }

                bundle.putString("userStatus", userDetail.userStatus);
                // AppHelper.useAlternateIdRegister decides which verification page opens, and both
                // pages get the same bundle.
                if (AppHelper.useAlternateIdRegister(this.getApplicationContext())) {
                    openActivity(IDRegister4BeiQiActivity.class, bundle);
                } else {
                    openActivity(IDRegisterActivity.class, bundle);
                }
                break;
            case R.id.rl_reset_pwd://修改密码
                openActivity(ResetPwdActivity.class);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null for any other request code, so the rest of the method does nothing for those
        // codes.
        String picPath = null;
        switch (requestCode) {
            case 100:
                picPath = PhotoHelper.getImagePathFromGallery(this, data);
                break;
            case 101:
                // For the camera, the path comes from PhotoHelper rather than from the result
                // intent.
                picPath = PhotoHelper.consumeCapturedPhotoPath();
                break;
        }

        if (!StringUtils.isEmpty(picPath)) {
            // PhotoHelper loads the image at 300 by 300 with rotation applied. A null bitmap means
            // nothing is shown or uploaded.
            Bitmap bitmap = PhotoHelper.loadRotatedBitmap(picPath, 300, 300);
            if (bitmap != null) {
                // 显示出来
                headImage.setImageBitmap(bitmap);

                // 保存为新的图片，并且开始上传图片
                String newPicPath = PhotoHelper.saveBitmapToFile(bitmap, MyApplication.headPicName);
                // An empty path means saving failed. The new head is then shown locally but not
                // uploaded.
                if (!StringUtils.isEmpty(newPicPath)) {
                    LogUtil.logInfo(TAG, "保存为新的图片，并且开始上传图片");

                    // 上传到服务器
                    String url = ApiUrls.uploadPicUrl;
                    Map<String, Object> params = new HashMap<String, Object>();
                    String picType = "3";//服务器上头像的标识是3
                    params.put("picType", picType);
                    File newPicFile = new File(newPicPath);
                    // The saved file's name is sent under picName, next to the File object itself
                    // under pic.
                    params.put("picName", newPicFile.getName());
                    params.put("pic", newPicFile);
                    NetHelper.uploadFiles(this, url, params,
                            new ResponseCallback() {
                                @Override
                                public void onResponse(String data) {
                                    LogUtil.logInfo(TAG, "正确获取到数据：" + data);
                                    ToastUtils.show(ProfileActivity.this,
                                            getString(R.string.success_upload_head_image));
                                    // After a successful upload, ShowNewHeadEvent(true) is posted
                                    // on the default EventBus for any subscriber.
                                    EventBus.getDefault().post(new ShowNewHeadEvent(true));
                                }
                                @Override
                                public void onMessage(String message) {
                                    ToastUtils.show(ProfileActivity.this, message);
                                }
                                @Override
                                public void onError(VolleyError error) {
                                }
                            });
                }
            }
        }
    }
}
