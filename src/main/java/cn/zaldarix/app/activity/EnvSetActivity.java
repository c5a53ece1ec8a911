/*
 * Screen for switching the app's server address and organisation code, and for wiping app data
 * before exiting. initData builds the name-to-URL map and the code list, and each onStart rebuilds
 * both spinners from them. It then selects the current values and starts an off-main-thread cache
 * size count that onStop cancels. Picking a spinner item copies its value into the matching
 * EditText. Each of the three buttons asks for confirmation in a CommonDialog, then saves or
 * removes the stored choice in FileCache and/or clears data on an io thread, and exits the app on
 * the main thread.
 */
package cn.zaldarix.app.activity;

import app.util.FileCache;
import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CacheCleaner;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FileSizeUtil;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnvSetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.spinner_service)
    Spinner mSpinnerService;
    @Bind(R.id.spinner_comcode)
    Spinner mSpinnerComcode;
    @Bind(R.id.btn_clear_save_quit)
    Button mBtnClearSaveQuit;
    @Bind(R.id.et_service)
    EditText mEtService;
    @Bind(R.id.et_comcode)
    EditText mEtComcode;
    @Bind(R.id.tv_cache_size)
    TextView mTvCacheSize;
    /**
     * Display names for the service spinner, sorted in initData; initSpinners may append the
     * current base URL as an extra name.
     */
    private List<String> serviceNames;
    /**
     * Maps each display name to the URL written into mEtService; an appended base URL maps to
     * itself.
     */
    private Map<String,String> serviceAddresses;
    /**
     * Organisation codes for the code spinner; kept mutable so the stored code can be appended
     * when it isn't listed.
     */
    private List<String> comcodes;
    private ArrayAdapter<String> serviceAdapter;
    private ArrayAdapter<String> comcodeAdapter;
    /**
     * The latest confirmation dialog; each button click replaces it, and the listener closures
     * dismiss whichever dialog the field holds at click time.
     */
    private CommonDialog dialog;
    /**
     * Held so onStop can unsubscribe, which keeps the main-thread result of the cache size count
     * from reaching mTvCacheSize once the screen has stopped.
     */
    private Subscription cacheSizeSubscription;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_env_set;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        ToolbarHelper.setupBackToolbar(this,toolbar,R.string.env_set);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the adapters are rebuilt each time; the lists themselves
        // persist, and the contains and lookup checks in initSpinners keep repeat starts from
        // adding duplicates.
        initSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (cacheSizeSubscription != null) {
            cacheSizeSubscription.unsubscribe();
        }
        super.onStop();
    }

    /**
     * 初始化spinner
     */
    private void initSpinners() {

        // The adapters wrap the lists themselves, so later add calls show up after
        // notifyDataSetChanged; this expects initData to have filled comcodes and serviceNames
        // first.
        comcodeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, comcodes);
        comcodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerComcode.setAdapter(comcodeAdapter);
        mSpinnerComcode.setOnItemSelectedListener(this);

        serviceAdapter = new ArrayAdapter<>(this,R.layout.simple_spinner_item,serviceNames);
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerService.setAdapter(serviceAdapter);
        mSpinnerService.setOnItemSelectedListener(this);

        //comcode处理
        String comCode2 = AppHelper.getComCode((Context) this);
        // A stored code missing from the fixed list is appended, e.g. "ABC01" becomes a sixth
        // entry at position 5, so the spinner can still show it.
        if (!comcodes.contains(comCode2)){
            comcodes.add(comCode2);
            comcodeAdapter.notifyDataSetChanged();
        }
        int comcodePosition = comcodes.indexOf(comCode2);
        // Passing true to setSelection leads the spinner to call onItemSelected, which writes the
        // chosen code into mEtComcode.
        if (comcodePosition >= 0 && comcodePosition < comcodes.size()){
            //默认显示
            mSpinnerComcode.setSelection(comcodePosition,true);
        }

        //service处理
        String baseUrl = ApiUrls.getBaseUrl();
        String address = "";
        // Reverse lookup: finds the display name whose URL equals the current base URL; the first
        // match in HashMap order wins.
        for (Map.Entry<String, String> map : serviceAddresses.entrySet()) {
            if (map.getValue().equals(baseUrl)) {
                address = map.getKey();
                break;
            }
        }

        // An unknown base URL becomes its own name and address, appended after the sorted names;
        // on the next start the lookup above finds it, so it is not added twice.
        if (StringUtils.isEmpty(address)){
            serviceAddresses.put(baseUrl,baseUrl);
            serviceNames.add(baseUrl);
            serviceAdapter.notifyDataSetChanged();
            address = baseUrl;
        }

        int servicePosition = serviceNames.indexOf(address);
        boolean spinnerState = false;
        if (servicePosition >= 0 && servicePosition < serviceNames.size()){
            //默认显示,改变了selection值,会触发onItemSelected()方法,记录是否被触发了,设置etService.setText("baseUrl").

            mSpinnerService.setSelection(servicePosition,true);
            spinnerState = true;

        }
        // The EditText is filled directly only when no selection was made, since otherwise
        // onItemSelected fills it.
        if (!spinnerState){
            mEtService.setText(baseUrl);
        }

        loadCacheSize();
    }

    /**
     * 获取数据缓存大小
     */
    private void loadCacheSize() {
        // The size count runs on an io thread, and the formatted text is delivered on the main
        // thread, where the view may be touched.
        cacheSizeSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LogUtil.logInfo("EnvSetActivity", "getDataAndCacheFilesSize():" + Thread.currentThread().getName());
                subscriber.onNext(computeCacheSize());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LogUtil.logInfo("EnvSetActivity", "subscribe Action1 --> " + Thread.currentThread().getName());
                // An empty result leaves the previous text in place.
                if (!StringUtils.isEmpty(s)) {
                    mTvCacheSize.setText("app数据缓存 : " + s);
                }
            }
        });
    }

    /**
     * 计算app数据存储占用的大小
     */
    private String computeCacheSize(){
        //缓存目录
        File cacheDir = getCacheDir();
        //外部存储缓存目录
        File exCacheDir = getExternalCacheDir();
        //数据库
        File dbDir = new File("/data/data/" + getApplication().getPackageName() + "/databases");
        //shared_prefs信息
        File spDir = new File("/data/data/" + getApplication().getPackageName() + "/shared_prefs");
        //数据缓存目录
        File dataDir = getFilesDir();

        //计算各目录size
        double cacheDirSize = FileSizeUtil.getFileSize(cacheDir.getAbsolutePath(),1);
        // getExternalCacheDir can return null when external storage is unavailable, and then
        // its size counts as zero.
        double exCacheDirSize = exCacheDir == null ? 0 : FileSizeUtil.getFileSize(exCacheDir.getAbsolutePath(),1);
        // The databases and shared_prefs folders come from a fixed /data/data/<package> path
        // rather than a Context getter, and are measured like the others.
        double dbDirSize = FileSizeUtil.getFileSize(dbDir.getAbsolutePath(),1);
        double spDirSize = FileSizeUtil.getFileSize(spDir.getAbsolutePath(),1);
        double dataDirSize = FileSizeUtil.getFileSize(dataDir.getAbsolutePath(),1);

        //所有的目录缓存之和
        double dirSize = cacheDirSize + exCacheDirSize + dbDirSize + spDirSize + dataDirSize;

        LogUtil.logInfo("EnvSetActivity","cacheDirSize : " + cacheDirSize);
        LogUtil.logInfo("EnvSetActivity","exCacheDirSize : " + exCacheDirSize);
        LogUtil.logInfo("EnvSetActivity","dbDirSize : " + dbDirSize);
        LogUtil.logInfo("EnvSetActivity","spDirSize : " + spDirSize);
        LogUtil.logInfo("EnvSetActivity","dataDirSize : " + dataDirSize);
        LogUtil.logInfo("EnvSetActivity","dirSize : " + dirSize);

        // The cast to long drops any fraction of the summed size before formatting, e.g. 2048.6
        // becomes 2048.
        return FileSizeUtil.formatSize((long)dirSize);
    }

    @Override
    protected void initData() {
        //地址数据 --展现的数据与实际使用的数据分开
        serviceAddresses = new HashMap<>();
        // Keys are the names shown in the spinner and values are the URLs actually used; every URL
        // here is distinct, so the reverse lookup in initSpinners finds at most one name.
        serviceAddresses.put("test1测试服务器","https://apptest1.rental.example");
        serviceAddresses.put("test2测试服务器","https://apptest2.rental.example");
        serviceAddresses.put("test3测试服务器","https://apptest3.rental.example");
        serviceAddresses.put("final测试服务器","https://appfinal.rental.example");
        serviceAddresses.put("prep上线后","https://appprep.rental.example");
        serviceAddresses.put("prep_tomcat1上线前","https://prepapp.rental.example");
        serviceAddresses.put("app临时域名","http://203.0.113.10:8010/app");
        serviceAddresses.put("app正式域名","https://app.rental.example");
        //地址的显示值
        Set<String> keys = serviceAddresses.keySet();
        serviceNames = new ArrayList<>();
        serviceNames.addAll(keys);
        // Sorting makes the spinner order alphabetical, independent of HashMap iteration order.
        Collections.sort(serviceNames);

        //机构编号数据
        comcodes = new ArrayList<>();
        comcodes.add("YWX00001");
        comcodes.add("YWX00002");
        comcodes.add("DZ00001");
        comcodes.add("DZ00002");
        comcodes.add("BJCXQC001");

    }

    @OnClick(R.id.btn_clear_save_quit)
    public void clearSaveQuit() {
        LogUtil.logInfo("EnvSetActivity","clearSaveQuit");
        // The left button confirms and starts cleanDataAndExit; the right one only dismisses the
        // dialog.
        dialog = new CommonDialog(this,false);
        dialog.setTextsWithListeners("温馨提示","这个动作会清除所有app数据以及缓存," +
                        "并且会存储相应的测试服务环境数据,生效需要退出app.",
                "确定",
                "取消",
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                        cleanDataAndExit();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                    }
                });
        dialog.showTipsDialog();
    }

    /**
     * 清除所有app数据以及缓存,并保存服务器地址和comcode数据
     */
    private void cleanDataAndExit() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                LogUtil.logInfo("EnvSetActivity","cleanData() thread: " + Thread.currentThread().getName());
                // The saved values come from the EditTexts, not the spinners, so text typed by
                // hand is what gets stored.
                String service = mEtService.getText().toString();
                String comcode = mEtComcode.getText().toString();

                // Only the address is required; an empty code is still saved, while an empty
                // address emits false and leads to a toast instead of exiting.
                if (StringUtils.isEmpty(service)){
                    LogUtil.logError("EnvSetActivity","service is empty.fail");
                    subscriber.onNext(false);
                } else {
                    EnvSetData data = new EnvSetData();
                    data.setComCode(comcode);
                    data.setService(service);
                    String json = JsonUtils.toJson(data);
                    FileCache fileCache = new FileCache(EnvSetActivity.this);
                    // The EnvSetData JSON is stored under this fixed key, the same one
                    // cleanConfigAndExit removes, before CacheCleaner.cleanAll runs.
                    fileCache.put("ENV_SERVICE_ADDRESS-ENV_COMCODE",json);
                    CacheCleaner.cleanAll(EnvSetActivity.this);
                    subscriber.onNext(true);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success){
                            LogUtil.logInfo("EnvSetActivity","saveServiceAndComcode() : thread:"+Thread.currentThread().getName());
                            LogUtil.logInfo("EnvSetActivity","exitApp");
                            // exitApp is reached only after the save and clear have finished,
                            // because this result is emitted after that io work.
                            AppManager.getInstance().exitApp(getApplicationContext());
                        } else {
                            ToastUtils.show(getApplicationContext(),"配置错误或者保存数据失败");
                        }
                    }
                });
    }

    @OnClick(R.id.btn_clear_set_quit)
    public void cleanSetQuit() {
        LogUtil.logInfo("EnvSetActivity","cleanSetQuit");
        dialog = new CommonDialog(this,false);
        dialog.setTextsWithListeners("温馨提示","这个动作会清除配置的服务器地址和comcode数据,生效需要退出app.",
                "确定",
                "取消",
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                        cleanConfigAndExit();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                    }
                });
        dialog.showTipsDialog();
    }

    /**
     * 清除存储的service数据以及退出app
     */
    private void cleanConfigAndExit() {
        // remove runs immediately on the calling thread, because the argument to just is evaluated
        // before subscribing; subscribeOn only moves the emission of its Short result.
        Observable.just(new FileCache(this).remove("ENV_SERVICE_ADDRESS-ENV_COMCODE"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Short>() {
                    @Override
                    public void call(Short state) {
                    // Result codes as handled here: -1 shows a failure toast, 0 means nothing was
                    // stored, and 1 means the entry was removed and the app exits; any other value
                    // does nothing.
                    switch (state){
                        case -1:
                            ToastUtils.show(getApplicationContext(),"删除缓存文件失败,请稍后重试");
                            break;
                        case 0:
                            ToastUtils.show(getApplicationContext(),"没有配置文件,不需要处理");
                            break;
                        case 1:
                            AppManager.getInstance().exitApp(getApplicationContext());
                            break;
                    }
                    }
                });
    }

    @OnClick(R.id.btn_clean_quit)
    public void cleanQuit() {
        LogUtil.logInfo("EnvSetActivity","cleanSetQuit");
        dialog = new CommonDialog(this,false);
        dialog.setTextsWithListeners("温馨提示","这个动作会清除app在运行中的所有缓存数据,以及用户登录信息,生效需要退出app.",
                "确定",
                "取消",
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                        cleanAllAndExit();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismissDialog();
                    }
                });
        dialog.showTipsDialog();
    }

    /**
     * 清除app运行中存在的所有数据以及退出
     */
    private void cleanAllAndExit(){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Unlike cleanDataAndExit, nothing is saved first; CacheCleaner.cleanAll is
                // followed by FileCache.clear, and the app exits whatever they do, since the
                // emitted value is ignored.
                CacheCleaner.cleanAll(getApplicationContext());

                FileCache fileCache = new FileCache(getApplicationContext());
                fileCache.clear();
                subscriber.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                AppManager.getInstance().exitApp(getApplicationContext());
            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Both spinners share this listener, so the view id decides which EditText is filled.
        switch (adapterView.getId()){
            case R.id.spinner_comcode:
                LogUtil.logInfo("EnvSetActivity","spinner_comcode");
                String comcode = comcodeAdapter.getItem(i);
                mEtComcode.setText(comcode);
                break;
            case R.id.spinner_service:
                LogUtil.logInfo("EnvSetActivity","spinner_service");
                String address = serviceAdapter.getItem(i);
                String addr = serviceAddresses.get(address);
                mEtService.setText(addr);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
