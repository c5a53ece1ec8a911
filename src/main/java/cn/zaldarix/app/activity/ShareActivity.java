/*
 * Shows the rewards for sharing one campaign and sends a campaign web page to a WeChat chat or to
 * Moments. onCreate binds the views and reads the campaign id from the launching intent. It then
 * registers with the WeChat API and requests the share details. The parsed ShareBean is kept in a
 * field: showShareInfo renders it, and shareToWeChat reads it when either share panel is clicked.
 * The page's thumbnail is the app icon turned into a bitmap and composited onto white.
 */
package cn.zaldarix.app.activity;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.LogUtil;
import app.util.ToastUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.ShareBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {
	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.tv_share_code)
	TextView tv_share_code;
	@Bind(R.id.tv_money)
	TextView tv_money;
	@Bind(R.id.pll_share2circle)
	PercentLinearLayout pll_share2circle;
	@Bind(R.id.pll_share2wechat)
	PercentLinearLayout pll_share2wechat;
	@Bind(R.id.tv_share_money)
	TextView tv_share_money;
	@Bind(R.id.tv_share_type)
	TextView tv_share_type;
	@Bind(R.id.tv_money_unit)
	TextView tv_money_unit;
	@Bind(R.id.tv_rebate)
	TextView tv_rebate;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;
	/**
	 * Stays null until the share request succeeds, and shareToWeChat refuses to share while it is
	 * null.
	 */
	private ShareBean shareBean;
	private String campaignId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Must run before initShareViews, because loadShareInfo, reached from there, puts
		// campaignId into the request; without intent extras it stays null.
		readCampaignId();
		initShareViews();
	}

	private void readCampaignId() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				campaignId = extras.getString("campaginId");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	private void initShareViews() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.code_share);
		// The activity listens to both panels itself, and widgetClick maps each panel id to a
		// WeChat scene.
		pll_share2circle.setOnClickListener(this);
		pll_share2wechat.setOnClickListener(this);
		// 微信
		String wxappid = getResources().getString(R.string.wxid);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, wxappid, true);
		// 将应用的appId注册到微信
		wxApi.registerApp(wxappid);
		// 加载数据
		loadShareInfo();
	}

	private void loadShareInfo() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		String url = ApiUrls.shareCampaignUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("campaignId", campaignId);
		// Each of the three callbacks dismisses the loading dialog, so it closes on success, on a
		// refusal with a reason and on a failure. On onError nothing else happens, and the views
		// keep their layout defaults.
		NetHelper.sendRequest(this, url, params, new EmptyResponseCallback() {
			@Override
			public void onResponse(String responseStr) {
				loadingDialog.dismiss();
				LogUtil.logInfo(TAG, responseStr);
				shareBean = JsonUtils.fromJson(responseStr, ShareBean.class);
				showShareInfo();
			}

			@Override
			public void onPairResponse(String reason, String description) {
				loadingDialog.dismiss();
				// A refusal shows the server's description in a tip whose single button closes it
				// and finishes the activity.
				final CommonDialog dialog = new CommonDialog(ShareActivity.this, false);
				dialog.setTextsWithListeners(
						"温馨提示",
                        description,
						"确定", null, new CommonDialog.LeftButtonListener() {
					@Override
					public void onClick() {
						dialog.dismissDialog();
						ShareActivity.this.finish();
					}
				},null);
				dialog.showTipsDialog();
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
			}
		});
	}

	private void showShareInfo() {
		// Coupon type 1 is shown as a discount and any other type as an amount. For example, type
		// 1 with amount "8" gives an orange 8 and a grey 折, while type 2 with "10" gives an orange
		// 10 and a grey 元.
		String yourTag = shareBean.yourCouponType == 1 ? "<font color='#ff8341'>"
				+ shareBean.yourFaceAmount
				+ "</font><font color='#666666'>折</font>"
				: "<font color='#ff8341'>"
						+ shareBean.yourFaceAmount
						+ "</font><font color='#666666'>元</font>";
		// Only the matching unit label is made visible, and the other keeps the visibility the
		// layout gives it.
		if (shareBean.yourCouponType == 1) {
			tv_rebate.setVisibility(View.VISIBLE);
		} else {
			tv_money_unit.setVisibility(View.VISIBLE);
		}
		String hisTag = shareBean.hisCouponType == 1 ? "<font color='#ff8341'>"
				+ shareBean.hisFaceAmount
				+ "</font><font color='#666666'>折</font>"
				: "<font color='#ff8341'>"
						+ shareBean.hisFaceAmount
						+ "</font><font color='#666666'>元</font>";
		// Html.fromHtml turns the font tags into colored spans, which puts grey labels around the
		// orange values for both coupons.
		String moneyTag = "<font color='#666666'>您得</font>" + yourTag
				+ "<font color='#666666'>" + shareBean.yourCouponName
				+ "</font>,Ta得" + hisTag + "<font color='#666666'>"
				+ shareBean.hisCouponName + "</font>";
		Spanned s = Html.fromHtml(moneyTag);
		tv_money.setText(s);
		tv_share_code.setText(shareBean.sharedCode);
		tv_share_money.setText(shareBean.yourFaceAmount);
		tv_share_type.setText(shareBean.yourCouponName);
	}

	// 分享网页到微信
	private void shareToWeChat(int scene) {
		// If no share data has arrived or WeChat is not installed, a toast is shown and the method
		// returns before any message is built.
		if (shareBean == null) {
			ToastUtils.show(this, "没有获取到信息，分享失败！");
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		String companyId = shareBean.companyId;
		String appName = getResources().getString(R.string.app_name);
		String campaignId = shareBean.campaignId;
		String hisFaceAmount = shareBean.hisFaceAmount;
		String hisCouponName = shareBean.hisCouponName;
		String sharedCode = shareBean.sharedCode;
		// The (int) cast drops any fraction, so the type goes into the URL as a whole number such
		// as 1.
		String hisCouponType = "" + (int) shareBean.hisCouponType;
		// The query string carries the company, the app name, the campaign, the other party's
		// coupon amount, name and type, and the share code.
		webpage.webpageUrl = ApiUrls.getBaseUrl()
				+ "/shareCampaign/share?companyId=" + companyId + "&appName="
				+ appName + "&campaignId=" + campaignId + "&hisFaceAmount="
				+ hisFaceAmount + "&hisCouponName=" + hisCouponName
				+ "&sharedCode=" + sharedCode + "&hisCouponType="
				+ hisCouponType;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = appName + "优惠券来啦";
		msg.description = "畅享分时租赁 租车红包来袭";
		// getAppIcon and drawableToBitmap can each yield null, and flattenOnWhite passes a null
		// straight through to setThumbImage.
		Drawable appIcon = getAppIcon();
		Bitmap thumb = drawableToBitmap(appIcon);
		msg.setThumbImage(flattenOnWhite(thumb));

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用与唯一标示一个请求
		req.message = msg;
		// Comes from widgetClick: WXSceneTimeline for the circle panel and WXSceneSession for the
		// chat panel.
		req.scene =  scene;
		// 调用api接口，发送数据到微信
		wxApi.sendReq(req);
	}

	/**
	 * 将图片按alpha值混合到白色背景上
	 * 
	 * @param bmpIn
	 *            原图像
	 */
	public static Bitmap flattenOnWhite(Bitmap bmpIn) {
		// A null input gives null rather than an empty bitmap.
		if (bmpIn == null) {
			return null;
		}

		int w = bmpIn.getWidth();
		int h = bmpIn.getHeight();
		int[] pix = new int[w * h];
		int index = 0;

		// Pixels are read row by row, so index equals y * w + x, which is the row-major order
		// createBitmap reads with stride w.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++, index++) {
				pix[index] = blendPixelOnWhite(bmpIn.getPixel(x, y));
			}
		}
		// Color.rgb sets alpha to 255, so every output pixel is opaque.
		Bitmap bmpOut = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);

		return bmpOut;
	}

	private static int blendPixelOnWhite(int px) {
		int a = Color.alpha(px);
		int r = Color.red(px);
		int g = Color.green(px);
		int b = Color.blue(px);

		int newR = blendChannel(r, a);
		int newG = blendChannel(g, a);
		int newB = blendChannel(b, a);

		return Color.rgb(newR, newG, newB);
	}

	/**
	 * Blends the channel over white as channel * alpha / 255 + (255 - alpha). For channel 100 and
	 * alpha 128, 12800 / 255 truncates to 50, and adding 127 gives 177. Alpha 0 gives white, and
	 * alpha 255 leaves the channel unchanged.
	 */
	private static int blendChannel(int channel, int alpha) {
		int ret = (channel * alpha) / 255 + 255 - alpha;
		if (ret > 255)
			ret = 255;
		return ret;
	}

	/**
	 * 获取当前应用的图标
	 * 
	 * @return 应用图标
	 */
	public Drawable getAppIcon() {
		PackageManager pm;
		Drawable icon = null;
		try {
			pm = getPackageManager();
			// On NameNotFoundException the trace is printed and null is returned.
			icon = pm.getApplicationInfo(getPackageName(), 0).loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Drawable convert to Bitmap
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable hands back its own bitmap. A nine-patch is drawn into a new bitmap of
		// its intrinsic size, which is ARGB_8888 unless the drawable reports itself opaque. Any
		// other drawable, or null, gives null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, 200, 200);
			drawable.draw(canvas);
		}
		return bitmap;
	}


	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.pll_share2circle:
			shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.pll_share2wechat:
			shareToWeChat(SendMessageToWX.Req.WXSceneSession);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy and clears the nine view fields bound in onCreate.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
