/*
 * Guides the user through authenticating with an ID card, a driver's licence and, for some
 * accounts, one more certificate, then posts the pictures and typed fields to the server. Intent
 * extras decide the mode. comeFromRegist separates first registration from re-upload. otherPicType
 * "0" uses the three-step row rl_3 with uploadIdAndLicense, while "1" or "2" use the four-step row
 * rl_4 with uploadAll. In re-upload mode, the per-picture status strings pick a case in
 * applyProgressStep or applyUploadStep, which may swap in dedicated button listeners; otherwise
 * clicks go through widgetClick. Camera results arrive in onActivityResult, whose handlers fill
 * the form, shrink the saved photo and set the Scanned flags that gate each Next and Submit
 * action.
 */
package cn.zaldarix.app.activity.login;

import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.kernal.passportreader.sdk.CameraActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 身份证，驾驶证扫描认证界面
 */
public class IDRegisterActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built once in initExitDialog and shown by both the toolbar back arrow and onBackPressed, but
     * only while comeFromRegist is true. Otherwise back just finishes the activity.
     */
    private CommonDialog exitDialog;

    /**
     * Defaults to true when the extra is missing, so an intent without it is treated as the
     * registration flow: the ignore link stays visible, nothing is preloaded and the exit dialog
     * guards back.
     */
    private boolean comeFromRegist;
    /**
     * Compared as a string and never parsed. "0" selects the three-step ID-plus-licence flow,
     * while "1" and "2" select the four-step flow, whose extra picture is sent as mavenPic or
     * othersPicture respectively. Any other value matches none of the branches, so the layout
     * setup and navigation for it do nothing.
     */
    private String otherPicType;

    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    @Bind(R.id.in_id)
    LinearLayout in_id;
    @Bind(R.id.in_license)
    LinearLayout in_license;
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;

    // 请求码
    private int idCardRequestCode = 119;
    /**
     * Each request code is matched in onActivityResult. The ID code additionally needs resultCode
     * 1 from the scanner, while the licence and other codes need RESULT_OK from the system camera.
     */
    private int licenseRequestCode = 120;
    private int otherRequestCode = 233;

    // 标记数据
    private boolean idCardScanned = false;
    /**
     * These flags become true only in the onActivityResult handlers and are never cleared. Every
     * Next or Submit path checks the flag for the card it leaves or sends, so a click before a
     * successful capture does nothing.
     */
    private boolean licenseScanned = false;
    private boolean otherCardScanned = false;

    // 从后台获取的图片地址
    private String idCardPicUrl;
    /**
     * The URL fields are filled only in re-upload mode, and only for the picture kind matching
     * otherPicType. loadExistingPictures skips any URL that is empty.
     */
    private String licensePicUrl;
    private String workPicUrl;
    private String backupWorkPicUrl;

    /**
     * "1" shows the ID panel first, and "4" triggers status-based restoring. A value of "4" also
     * stops the back and forward helpers from resetting progress icons. Other values, including
     * the default "", do neither.
     */
    private String userStatus;
    // 身份证照片上传状态
    private String idCardStatus;
    // 驾驶证照片上传状态
    private String licenseStatus;
    // 工作证照片上传状态
    private String workPicStatus;
    // 其它证件照片上传状态
    private String backupWorkPicStatus;

    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;
    @Bind(R.id.btn_license_back)
    Button btn_license_back;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;
    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;
    @Bind(R.id.ll_othercards_area1)
    LinearLayout ll_othercards_area1;
    @Bind(R.id.ll_othercards_area2)
    LinearLayout ll_othercards_area2;
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;

    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;

    // 身份证拍照路径
    private String idCardPicPath = "";
    // 解析身份证后，获取的信息
    private String userName = "";
    /**
     * Overwritten only when the scanned sex field contains 男 or 女. A scan with neither character
     * keeps the previous value, which starts as "0".
     */
    private String sex = "0";// "1":男,"0":女
    private String address = "";
    private String birthday = "";
    private String nation = "";
    private String companyName = "";
    private String deptName = "";

    private String pendingText = "";

    /**
     * Upload code for the licence type, equal to the 1-based position of the chosen entry in
     * licenseTypes. The default "1" matches the preselected C1, and B1 at index 5 gives "6".
     */
    private String driveType = "1";// C1
    /**
     * Set only by the expiry date picker. Both upload methods require it to parse strictly as
     * yyyy-MM-dd and to be no earlier than today.
     */
    private String licenseExpiry = "";// 到期时间：yyyy-MM-dd
    /**
     * Null until openLicenseCamera runs. After that it holds the full path of the photo file that
     * the camera writes and that onLicensePicked then overwrites with a smaller JPEG.
     */
    private String licensePicPath;

    //其它证件-工作证页面信息录入
    private String otherPicDesc = "", otherPicFirstFlag = "", otherPicFirstContent = "", otherPicSecondFlag = "", otherPicSecondContent = "";

    /**
     * Built the same way by openOtherCardCamera, and read back by onOtherCardPicked and uploadAll.
     */
    private String otherPicPath = "";//其它证件照片存储路径
    /**
     * Set only by the restore cases that show the standalone licence submit button:
     * applyProgressStep case 2 and applyUploadStep cases 2 and 7. It tells the photo handlers to
     * turn that button green as well as btn_license_next.
     */
    private boolean licenseStepActive = false;
    /**
     * Plays the same role for btn_othercards_submit and is set only by applyUploadStep case 3.
     */
    private boolean otherStepActive = false;

    /**
     * Holds the comma-separated fields from the scanner's recogResult. The handlers read
     * individual parts only when exactly six come back.
     */
    private String[] idInfoParts;

    /**
     * Order matters: the picker lists the types in this order and driveType is the 1-based index.
     * Inserting an entry therefore shifts the code sent for every later type.
     */
    private String[] licenseTypes = new String[]{"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    private List<String> licenseTypeList = null;
    /**
     * Tracks the picker's current value. It starts as C1 to match setSelected(0), and because the
     * dialog is reused it keeps the last choice across reopenings.
     */
    private String selectedLicenseType = "C1";
    /**
     * Created on first use in showLicenseTypePicker and reused afterwards.
     */
    private Dialog licenseTypeDialog = null;

    /**
     * Preview decoding factor. An inSampleSize of 16 keeps one pixel in sixteen along each side,
     * so a 4000x3000 photo is previewed at 250x187.
     */
    private int imageSampleSize = 16;

    /**
     * ButterKnife.bind must come before readIntentExtras, which writes to bound views such as
     * tv_othercards_show_example and ll_input. In the other order those fields would still be
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentExtras();
        initViewsAndListeners();
    }

    /**
     * Copies the intent extras into fields and configures the other-certificate panel. A missing
     * extras bundle is replaced by an empty one, so every getter falls back to its default:
     * registration mode, otherPicType "0" and an empty userStatus.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (extras != null) {
                comeFromRegist = extras.getBoolean("isComefromRegist", true);
                otherPicType = extras.getString("otherPicType", "0");
                userStatus = extras.getString("userStatus", "");

                // Only the re-upload path reads picture URLs and statuses, so in registration mode
                // they stay null. The status-based restore methods that read them run only in
                // re-upload mode.
                if (!comeFromRegist) {
                    idCardPicUrl = extras.getString("url_idpic");
                    licensePicUrl = extras.getString("url_dcpic");
                    idCardStatus = extras.getString("status_idpic");
                    licenseStatus = extras.getString("status_dcpic");
                    // Only the URL/status pair for the current extra picture kind is read. At most
                    // one of workPicStatus and backupWorkPicStatus can be non-null, and
                    // restoreStepWithPictures relies on this when it checks either one.
                    if (otherPicType.equals("1")) {
                        workPicUrl = extras.getString("url_workpic");
                        workPicStatus = extras.getString("status_workpic");
                    } else if (otherPicType.equals("2")) {
                        backupWorkPicUrl = extras.getString("url_workpic_beiqi");
                        backupWorkPicStatus = extras.getString("status_workpic_beiqi");
                    }
                }

                // The note text and the two optional inputs apply to both "1" and "2". The extra
                // keys are used exactly as spelled here, such as otherPicFist, so the caller must
                // put the same keys.
                if (!otherPicType.equals("0")) {
                    //其它证件页面的说明信息及输入框的显示和提示
                    otherPicDesc = extras.getString("otherPicDesc", "");//页面信息
                    otherPicFirstFlag = extras.getString("otherPicFist", "0");//是否展示第一个输入框
                    otherPicFirstContent = extras.getString("otherPicFistContent", "");//输入框提示信息（公司名）
                    otherPicSecondFlag = extras.getString("otherPicSecond", "0");//是否展示第二个输入框
                    otherPicSecondContent = extras.getString("otherPicSecondContent", "");//输入框提示信息（部门名）

                    tv_othercards_show_example.setText(otherPicDesc);
                    // The two flags choose which inputs appear. Both "0" hides the whole ll_input
                    // block; otherwise each "1" shows its row with the caller's hint text. A flag
                    // with any other value matches no branch and leaves the layout's own
                    // visibility. uploadAll later applies the same combinations to decide which
                    // inputs are required.
                    if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                        ll_input.setVisibility(View.GONE);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.GONE);
                        et_danwei_name.setHint(otherPicFirstContent);
                    } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.GONE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_bumen_name.setHint(otherPicSecondContent);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_danwei_name.setHint(otherPicFirstContent);
                        et_bumen_name.setHint(otherPicSecondContent);
                    }

                }
            }
        }
    }

    /**
     * Wires the toolbar, exit dialog, input limits and click listeners. It then chooses the
     * starting panel and progress row from the mode read in readIntentExtras.
     */
    private void initViewsAndListeners() {
        // 初始化toolbar
        ToolbarHelper.setupMapToolbar(this, toolbar, R.string.title_authenticate, new ToolbarHelper.BackCallback() {
            @Override
            public void onBackClick() {
                // Follows the same rule as onBackPressed: in registration mode back asks for
                // confirmation, and in re-upload mode it just closes the activity.
                if (comeFromRegist) {
                    exitDialog.showTipsDialog();
                } else {
                    IDRegisterActivity.this.finish();
                }
            }
        });

        // 初始化返回dialog
        initExitDialog();

        // 限制输入框输入字符长度
        setInputFilters();

        // All these views share the activity as their listener, and widgetClick handles each of
        // their ids. The restore steps may later replace some of these listeners with dedicated
        // ones, which takes those buttons out of widgetClick.
        tv_idcard_show_example.setOnClickListener(this);
        btn_idcard_next.setOnClickListener(this);
        tv_license_show_example.setOnClickListener(this);
        btn_license_back.setOnClickListener(this);
        btn_license_next.setOnClickListener(this);
        iv_idcard_re_button.setOnClickListener(this);
        iv_license_re_button.setOnClickListener(this);
        btn_license_submit.setOnClickListener(this);
        btn_othercards_back.setOnClickListener(this);
        tv_othercards_show_example.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);
        rl_license_touch1.setOnClickListener(this);
        rl_license_touch2.setOnClickListener(this);

        // In re-upload mode, the skip link is hidden, pictures already on the server are shown,
        // and the status strings pick the visible panel. With a userStatus other than "1" or "4",
        // no panel is made visible here.
        if (!comeFromRegist) {
            // 从其它页面进入到认证界面，不显示忽略，加载已经拍摄的图片
            tv_ignore.setVisibility(View.GONE);
            loadExistingPictures();

            if (otherPicType.equals("0")) {
                setStepTabVisible(true);
                restoreStepFromStatus();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                setStepTabVisible(false);
                restoreStepWithPictures(); //用户的相关四个状态
            }

        } else {
            // Registration mode always starts on the ID panel. In the four-step flow the licence
            // button reads 下一步 because the extra certificate still follows.
            if (otherPicType.equals("0")) {
                setStepTabVisible(true);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                setStepTabVisible(false);
                btn_license_next.setText("下一步");
            }

            in_id.setVisibility(View.VISIBLE);
        }
    }

    private void setInputFilters() {
        // Limits names and the company and department inputs to 25 characters, and the ID number
        // to 18, the length of a resident ID number.
        InputFilter[] inputFilters = StringUtils.createMaxLengthFilters(25);
        InputFilter[] idFilters = StringUtils.createMaxLengthFilters(18);
        et_idcard_name.setFilters(inputFilters);
        et_idcard_number.setFilters(idFilters);
        et_danwei_name.setFilters(inputFilters);
        et_bumen_name.setFilters(inputFilters);
    }

    /**
     * Builds the confirmation dialog once. The left button abandons authentication and opens
     * HomeActivity through openActivityNewTask; the right button only closes the dialog and leaves
     * the user on the current step.
     */
    private void initExitDialog() {
        // 初始化dialog的提示内容
        View contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView tv_content_tips = (TextView) contentView.findViewById(R.id.tv_content_tips);
        // Four tab characters indent the start of the message text.
        tv_content_tips.setText("\t\t\t\t" + getString(R.string.give_up_sure));

        exitDialog = new CommonDialog(this, false);

        exitDialog.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        exitDialog.setContentViewWithListeners(getString(R.string.auth_renzheng), contentView, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                exitDialog.dismissDialog();
                openActivityNewTask(IDRegisterActivity.this, HomeActivity.class, null);
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                exitDialog.dismissDialog();
            }
        });
    }

    /**
     * Three-step restore. With userStatus "4", the two picture statuses pick a step, and the
     * picture whose status is "2" is the one that step lets the user send again. ID "2" with
     * licence "1" gives step 1 (ID only), "1" with "2" gives step 2 (licence only), and "2" with
     * "2" gives step 3 (both). Other combinations make no panel visible here.
     */
    private void restoreStepFromStatus() {
        if (userStatus.equals("1")) {
            in_id.setVisibility(View.VISIBLE);
        }
        if (userStatus.equals("4")) {
            if (idCardStatus.equals("2") && licenseStatus.equals("1"))
                applyProgressStep(1);
            if (idCardStatus.equals("1") && licenseStatus.equals("2"))
                applyProgressStep(2);
            if (idCardStatus.equals("2") && licenseStatus.equals("2"))
                applyProgressStep(3);
        }
    }

    /**
     * Four-step restore. The ID, licence and extra-picture statuses ("1" or "2") form seven
     * combinations, each mapped to one applyUploadStep case; for example, ID "2", licence "1" and
     * extra "2" gives case 6. The extra status comes from whichever of workPicStatus or
     * backupWorkPicStatus was read. The conditions exclude each other, so at most one case runs,
     * and all "1" matches none.
     */
    private void restoreStepWithPictures() {
        if (userStatus.equals("1")) {
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
        }
        if (userStatus.equals("4")) {
            if (idCardStatus.equals("2") && licenseStatus.equals("1")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1"))))
                applyUploadStep(1);
            if (idCardStatus.equals("1") && licenseStatus.equals("2")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1"))))
                applyUploadStep(2);
            if (idCardStatus.equals("1") && licenseStatus.equals("1")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2"))))
                applyUploadStep(3);
            if (idCardStatus.equals("2") && licenseStatus.equals("2")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2"))))
                applyUploadStep(4);
            if (idCardStatus.equals("2") && licenseStatus.equals("2")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1"))))
                applyUploadStep(5);
            if (idCardStatus.equals("2") && licenseStatus.equals("1")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2"))))
                applyUploadStep(6);
            if (idCardStatus.equals("1") && licenseStatus.equals("2")
                    && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2"))))
                applyUploadStep(7);
        }
    }

    /**
     * Applies a three-step restore case by adjusting panels and progress icons. Cases 1 and 2 give
     * the relevant button a new listener, which replaces the activity listener, so that button
     * uploads only its own card instead of following widgetClick.
     */
    private void applyProgressStep(int step) {
        switch (step) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_right);

                // Resends the ID only. The click posts just the ID fields and picture, and only
                // after a new scan has set idCardScanned.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardScanned) uploadIdAndLicense(true, false);
                    }
                });
                break;
            case 2:
                licenseStepActive = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_right);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                iv_tri3_1.setVisibility(View.GONE);
                iv_tri3_2.setVisibility(View.VISIBLE);
                // Hides the back/next row and shows the standalone submit button, so in this case
                // the user cannot step back to the ID panel.
                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);

                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseScanned) uploadIdAndLicense(false, true);
                    }
                });
                break;
            // Both cards are redone through the normal route, so no listener is replaced.
            // btn_idcard_next goes through widgetClick to toLicenseStep3, and btn_license_next
            // then calls uploadIdAndLicense(true, true).
            case 3:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                break;
        }
    }

    /**
     * Applies a four-step restore case. Each case shows the first panel that needs a new picture
     * and colours the three progress icons. Where the normal widgetClick route would send the
     * wrong cards, it installs a listener that calls uploadAll with exactly the cards to resend;
     * for example, case 5 sends the ID and licence but not the extra picture.
     */
    private void applyUploadStep(int step) {
        switch (step) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardScanned) uploadAll(true, false, false);
                    }
                });
                break;
            case 2:
                licenseStepActive = true;
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_license_back_next_area.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                btn_license_submit.setVisibility(View.VISIBLE);

                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseScanned) uploadAll(false, true, false);
                    }
                });
                break;
            // Resends the extra picture only, through btn_othercards_submit, which gets a listener
            // only here.
            case 3:
                otherStepActive = true;
                in_othercards.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.GONE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_tri4_3.setVisibility(View.VISIBLE);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.GONE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_othercards_back_submit_area.setVisibility(View.GONE);
                btn_othercards_submit.setVisibility(View.VISIBLE);

                btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardScanned) uploadAll(false, false, true);
                    }
                });
                break;
            // All three pictures are redone, so no listener changes. widgetClick carries the user
            // from ID to licence to extra picture, and btn_othercards_next finally calls
            // uploadAll(true, true, true).
            case 4:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                btn_license_next.setText("下一步");

                break;
            // ID and licence are redone. btn_idcard_next still uses widgetClick to reach the
            // licence panel, where the replaced btn_license_next sends both without visiting the
            // extra panel.
            case 5:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                btn_license_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseScanned) uploadAll(true, true, false);
                    }
                });
                break;
            // ID and extra picture are redone. The ID button jumps straight to the extra panel and
            // skips the licence. The extra panel's back button returns to the ID panel instead of
            // the licence, and its next button sends the ID and extra picture.
            case 6:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardScanned) {
                            in_id.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_1.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);//显示其它证件 箭头
                        }
                    }
                });

                btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        in_othercards.setVisibility(View.GONE);
                        in_id.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.GONE);
                        iv_tri4_1.setVisibility(View.VISIBLE);
                    }
                });

                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardScanned) uploadAll(true, false, true);
                    }
                });

                break;
            // Licence and extra picture are redone. The licence submit button is relabelled 下一步
            // and moves to the extra panel. btn_othercards_back keeps its widgetClick handling,
            // which returns to the licence panel.
            case 7:
                licenseStepActive = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                in_othercards.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setText("下一步");
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseScanned) {
                            in_license.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_2.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);//显示其它证件 箭头
                        }
                    }
                });

                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardScanned) uploadAll(false, true, true);
                    }
                });
                break;
        }
    }

    /**
     * Shows pictures already on the server in the preview images, skipping empty or null URLs. The
     * extra picture comes from workPicUrl or backupWorkPicUrl according to otherPicType.
     */
    private void loadExistingPictures() {
        if (!StringUtils.isEmpty(idCardPicUrl)) AppHelper.loadIdCardPic(this, idCardPicUrl, iv_idcard_re);
        if (!StringUtils.isEmpty(licensePicUrl)) AppHelper.loadDriverLicensePic(this, licensePicUrl, iv_license_re);
        if (otherPicType.equals("1")) {
            if (!StringUtils.isEmpty(workPicUrl)) AppHelper.loadWorkPhoto(this, workPicUrl, iv_othercards_re);
        } else if (otherPicType.equals("2")) {
            if (!StringUtils.isEmpty(backupWorkPicUrl))
                AppHelper.loadWorkPhoto(this, backupWorkPicUrl, iv_othercards_re);
        }
    }

    // true：显示三步进度，false：显示四步进度
    private void setStepTabVisible(boolean threeSteps) {
        if (threeSteps) {
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout resource supplied to BaseActivity. It must contain every id bound by the view binder.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister;
    }

    @Override
    public void initViews() {
    }

    /**
     * Dispatches clicks for the views registered in initViewsAndListeners. Buttons that a restore
     * step gave their own listener no longer reach this method.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // 身份证信息页面
            case R.id.iv_idcard_re_button:
            // The example text and the retake icon both start the scanner, so the first scan and
            // any rescan follow the same path.
            case R.id.tv_idcard_show_example:
                openIdCardCamera();
                break;
            case R.id.btn_idcard_next:
                // Moving on requires a completed scan. otherPicType then chooses the three-step or
                // four-step navigation helper.
                if (idCardScanned) {
                    if (otherPicType.equals("0")) {
                        toLicenseStep3();
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                        toLicenseStep4();
                    }
                }
                break;
            // 驾驶证信息页面
            case R.id.iv_license_re_button:
            case R.id.tv_license_show_example:
                openLicenseCamera();
                break;
            case R.id.rl_license_touch1:
                showLicenseTypePicker();
                break;
            case R.id.rl_license_touch2:
                showExpiryDatePicker();
                break;
            case R.id.btn_license_back:
                if (otherPicType.equals("0")) {
                    backToIdStep3();
                } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                    backToIdStep4();
                }

                break;
            case R.id.btn_license_next:
                // In the three-step flow this is the final action and uploads the ID and licence.
                // In the four-step flow it only moves to the extra-certificate panel.
                if (licenseScanned) {
                    if (otherPicType.equals("0")) {
                        uploadIdAndLicense(true, true);
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                        toOtherCardsStep4();
                    }
                }
                break;
            // 其他证件页面
            case R.id.iv_othercards_re_button:
            case R.id.tv_othercards_show_example:
                openOtherCardCamera();
                break;
            case R.id.btn_othercards_back:
                backToLicenseStep4();
                break;
            case R.id.btn_othercards_next:
                // Final action of the unrestored four-step flow: sends all three pictures with
                // their fields.
                if (otherCardScanned) uploadAll(true, true, true);
                break;
            case R.id.tv_ignore:
                // Skipping goes home without uploading anything. The link is hidden in re-upload
                // mode.
                openActivityNewTask(this, HomeActivity.class, null);
                break;
        }
    }

    /**
     * Returns 1, 0 or -1 as date1 is after, equal to or before date2 by millisecond time. If
     * either string fails to parse, the exception is printed and 0 is returned, so the caller's
     * check for 1 does not reject it.
     */
    private int compareDates(String date1, String date2, DateFormat dateFormat) {
        int result = 0;
        try {
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);

            // 大于：1,等于：0,小于：-1
            if (d1.getTime() > d2.getTime()) {
                result = 1;
            } else if (d1.getTime() < d2.getTime()) {
                result = -1;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Created on first use of the date picker and shared with its result handler.
     */
    private SimpleDateFormat dateFormat = null;
    private String expiryDateText = "";
    private Date expiryDate = null;

    /**
     * Opens a year-month-day selector limited to the range from now to fifty years ahead, with
     * both bounds formatted as yyyy-MM-dd HH:mm. The handler parses the selected text with
     * dateFormat, stores it in licenseExpiry and shows it in tv_license_data; licenseExpiry is the
     * value the upload validates.
     */
    private void showExpiryDatePicker() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        Calendar beginCalendar = Calendar.getInstance();
        Date tempDate = new Date();
        beginCalendar.setTime(tempDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(tempDate);
        endCalendar.add(Calendar.YEAR, 50);

        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String timeText) {
                try {
                    // On a parse failure, expiryDate keeps its previous value.
                    expiryDate = dateFormat.parse(timeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                expiryDateText = DateUtils.formatDate(expiryDate, "yyyy-MM-dd");
                licenseExpiry = expiryDateText;// yyyy-MM-dd
                tv_license_data.setText(expiryDateText);
            }
        }, DateUtils.formatDate(beginCalendar.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatDate(endCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.setTitle("请选择到期时间");
        timeSelector.setNextBtTip("确定");
        timeSelector.setIsLoop(false);
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * Shows a bottom sheet of licence types. The dialog is built once, stretched to the screen
     * width and pinned to the bottom. Later calls just show it again, with the picker's data and
     * listeners already in place.
     */
    private void showLicenseTypePicker() {
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
        } else {
            licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
            licenseTypeDialog.setContentView(R.layout.dialog_license_type);
            Window window = licenseTypeDialog.getWindow();

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtil.getInstance(this).getScreenWidth();
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);

            TextView tv_cancel = (TextView) licenseTypeDialog.findViewById(R.id.tv_cancel1);
            TextView tv_sure = (TextView) licenseTypeDialog.findViewById(R.id.tv_sure1);
            PickerView pickerView = (PickerView) licenseTypeDialog.findViewById(R.id.pv_station_list);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    licenseTypeDialog.dismiss();
                }
            });

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming writes the chosen type to tv_license_model, which
                    // isLicenseTypeValid checks later. It then converts the type to driveType and
                    // opens the expiry picker, so the user sets both licence fields in one pass.
                    licenseTypeDialog.dismiss();
                    tv_license_model.setText(selectedLicenseType);

                    // 方便上传驾照类型
                    for (int i = 0; i < licenseTypes.length; i++) {
                        // A match at index i sets driveType to i + 1; for example, A2 at index 3
                        // gives "4". With no match, driveType keeps its previous value.
                        if (licenseTypes[i] == selectedLicenseType) {
                            driveType = "" + (i + 1);
                        }
                    }

                    // 接着选择驾驶证到期时间
                    showExpiryDatePicker();
                }
            });

            pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    // Only records the highlighted value; nothing is applied until the confirm
                    // button is pressed.
                    selectedLicenseType = text;
                }
            });

            if (licenseTypeList == null) {
                licenseTypeList = new ArrayList<String>();
            } else {
                licenseTypeList.clear();
            }

            for (int i = 0; i < licenseTypes.length; i++) {
                licenseTypeList.add(licenseTypes[i]);
            }

            pickerView.setData(licenseTypeList);
            // Preselects the first entry, C1, which matches the initial selectedLicenseType.
            pickerView.setSelected(0);
            licenseTypeDialog.show();
        }
    }

    /**
     * Four-step upload. It validates only the parts selected by the three flags, collects pictures
     * and fields into one map, and posts them to UPLOAD_AUTH_PICS with names in the query string.
     * The loading dialog is non-cancelable, so each failed check dismisses it and returns before
     * any request is made. Nothing is sent unless every selected check passes.
     */
    private void uploadAll(boolean uploadIdCard, boolean uploadLicense, boolean uploadOther) {
        // 上传中dialog
        final LoadingDialog pd = new LoadingDialog(this, "上传中...");
        pd.setCancelable(false);
        pd.show();

        final Map<String, Object> params = new HashMap<String, Object>();

        File idCardPic = null;
        File licensePic = null;
        File backupWorkPic = null;

        if (uploadIdCard) {
            idCardPic = new File(idCardPicPath);
            if (!idCardPic.exists()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            // Pictures go into the same map as File objects, and fields go in as strings.
            params.put("idCardPic", idCardPic);

            if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            }

            // The number is sent as typed, so edits made after the scan override the recognised
            // value. Sex and birthday, by contrast, come from the last scan.
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);
            params.put("birthday", StringUtils.isNotEmpty(birthday) ? birthday : "");
            try {
                if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
                    pd.dismiss();
                    ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                    return;
                } else {
                    // The trimmed name is URL-encoded as UTF-8 because it travels in the query
                    // string rather than in the map. When uploadIdCard is false, userName keeps
                    // whatever value it already had.
                    userName = URLEncoder.encode(StringUtils.trim(et_idcard_name.getText().toString()), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (uploadLicense) {
            licensePic = new File(licensePicPath);
            if (!licensePic.exists()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("dlPic", licensePic);

            // Both the code and the visible label must be valid. In this class, the label becomes
            // one of licenseTypes only through the picker's confirm button.
            if (StringUtils.isEmpty(driveType) || !isLicenseTypeValid()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);

            if (StringUtils.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                // 驾驶证到期日期不能早于当前日期
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginTime = sdf.format(new Date());
                DateFormat format = sdf;
                // compareDates(today, expiry) returns 1 only when today is later. An expiry of
                // today is therefore accepted, and any earlier day is rejected.
                int compareResult = compareDates(beginTime, licenseExpiry, format);
                if (compareResult == 1) {
                    pd.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }

                params.put("effective", licenseExpiry);
            }
        }

        if (uploadOther) {
            backupWorkPic = new File(otherPicPath);
            if (!backupWorkPic.exists()) {
                pd.dismiss();
                if (otherPicType.equals("1"))
                    ToastUtils.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                else if (otherPicType.equals("2"))
                    ToastUtils.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                return;
            }

            // The picture's field name depends on the kind of extra certificate: mavenPic for "1"
            // and othersPicture for "2".
            if (otherPicType.equals("1")) {
                params.put("mavenPic", backupWorkPic);
            } else if (otherPicType.equals("2")) {
                params.put("othersPicture", backupWorkPic);
            }

            try {
                // Required inputs follow the same flag combinations that readIntentExtras used to
                // show them. An empty input is reported using the caller's hint text followed by
                // 不能为空！.
                if (!otherPicFirstFlag.equals("0") || !otherPicSecondFlag.equals("0")) {
                    if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {

                        if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                            pd.dismiss();
                            ToastUtils.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                            return;
                        } else {
                            companyName = URLEncoder.encode(StringUtils.trim(et_danwei_name.getText().toString()), "UTF-8");
                        }
                    } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {
                        if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                            pd.dismiss();
                            ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                            return;
                        } else {
                            deptName = URLEncoder.encode(StringUtils.trim(et_bumen_name.getText().toString()), "UTF-8");
                        }
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                        if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                            pd.dismiss();
                            ToastUtils.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                            return;
                        } else {
                            companyName = URLEncoder.encode(StringUtils.trim(et_danwei_name.getText().toString()), "UTF-8");
                        }

                        if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                            pd.dismiss();
                            ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                            return;
                        } else {
                            deptName = URLEncoder.encode(StringUtils.trim(et_bumen_name.getText().toString()), "UTF-8");
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Success closes the activity. A server message or network error clears the map and
        // dismisses the dialog but keeps the screen, so the user can correct input and retry; the
        // retry rebuilds the map from scratch.
        ResponseCallback onSuccess = new ResponseCallback() {

            @Override
            public void onResponse(String response) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                IDRegisterActivity.this.finish();
            }

            @Override
            public void onMessage(String message) {
                params.clear();
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), message);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };

        // Company and department travel as query parameters only for otherPicType "2" when the
        // extra picture is included. For "1" only the name is appended, and for any other type no
        // request is sent.
        if (otherPicType.equals("1")) {
            NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, onSuccess);
        } else if (otherPicType.equals("2")) {
            if (uploadOther)
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName + "&uploadPicCompany=" +
                        companyName + "&uploadPicDept=" + deptName, params, onSuccess);
            else
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, onSuccess);
        }

    }

    /**
     * Three-step counterpart of uploadAll. It applies the same ID and licence checks and callbacks
     * without the extra picture, and its query string carries only userName.
     */
    private void uploadIdAndLicense(boolean uploadIdCard, boolean uploadLicense) {
        // 上传中dialog
        final LoadingDialog pd = new LoadingDialog(this, "上传中...");
        pd.setCancelable(false);
        pd.show();

        final Map<String, Object> params = new HashMap<String, Object>();

        File idCardPic = null;
        File licensePic = null;
        if (uploadIdCard) {
            idCardPic = new File(idCardPicPath);
            if (!idCardPic.exists()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("idCardPic", idCardPic);

            if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            }

            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);
            params.put("birthday", StringUtils.isNotEmpty(birthday) ? birthday : "");
            try {
                if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
                    pd.dismiss();
                    ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                    return;
                } else {
                    userName = URLEncoder.encode(StringUtils.trim(et_idcard_name.getText().toString()), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (uploadLicense) {
            licensePic = new File(licensePicPath);
            if (!licensePic.exists()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("dlPic", licensePic);

            if (StringUtils.isEmpty(driveType) || !isLicenseTypeValid()) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);

            if (StringUtils.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                // 驾驶证到期日期不能早于当前日期
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String beginTime = sdf.format(new Date());
                DateFormat format = sdf;
                int compareResult = compareDates(beginTime, licenseExpiry, format);
                if (compareResult == 1) {
                    pd.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }

                params.put("effective", licenseExpiry);
            }
        }

        ResponseCallback onSuccess = new ResponseCallback() {

            @Override
            public void onResponse(String response) {
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                IDRegisterActivity.this.finish();
            }

            @Override
            public void onMessage(String message) {
                params.clear();
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), message);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                pd.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };

        NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, onSuccess);
    }

    /**
     * True when the licence-type label exactly equals one of licenseTypes. An empty label or any
     * other text fails.
     */
    private boolean isLicenseTypeValid() {
        boolean ret = false;
        for (int i = 0; i < licenseTypes.length; i++) {
            if (licenseTypes[i].equals(tv_license_model.getText().toString())) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Parses strictly: setLenient(false) rejects out-of-range parts, such as a 13th month or a
     * 32nd day, instead of rolling them over. parse(String) stops at the end of the pattern, so
     * trailing text after a valid date is still accepted.
     */
    private boolean isValidDate(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean convertSuccess = true;
        try {
            sdf.setLenient(false);
            sdf.parse(data);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Starts the scanner activity with the extras it reads. The result comes back in
     * onActivityResult with resultCode 1, the recognised text in recogResult and the saved image
     * path in fullPagePath.
     */
    private void openIdCardCamera() {
        Intent intent = new Intent(IDRegisterActivity.this, CameraActivity.class);
        intent.putExtra("nMainId", 2);
        intent.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
        intent.putExtra("flag", 0);
        startActivityForResult(intent, idCardRequestCode);
    }

    /**
     * Asks the system camera to write the licence photo to a fixed file under external storage, so
     * each capture replaces the previous one. licensePicPath first holds the directory and is then
     * extended to the file path. If the directory cannot be created, a toast is shown and no
     * camera starts.
     */
    private void openLicenseCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File path = new File(licensePicPath);
        if (!path.exists() && !path.mkdirs()) {
            ToastUtils.show(getApplicationContext(), "licensePicPath is null.");
            return;
        }

        File file = new File(licensePicPath, "licensesPic.png");
        licensePicPath = licensePicPath + "licensesPic.png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        startActivityForResult(intent, licenseRequestCode);
    }

    /**
     * Uses the same scheme as openLicenseCamera for the extra certificate, with its own fixed file
     * name and request code.
     */
    private void openOtherCardCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        otherPicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File saveFile = new File(otherPicPath);
        if (!saveFile.exists() && !saveFile.mkdirs()) {
            ToastUtils.show(getApplicationContext(), "otherPicsPath is null.");
            return;
        }

        File file = new File(otherPicPath, "otherPic.png");
        otherPicPath = otherPicPath + "otherPic.png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        startActivityForResult(intent, otherRequestCode);
    }

    /**
     * Goes back from the extra panel to the licence panel. The third progress icon returns to
     * unselected only when no extra picture was taken and userStatus is not "4", so re-upload
     * screens keep the icons their restore case set.
     */
    private void backToLicenseStep4() {
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);

        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!otherCardScanned && !userStatus.equals("4"))
            iv_progress4_3.setImageResource(R.drawable.id_unselected);
    }

    /**
     * Goes back from licence to ID in the four-step row, applying the same icon rule to the
     * licence step.
     */
    private void backToIdStep4() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);

        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!licenseScanned && !userStatus.equals("4"))
            iv_progress4_2.setImageResource(R.drawable.id_unselected);
    }

    /**
     * Three-step version of backToIdStep4, working on iv_progress3_2 and the iv_tri3_* markers.
     */
    private void backToIdStep3() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);

        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!licenseScanned && !userStatus.equals("4"))
            iv_progress3_2.setImageResource(R.drawable.id_unselected);
    }

    /**
     * Goes forward from the licence panel to the extra panel. The extra step icon turns selected
     * unless a picture already exists or userStatus is "4".
     */
    private void toOtherCardsStep4() {
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);

        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);
        if (!otherCardScanned && !userStatus.equals("4"))
            iv_progress4_3.setImageResource(R.drawable.id_selected);
    }

    /**
     * Goes forward from ID to licence in the four-step row, applying the same icon rule.
     */
    private void toLicenseStep4() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);

        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licenseScanned && !userStatus.equals("4"))
            iv_progress4_2.setImageResource(R.drawable.id_selected);
    }

    /**
     * Three-step counterpart of toLicenseStep4.
     */
    private void toLicenseStep3() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);

        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licenseScanned && !userStatus.equals("4"))
            iv_progress3_2.setImageResource(R.drawable.id_selected);
    }

    /**
     * Routes camera results by request code. A cancelled capture, or an ID scan returning anything
     * but 1, changes nothing, so the matching Scanned flag stays as it was. otherPicType picks
     * which progress row the handler updates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果从身份证扫描返回
        if (requestCode == idCardRequestCode && resultCode == 1) {
            if (otherPicType.equals("0")) {
                handleIdScanResultLog(data);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                handleIdScanResult(data);
            }
        } else if (requestCode == licenseRequestCode && resultCode == RESULT_OK) {// 如果从驾驶证拍照返回
            if (otherPicType.equals("0")) {
                onLicensePickedStep3();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                onLicensePicked();
            }
        } else if (requestCode == otherRequestCode && resultCode == RESULT_OK) {// 如果从其他证件拍照返回
            onOtherCardPicked();
        }
    }

    /**
     * Handles a new extra-certificate photo. It shows a 1/16 preview, marks the step done and
     * enables both possible next buttons. It then re-decodes the file at half size and writes it
     * back over the same path as JPEG quality 30, so uploadAll later sends the smaller file; for
     * example, a 4000x3000 capture is stored as 2000x1500.
     */
    private void onOtherCardPicked() {
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);
        iv_progress4_3.setImageResource(R.drawable.id_right);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = imageSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(otherPicPath, opt);
        iv_othercards_re.setImageBitmap(bitmap);
        btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
        otherCardScanned = true;
        // The standalone submit button exists only in restore case 3, hence the otherStepActive
        // check.
        if (otherStepActive)
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);

        //采样压缩图片为2倍
        BitmapFactory.Options opts2 = buildSampleOptions(2);
        Bitmap decodeFile = BitmapFactory.decodeFile(otherPicPath, opts2);

        saveBitmap(decodeFile, otherPicPath);
    }

    /**
     * Four-step licence handler. It is identical to onLicensePickedStep3 except that it marks
     * iv_progress4_2.
     */
    private void onLicensePicked() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress4_2.setImageResource(R.drawable.id_right);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = imageSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, opt);
        iv_license_re.setImageBitmap(bitmap);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseScanned = true;
        if (licenseStepActive)
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);

        //采样压缩图片为2倍
        BitmapFactory.Options opts2 = buildSampleOptions(2);
        Bitmap decodeFile = BitmapFactory.decodeFile(licensePicPath, opts2);

        saveBitmap(decodeFile, licensePicPath);
    }

    /**
     * Three-step licence handler. It runs the same preview, flag and re-save steps but marks
     * iv_progress3_2.
     */
    private void onLicensePickedStep3() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress3_2.setImageResource(R.drawable.id_right);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = imageSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, opt);
        iv_license_re.setImageBitmap(bitmap);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseScanned = true;
        if (licenseStepActive)
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);


        //采样压缩图片为2倍
        BitmapFactory.Options opts2 = buildSampleOptions(2);
        Bitmap decodeFile = BitmapFactory.decodeFile(licensePicPath, opts2);

        saveBitmap(decodeFile, licensePicPath);
    }

    /**
     * Handles a successful ID scan in the four-step row. recogResult is split on commas, and with
     * exactly six parts they are read as name, sex, nation, birth date, address and number, each
     * with its label prefix stripped. Any other count shows the scan_id hint and leaves the form
     * fields as they were. The picture is still shown and idCardScanned still set, so the user can
     * type the values manually.
     */
    private void handleIdScanResult(Intent data) {
        String result = data.getStringExtra("recogResult");
        LogUtil.logInfo(TAG, "successOnIDFor4 : spliteIDResult :" + idInfoParts);

        idCardPicPath = data.getStringExtra("fullPagePath");
        idInfoParts = result.split(",");

        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);

        if (idInfoParts.length == 6) {
            et_idcard_name.setText(idInfoParts[0].replace("姓名:", ""));
            et_idcard_number.setText(idInfoParts[5].replace("公民身份号码:", ""));
            userName = idInfoParts[0].replace("姓名:", "");

            if (idInfoParts[1].contains("男")) {
                sex = "1"; // 男
            } else if (idInfoParts[1].contains("女")) {
                sex = "0"; // 女
            }

            address = idInfoParts[4].replace("住址:", "");
            birthday = idInfoParts[3].replace("出生:", "");
            nation = idInfoParts[2].replace("民族:", "");
        } else {
            ToastUtils.show(IDRegisterActivity.this, getResources().getString(R.string.scan_id));
        }

        // The ID preview decodes at half size, and the file itself is not rewritten, unlike the
        // licence and extra photos.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(idCardPicPath, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardScanned = true;
    }

    /**
     * Three-step version of handleIdScanResult. It makes the same parsing and state changes, but
     * marks iv_progress3_1 and logs only a fixed message.
     */
    private void handleIdScanResultLog(Intent data) {
        String result = data.getStringExtra("recogResult");
        Log.i("result--id", "recognition result received");
        idCardPicPath = data.getStringExtra("fullPagePath");
        idInfoParts = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);

        if (idInfoParts.length == 6) {

            et_idcard_name.setText(idInfoParts[0].replace("姓名:", ""));
            et_idcard_number.setText(idInfoParts[5].replace("公民身份号码:", ""));
            userName = idInfoParts[0].replace("姓名:", "");

            if (idInfoParts[1].contains("男")) {
                sex = "1"; // 男
            } else if (idInfoParts[1].contains("女")) {
                sex = "0"; // 女
            }
            address = idInfoParts[4].replace("住址:", "");
            birthday = idInfoParts[3].replace("出生:", "");
            nation = idInfoParts[2].replace("民族:", "");
        } else {
            ToastUtils.show(IDRegisterActivity.this, getResources().getString(R.string.scan_id));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(idCardPicPath, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardScanned = true;
    }

    /**
     * Builds decode options for the re-save step. System.gc() only requests a collection before
     * the larger half-size decode, and inPurgeable lets the decoded pixels be reclaimed on
     * platforms that honour it.
     */
    private BitmapFactory.Options buildSampleOptions(int inSampleSize) {
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = inSampleSize;
        return opts;
    }

    /**
     * 保存bitmap到本地
     */
    public void saveBitmap(Bitmap bitmapToSave, String filePathToSave) {
        // Writes the bitmap over filePathToSave as JPEG quality 30 through a buffered stream. An
        // IOException is printed rather than rethrown, and a stream that was opened is closed in
        // finally.
        File file = new File(filePathToSave);

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // 把位图输出到指定的文件中
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 30, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the toolbar back arrow: confirmation in registration mode, a plain finish otherwise.
     */
    @Override
    public void onBackPressed() {
        if (comeFromRegist) {
            exitDialog.showTipsDialog();
        } else {
            this.finish();
        }
    }

    /**
     * After unbind, every bound view field is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
