/*
 * Lets the user collect up to eight photos of car damage, preview or delete them, add a text note
 * and upload them for an order and car. On start it lists picture files from the app's damage
 * folder into damageList, which backs the grid. Grid clicks go through messageHandler, which
 * either opens the camera/gallery popup or shows a full-size preview. Photos returned by the
 * camera or gallery are re-saved as JPEGs into the same folder and appended to the list. On submit
 * the folder is listed again and the files go to NetHelper.uploadFilesOnly. The "false" preference
 * then decides which files leaving the screen deletes.
 */
package cn.zaldarix.app.activity.order;

import app.net.NetUtil;
import app.util.FileUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CarDamageAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.network.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【车辆损伤】
 */
public class CarDamageActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.gv_pics)
    GridView gv_pics;
    @Bind(R.id.v_below)
    View v_below;
    @Bind(R.id.iv_show_damage)
    ImageView iv_show_damage;
    @Bind(R.id.iv_delete)
    ImageView iv_delete;
    @Bind(R.id.et_text_content)
    EditText et_text_content;
    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;
    /**
     * Both ids are read from the launching intent's extras and passed as query parameters in the
     * upload URL; they stay null when the extras are missing.
     */
    private String carId;
    private String orderId;
    private LayoutInflater inflater = null;//加载布局
    private View popupView;//自定义布局
    private PopupWindow popupWindow;//自定义弹出窗
    private PercentLinearLayout cameraLayout;// 相机
    private PercentLinearLayout galleryLayout;// 相册
    private PercentLinearLayout tipLayout; // 关闭弹窗
    /**
     * Set by openCamera as the capture target and deleted in onActivityResult once its image has
     * been re-saved into the damage folder.
     */
    private File cameraFile = null; // 拍照文件
    private String cameraPicPath;//拍摄图片路径
    private String selectedPicPath; // 选取图片路径
    private CommonDialog confirmDialog;
    private CarDamageAdapter picAdapter;
    /**
     * Position in damageList of the picture currently previewed; -1 means no picture has been
     * chosen, which deleteSelectedPic reports as an error.
     */
    private int selectedIndex = -1; // 图片位置索引
    /**
     * Kept in step with damageList by updateSubmitButton: true only while at least one picture is
     * listed.
     */
    private boolean canSubmit = false;//是否可以提交车辆损伤举报
    private boolean deleted = false;
    private List<CarDamageBean> damageList;
    /**
     * Pictures added while the "false" preference reads "success"; only these are deleted by
     * deleteUploadedPics when the screen is left.
     */
    private List<CarDamageBean> uploadedList;
    private InputMethodManager inputManager;// 软键盘管理类
    /**
     * Reused for each listing of the damage folder: on load, on the data-usage estimate and on
     * upload.
     */
    private File[] picFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before loadPictures, which writes to et_text_content and gv_pics.
        ButterKnife.bind(this);
        loadArguments();
        loadPictures();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_damage;
    }

    private void loadArguments() {
        Intent it = getIntent();
        if (it != null) {
            Bundle bundle = it.getExtras();
            if (bundle != null) {
                carId = bundle.getString("carId");
                orderId = bundle.getString("orderId");
            }
        }
    }

    public void initViews() {
        ToolbarHelper.addTitleView(this, toolbar, R.string.car_damage);
        tv_back.setOnClickListener(this);

        //设置点击后网格的背景色
        gv_pics.setSelector(new ColorDrawable(Color.TRANSPARENT));
        iv_delete.setOnClickListener(this);
        btn_commit_feedback.setOnClickListener(this);

        //设置输入框过滤器
        InputFilter[] input = StringUtils.createMaxLengthFilters(100);
        // The filter from StringUtils is built with a limit of 100, capping the description the
        // user can type.
        et_text_content.setFilters(input);

        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Builds damageList from files in the damage folder whose absolute path contains "damageIMG",
     * decoding each with PhotoHelper using the bounds 600 and 800. A missing folder gives a null
     * listing and an empty list.
     */
    private void loadPictures() {
        damageList = new ArrayList<>();
        uploadedList = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR);
        picFiles = dir.listFiles();
        if (picFiles != null) {
            for (int i = 0; i < picFiles.length; i++) {
                if (picFiles[i].isFile() && picFiles[i].getAbsolutePath().contains("damageIMG")) {
                    CarDamageBean mBean = new CarDamageBean();
                    mBean.picPath = picFiles[i].getAbsolutePath();
                    mBean.picBitmap = PhotoHelper.loadRotatedBitmap(picFiles[i].getAbsolutePath(), 600, 800);
                    damageList.add(mBean);
                }
            }
        }
        // Restores the description that a successful upload saved in preferences; an empty string
        // after a failed upload or by default.
        et_text_content.setText(Prefs.getString(
                CarDamageActivity.this, "", ""));
        // Must run before the adapter is set so the submit button already reflects whether any
        // pictures were found on disk.
        updateSubmitButton();
        picAdapter = new CarDamageAdapter(this, damageList);
        gv_pics.setAdapter(picAdapter);
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first, and the click is handled through a message delayed
                // by 100 ms so that it is handled after the hide request.
                inputManager.hideSoftInputFromWindow(CarDamageActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                Message message = Message.obtain();
                message.what = 0;
                message.obj = position;
                messageHandler.sendMessageDelayed(message, 100L);
            }
        });
    }

    /**
     * Handles the delayed grid clicks (what == 0); msg.obj carries the clicked position.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
                case 0:
                    int index = (Integer) msg.obj;
                    // With no pictures, any click opens the popup to add one.
                    if (damageList.size() == 0) {
                        showPopup();
                        return;
                    }
                    // Below eight pictures the grid shows one tile more than the list holds. For
                    // example, with 3 pictures positions 0 to 2 preview a photo and position 3
                    // opens the popup.
                    if (damageList.size() >= 1 && damageList.size() <= 7) {
                        // 点击最后的添加项时弹出选择窗口
                        if (index == damageList.size()) {
                            showPopup();
                            return;
                        }
                        // 0 is View.VISIBLE, so this shows the delete icon and the preview image
                        // together.
                        setPreviewVisibility(0);
                        iv_show_damage.setImageBitmap(damageList.get(index).picBitmap);
                        selectedIndex = index;
                        return;
                    } else if (damageList.size() == 8) {
                        setPreviewVisibility(0);
                        iv_show_damage.setImageBitmap(damageList.get(index).picBitmap);
                        selectedIndex = index;
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * The delete icon and the preview are always shown or hidden as a pair, which lets back
     * navigation test just the preview to know a preview is open.
     */
    private void setPreviewVisibility(int visibility) {
        iv_delete.setVisibility(visibility);
        iv_show_damage.setVisibility(visibility);
    }

    /**
     * Inflates a new popup on every call and wires its camera, gallery and close tiles to
     * widgetClick. The popup fills the parent and is anchored below v_below. The background
     * drawable is set so touches outside it can dismiss it.
     */
    private void showPopup() {
        inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.pop_car_damage, null);
        cameraLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_cam);
        cameraLayout.setOnClickListener(this);
        galleryLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_gal);
        galleryLayout.setOnClickListener(this);
        tipLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_xiaoshi);
        tipLayout.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v_below);
    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back first closes an open preview and only leaves the screen on a second press,
                // matching onBackPressed.
                if (iv_show_damage.getVisibility() == View.VISIBLE) {
                    setPreviewVisibility(View.GONE);
                } else {
                    // With the preference still at its default "false", all damage photos are
                    // removed through PhotoHelper. After "success", only those added since are
                    // deleted, so uploaded files stay on disk.
                    if (Prefs.getString(CarDamageActivity.this, "false", "false").equals("false")) {
                        PhotoHelper.deleteDamagedPhotos();
                    } else if (Prefs.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                        deleteUploadedPics();
                    }
                    finish();
                }
                break;
            case R.id.iv_delete:
                deleteSelectedPic();
                break;
            case R.id.pll_cam:// 相机
                popupWindow.dismiss();
                openCamera();
                break;
            case R.id.pll_gal:// 相册
                popupWindow.dismiss();
                openGallery();
                break;
            case R.id.pll_xiaoshi:// 关闭弹窗
                popupWindow.dismiss();
                break;
            case R.id.btn_commit_feedback:
                // Off Wi-Fi, the user first confirms an estimate of the data the upload will use.
                // On Wi-Fi the upload starts directly.
                if (!NetUtil.isWifi(getApplicationContext())) {
                    if (canSubmit) {
                        File dir = new File(Environment.getExternalStorageDirectory(),
                                File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR);
                        picFiles = dir.listFiles();
                        long totalBytes = 0;
                        if (picFiles != null) {
                            for (int i = 0; i < picFiles.length; i++) {
                                if (picFiles[i].isFile() && picFiles[i].getAbsolutePath().contains("damageIMG")) {
                                    if (picFiles[i].exists()) {
                                        // Sums the sizes of the same files that uploadDamageReport
                                        // will send, matching on isFile and the "damageIMG" path
                                        // test.
                                        totalBytes += picFiles[i].length();
                                    }
                                }
                            }
                        }
                        NumberFormat numberFormat = new DecimalFormat("0.0");
                        confirmDialog = new CommonDialog(CarDamageActivity.this, false);
                        // The byte count is truncated to whole kilobytes before dividing down to
                        // megabytes. For example, 2,621,440 bytes gives 2560 KB, then 2.5, shown
                        // as "2.5".
                        confirmDialog.setTextsWithListeners("温馨提示", "当前使用移动网络，提交报损图片将使用约"
                                + numberFormat.format(((double) (totalBytes / 1024L) / 1024.0)) + "Mb流量，是否提交报损？", "提交", "取消",
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        confirmDialog.dismissDialog();
                                        uploadDamageReport();
                                    }
                                }, new CommonDialog.RightButtonListener() {
                                    @Override
                                    public void onClick() {
                                        confirmDialog.dismissDialog();
                                    }
                                });
                        confirmDialog.showTipsDialog();
                    }
                    break;
                }
                if (canSubmit) {
                    uploadDamageReport();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog, collects the picture files, and posts them with the order id, car id
     * and URL-encoded description. The callback records the outcome in preferences. Success sets
     * "false" to "success", saves the typed text and closes the screen after confirmation. Both
     * failure paths reset the flag to "false" and clear the saved text.
     */
    private void uploadDamageReport() {
        final LoadingDialog loadingDialog = new LoadingDialog(CarDamageActivity.this);
        loadingDialog.show();
        Map<String, Object> fileParams = new HashMap<>();
        // This array is sized to damageList and filled in order with the matching pictures from
        // the folder listing. Slots left over stay null.
        File[] picFiles = new File[damageList.size()];
        int count = 0;
        File dir = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR);
        // The field is refreshed from the folder, while the local array of the same name holds
        // only the files actually sent.
        this.picFiles = dir.listFiles();
        if (this.picFiles != null) {
            for (int i = 0; i < this.picFiles.length; i++) {
                if (this.picFiles[i].isFile() && this.picFiles[i].getAbsolutePath().contains("damageIMG")) {
                    if (this.picFiles[i].exists() && count < picFiles.length) {
                        picFiles[count++] = this.picFiles[i];
                    }
                }
            }
        } else {
            // A null listing means the folder is missing, so the user is told and the activity
            // finishes.
            ToastUtils.show(getApplicationContext(), "文件夹不存在或已被删除！");
            finish();
        }
        fileParams.put("carPics", picFiles);
        ResponseCallback mCallback = new ResponseCallback() {
            @Override
            public void onResponse(String s) {
                LogUtil.logInfo("loadpics", s);
                loadingDialog.dismiss();
                // Marking the report as uploaded changes what leaving the screen deletes: uploaded
                // files are then kept.
                Prefs.put(CarDamageActivity.this, "false", "success");
                Prefs.put(CarDamageActivity.this, "", et_text_content.getText().toString());
                confirmDialog = new CommonDialog(CarDamageActivity.this, false);
                confirmDialog.setTextsWithListeners("温馨提示", "上传成功！", "确定", null,
                        new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                confirmDialog.dismissDialog();
                                finish();
                            }
                        }, null);
                confirmDialog.showTipsDialog();
            }

            @Override
            public void onMessage(String s) {
                loadingDialog.dismiss();
                Prefs.put(CarDamageActivity.this, "false", "false");
                Prefs.put(CarDamageActivity.this, "", "");
                ToastUtils.show(getApplicationContext(), s);
            }

            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.dismiss();
                Prefs.put(CarDamageActivity.this, "false", "false");
                Prefs.put(CarDamageActivity.this, "", "");
                ToastUtils.show(getApplicationContext(), volleyError.toString());
            }
        };
        // If UTF-8 encoding throws, the trimmed text is sent unencoded.
        String contentText = StringUtils.trim(et_text_content.getText().toString());
        try {
            contentText = URLEncoder.encode(StringUtils.trim(et_text_content.getText().toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetHelper.uploadFilesOnly(this, ApiUrls.UPLOAD_CAR_DAMAGE + "?orderId=" + orderId + "&carId=" + carId + "&description=" + contentText, fileParams, mCallback);
    }

    /**
     * Removes the previewed picture from disk and from the grid. A file already gone from disk is
     * still removed from the list. A failed delete leaves both the list and the preview unchanged.
     */
    private void deleteSelectedPic() {
        if (selectedIndex == -1) {
            ToastUtils.show(getApplicationContext(), "出错！");
        } else {
            File deletedFile = new File(damageList.get(selectedIndex).picPath);
            if (!deletedFile.exists()) {
                ToastUtils.show(getApplicationContext(), "文件不存在！");
                setPreviewVisibility(View.GONE);
                damageList.remove(selectedIndex);
                refreshGrid();
                updateSubmitButton();
            } else {
                // The result of the delete is stored in the field and decides which branch
                // follows.
                deleted = deletedFile.delete();
                if (!deleted) {
                    ToastUtils.show(getApplicationContext(), "删除失败！");
                } else {
                    setPreviewVisibility(View.GONE);
                    ToastUtils.show(getApplicationContext(), "删除成功！");
                    damageList.remove(selectedIndex);
                    refreshGrid();
                    updateSubmitButton();
                }
            }
        }
    }

    /**
     * Reads the adapter back from the grid and tells it that damageList changed, since the adapter
     * was built on that same list.
     */
    private void refreshGrid() {
        picAdapter = (CarDamageAdapter) gv_pics.getAdapter();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 根据图片张数修改提交转态
     */
    private void updateSubmitButton() {
        // Green background and canSubmit true with any picture; gray and false with none. The
        // submit click checks canSubmit before uploading.
        if (damageList.size() != 0) {
            canSubmit = true;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            canSubmit = false;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    /**
     * 启动相机
     */
    private void openCamera() {
        // The photo is written to the app's folder root under a generated name, not into the
        // damage folder; onActivityResult re-saves it there.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator
                        + FileUtils.generateImageName());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Request code 1010 is matched in onActivityResult to pick up cameraPicPath.
        startActivityForResult(intent, 1010);
        cameraPicPath = cameraFile.getAbsolutePath();
    }

    /**
     * 启动相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 101 is matched in onActivityResult, where the picked image's path is
        // resolved from the returned data.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that any other request code leaves it empty and nothing is added.
        selectedPicPath = null;
        switch (requestCode) {
            case 1010:// 拍摄
                selectedPicPath = cameraPicPath;
                break;
            case 101:// 相册
                selectedPicPath = PhotoHelper.getImagePathFromGallery(this, data);
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(selectedPicPath)) {
            Bitmap bitmap = PhotoHelper.loadRotatedBitmap(selectedPicPath, 600, 800);
            // The camera's original file is deleted once decoded, so only the copy re-saved into
            // the damage folder remains.
            if (cameraFile != null) {
                if (!cameraFile.delete()) {
                }
            }
            if (bitmap != null) {
                if (!StringUtils.isEmpty(selectedPicPath)) {
                    // The copy is saved under the damage folder with a "damage" prefix before a
                    // generated name. It is then decoded again from that saved path, so the list
                    // entry points at the saved file.
                    String savePath = saveBitmapToFile(bitmap, File.separator + MyApplication.appDirName + File.separator + MyApplication.DAMAGE_PIC_DIR + File.separator + "damage" + FileUtils.generateImageName());
                    if (!StringUtils.isEmpty(savePath)) {
                        Bitmap mBitmap = PhotoHelper.loadRotatedBitmap(savePath, 600, 800);
                        CarDamageBean mDamageBean = new CarDamageBean();
                        mDamageBean.picBitmap = mBitmap;
                        mDamageBean.picPath = savePath;
                        damageList.add(mDamageBean);
                        // Pictures added after a successful upload are also tracked in
                        // uploadedList, so that leaving the screen deletes only them.
                        if (Prefs.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                            uploadedList.add(mDamageBean);
                        }
                        refreshGrid();
                        updateSubmitButton();
                    }
                }
            }
        }
    }

    /**
     * 保存Bitmap到文件
     */
    private String saveBitmapToFile(Bitmap bitmap, String savePath) {
        // savePath is relative to external storage. Returns the file's absolute path, or null if
        // storage is not mounted, the file cannot be opened, or flushing or closing fails.
        String result = null;
        if (bitmap != null) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LogUtil.logError(TAG, "没有外部扩展卡,无法将图片保存到临时目录");
            } else {
                File file = new File(Environment.getExternalStorageDirectory(),
                        savePath);
                // An existing file is deleted before writing. Otherwise the parent folders are
                // created, and createNewFile is called only when mkdirs created them. The
                // FileOutputStream below creates the file in either case.
                if (file.exists()) {
                    if (!file.delete()) {
                        LogUtil.logError(TAG, "saveBitmap2File()");
                    }
                } else {
                    File parent = file.getParentFile();
                    if (parent.mkdirs()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return result;
                }
                // Quality 100 is the highest JPEG quality setting, so the saved copy is compressed
                // as little as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return result;
                }
                result = file.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * Deletes from disk only the pictures in uploadedList, which onActivityResult fills only while
     * the preference reads "success". A file already missing is skipped.
     */
    private void deleteUploadedPics() {
        if (uploadedList.size() != 0) {
            for (int i = 0; i < uploadedList.size(); i++) {
                File deletedFile = new File(uploadedList.get(i).picPath);
                if (deletedFile.exists()) {
                    deletedFile.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same order as the back tile: close an open preview first, then clean up files according
        // to the upload flag and finish.
        if (iv_show_damage.getVisibility() == View.VISIBLE) {
            setPreviewVisibility(View.GONE);
        } else {
            if (Prefs.getString(CarDamageActivity.this, "false", "false").equals("false")) {
                PhotoHelper.deleteDamagedPhotos();
            } else if (Prefs.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                deleteUploadedPics();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding first nulls the view fields before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
