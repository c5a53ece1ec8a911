/*
 * Shows a rating page for one order inside the given container: star rating, tags, free text and
 * up to three photos. showEvaluate inflates the page and clears the photo folder. It then fetches
 * tag texts for the order, which fillTags later filters by the chosen star level. Picking tags and
 * typing text make up the comment that submitEvaluate URL-encodes into the query string. It
 * uploads the photos found in the evaluate folder, and on success clears them and calls closePage.
 * The photo fields are public so the hosting activity can read the camera state.
 */
package cn.zaldarix.app.activity.evaluate;

import app.util.FileUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.adapter.CarDamageSmallAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluatePage {

	private RelativeLayout container;
	private Activity activity;
	/**
	 * Stays false until the first rating change, so pressing submit before the user rates does
	 * nothing.
	 */
	private boolean commitEnabled = false;

	private String orderId;
	private String orderNumber;

	public EvaluatePage(Activity context, RelativeLayout container,String orderId,String orderNumber) {
		this.activity = context;
		this.container = container;
		this.orderId=orderId;
		this.orderNumber=orderNumber;
	}

	/**
	 * 拍取的图片文件
	 */
	public File photoFile = null;
	/**
	 * 拍取的图片路径
	 */
	public String photoPath;// 新拍摄的照片地址
	public List<CarDamageBean> carDamages;
	public CarDamageSmallAdapter picAdapter;
	public GridView picGrid;
	/**
	 * Set before each camera launch so the photo result can be told apart: "1" means an existing
	 * picture was tapped, "0" means a new one should be added.
	 */
	public String clickAction = "0";// 1:查看大图  0：添加新的图片
	public String selectedPicPath = "";
	public int selectedIndex;
	private List<EvaluateBean> evaluates;

	/**
	 * 评价页面
	 */
	public void showEvaluate() {
		// 还原照片
		clearPics();
		final List<String> tags = new ArrayList<String>();
		// Holds the selected tag texts, each followed by a full-width comma. It is shared with the
		// rating, tag and submit listeners below.
		final StringBuilder sb = new StringBuilder();
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		View evaluateView = LayoutInflater.from(activity).inflate(
				R.layout.activity_evluate, null);
		evaluateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 将评价页面添加到根布局
		container.addView(evaluateView);
		ImageView closePage_imageView = (ImageView) evaluateView
				.findViewById(R.id.iv_close_page);
		final EditText evaluate_content=(EditText)evaluateView.findViewById(R.id.et_content);
		evaluate_content.setFilters(StringUtils.createMaxLengthFilters(100));
		final TagFlowLayout tagFlowLayout=(TagFlowLayout)evaluateView.findViewById(R.id.id_flowlayout);
		final Button evaluate_submit = (Button) evaluateView.findViewById(R.id.btn_commit);
		final RatingBar evaluate_rate = (RatingBar) evaluateView.findViewById(R.id.rb_stars);
		picGrid = (GridView) evaluateView.findViewById(R.id.gv_pics);
		carDamages = new ArrayList<CarDamageBean>();
		picAdapter = new CarDamageSmallAdapter(activity, carDamages);
		picGrid.setAdapter(picAdapter);
		// With no photos, any tap starts the camera. With 1 to 3 photos, a tap past the last photo
		// adds a new one, and a tap on a photo records its path and index first. With more than 3
		// photos, taps do nothing.
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//当没有照片的时候，点击跳转到拍照页面
				if(carDamages.size()==0){
					clickAction = "0";
					takePhoto();
				}
				//当存在1张以上照片的时候，进行正常流程
				else if(carDamages.size()>=1&&carDamages.size()<=3){
					//点击添加照片
					if(position+1>carDamages.size()){
						clickAction = "0";
						takePhoto();
					}
					//点击进入大图
					else{
						clickAction = "1";
						selectedPicPath = carDamages.get(position).picPath;
						selectedIndex = position;
						takePhoto();
					}
				}
			}
		});
		
		// 关闭页面按钮
		closePage_imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		// 提交按钮
		evaluate_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a rating has been set.
				if(commitEnabled) {
					submitEvaluate(evaluate_content,evaluate_rate,loadingDialog,sb);
				}
			}
		});
		
		//滑动评价
		evaluate_rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				//评分大于0可以提交
				commitEnabled = true;
				//改变按钮背景颜色
				evaluate_submit.setBackgroundResource(R.drawable.touch_bg_green);
				//每次执行之前，都清空以前tags内的数据
				tags.clear();
				sb.delete(0, sb.length());
				//0颗星时，给1颗星
				if (rating == 0) {
					ratingBar.setRating(1);
					tags.clear();
				}

				LayoutInflater inflater = LayoutInflater.from(activity);
				//差评
				if(rating == 0||rating == 1||rating == 2||rating == 3){
					fillTags(tags, tagFlowLayout, inflater, 1);
				}
				//好评
				else if(rating == 4||rating == 5){
					fillTags(tags, tagFlowLayout, inflater, 0);
				}
				
			}
		});
		
		
		//选择标签
		tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
					// Rebuilds the text from the whole current selection on each change, in the
					// set's iteration order. For example, picking tags 0 and 2 gives
					// "tags[0]，tags[2]，".
					sb.delete(0, sb.length());
					for (Integer integer : selectPosSet) {
						sb.append(tags.get(integer)+"，");
						}
					
				}
			});
		// Fetches the tag texts for this order. fillTags shows them only once this response has
		// arrived.
		loadingDialog.show();
		String url = ApiUrls.evaluateListUrl;
		Map<String, String> params = new HashMap<>();
		params.put("type", "0");
		params.put("orderId", orderId);
		EmptyResponseCallback callback = new EmptyResponseCallback() {
			@Override
			public void onResponse(String message) {
				loadingDialog.dismiss();
				LogUtil.logInfo("evaluate",message);
				Gson gson = new Gson();
				// Until this assignment, and after any error, evaluates stays null and no tags can
				// be filled in.
				evaluates = gson.fromJson(message, new TypeToken<ArrayList<EvaluateBean>>() {
				}.getType());
			}

			@Override
			public void onPairResponse(String errorCode, String message) {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.show(activity,"评价接口错误："+error.toString());
			}
		};

		NetHelper.sendRequest(activity,url, params, callback);
		}
		
	/**
	 * 跳转到照相界面
	 */
	private void takePhoto() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo goes to a newly named file in the app directory on external storage, and the
		// camera writes it there through EXTRA_OUTPUT.
		photoFile = new File(Environment.getExternalStorageDirectory(),File.separator
				+ MyApplication.appDirName + File.separator
				+ FileUtils.generateImageName());
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// Request code 1010 identifies this capture in the activity's result callback. photoPath
		// is set right after the launch.
		activity.startActivityForResult(intentFromCapture, 1010);
		photoPath = photoFile.getAbsolutePath();
	}

	/**
	 * 关闭评价页面
	 */
	private void closePage(){
		// If AppManager holds no OrderDetailActivity, a new one is opened with "isClear".
		// Otherwise the open one gets the order ID through EventBus. Either way, the current
		// activity is then finished.
		if(AppManager.getInstance().getActivity(OrderDetailActivity.class)==null){
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putBoolean("isClear", true);
			Intent intent = new Intent(activity, OrderDetailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}else{
			EventBus.getDefault().post(orderId);
		}
		activity.finish();
	}
	
	/**
	 * 提交评价评价
	 * @param evaluate_content
	 * @param evaluate_rate
	 */
	private void submitEvaluate(EditText evaluate_content,RatingBar evaluate_rate,final LoadingDialog loadingDialog,StringBuilder sb){
		loadingDialog.show();
		String url = ApiUrls.submitEvaluateUrl;
		Map<String, Object> files = new HashMap<>();
		String content = sb.toString();
		//拼接评价内容，没有文字时去掉末尾的分隔符
		if(evaluate_content.getText().toString().equals("")&&!content.equals("")){
			if(content!=null){
			content = content.substring(0, content.length()-1);
			}
		}
		content = content+evaluate_content.getText().toString();

		//添加评论
		try {
			// Encoded because the content is added straight into the URL query below. If UTF-8
			// were unavailable, the unencoded text would be sent.
			content = URLEncoder.encode(StringUtils.trim(content), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//将评论的图片存入该列表
		List<File> carPics = new ArrayList<File>();
		//将照片文件获取
		File path = new File(Environment.getExternalStorageDirectory(), 
				File.separator + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName);	
		// Only files in the evaluate folder whose path contains "evaluateIMG" are uploaded. A
		// missing folder gives null and an empty upload list.
		File[] fileList = path.listFiles();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					File f = fileList[i];
					if (f.isFile()) {
						String fileName = f.getAbsolutePath();
						if (fileName.contains("evaluateIMG")) {
							if (f.exists()) {
								carPics.add(f);
							}
						}
					}
				}
			}
		
		// The photos are sent as one File array under the "carPics" key.
		files.put("carPics", carPics.toArray(new File[carPics.size()]));

		EmptyResponseCallback callback = new EmptyResponseCallback() {
			@Override
			public void onResponse(String message) {
				// On success, the uploaded photos are deleted before the page closes, so they
				// aren't sent again next time.
				loadingDialog.dismiss();
				clearPics();
				closePage();
			}

			@Override
			public void onPairResponse(String errorCode, String message) {
				loadingDialog.dismiss();
				ToastUtils.show(activity, errorCode+":"+message);
			}

			@Override
			public void onMessage(String message) {
				loadingDialog.dismiss();
				ToastUtils.show(activity, message);
			}

			@Override
			public void onError(VolleyError volleyError) {
				loadingDialog.dismiss();
				ToastUtils.show(activity, "网络连接超时，请重试");
			}
		};
		String params = "?type=" + "0" + "&orderId=" + orderId
				+ "&orderNumber=" + orderNumber
				+ "&content=" + content
				+ "&level=" + (int) evaluate_rate.getRating();
		url = url + params;

		NetHelper.uploadFilesOnly(activity,url, files, callback);
	}

	//清空评价图片
	private void clearPics() {
		// Tries to delete every entry in the evaluate folder. Each success is logged, and a failed
		// delete is skipped without notice.
		File path = new File(Environment.getExternalStorageDirectory(), 
				File.separator + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName);	
		File[] fileList = path.listFiles();
		if (fileList != null && fileList.length != 0) {
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				if (file.delete()) {
					LogUtil.logInfo("result", "delete success.");
				}
			}
		}		
	}
	/**
	 * 添加评价填充标签
	 * @param tags
	 * @param tagFlowLayout
	 */
	private void  fillTags(List<String> tags,final TagFlowLayout tagFlowLayout,final LayoutInflater inflater,int level){
		
		// Does nothing while the tag list hasn't loaded. Otherwise it keeps the texts whose level
		// matches and puts a new adapter on the layout, which also drops any earlier selection.
		if(evaluates!=null){
			for (int i = 0; i < evaluates.size(); i++) {
				if (evaluates.get(i).level==level) {
					tags.add(evaluates.get(i).content);
				}
			}
			
			tagFlowLayout.setAdapter(new TagAdapter<String>(tags.toArray(new String[tags.size()])) {					
				@Override
				public View getView(FlowLayout parent, int position, String s) {							
					TextView tv = (TextView) inflater.inflate(R.layout.tv,
							tagFlowLayout, false);
					tv.setText(s);
					return tv;
				}
			});
			tagFlowLayout.getAdapter().notifyDataChanged();
			}
	}
}
