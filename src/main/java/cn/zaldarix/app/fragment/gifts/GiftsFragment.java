/*
 * Shows a campaign picture in a fragment and, on tap, sends the user to a screen chosen by the
 * campaign type of the supplied GiftsBean. The host must call setContext and setGiftsBean before
 * the view's activity is created, because onActivityCreated reads both fields to load the image
 * and to build intents. For types "1" and "5", a tap first checks the stored login and then asks
 * the server, through navigateAfterBalanceCheck, which page to open. Type "3" opens ShareActivity
 * with the campaign id, and type "4" opens MimeActivity.
 */
package cn.zaldarix.app.fragment.gifts;

import app.util.LogUtil;
import app.util.Prefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {

	/**
	 * Set by setGiftsBean before display. If it is null or its campaignType is empty, all image
	 * and click setup is skipped and the fragment only logs.
	 */
	private GiftsBean giftsBean;
	/**
	 * Used for Glide, intents, stored prefs and toasts in place of getActivity(), so it must be
	 * non-null before onActivityCreated runs.
	 */
	public Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gifts, container, false);
		return view;
	}

	public void setContext(Context context){
		this.context = context;
	}
	
	public void setGiftsBean(GiftsBean giftsBean) {
		this.giftsBean = giftsBean;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ImageView ivHelp = (ImageView) getView()
				.findViewById(R.id.iv_help);
		// Each known type shows popPic when it is non-empty and otherwise a bundled drawable. Any
		// other type keeps the layout's image, but it still gets a click listener that matches no
		// branch and does nothing.
		if (giftsBean != null && !StringUtils.isEmpty(giftsBean.campaignType)) {
			if (giftsBean.campaignType.equals("1") 
					|| giftsBean.campaignType.equals("5")) {
				if (!StringUtils.isEmpty(giftsBean.popPic)) {
					Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
				} else {
					ivHelp.setImageResource(R.drawable.gifts1);
				}
			} else if (giftsBean.campaignType.equals("3")) {
				if (!StringUtils.isEmpty(giftsBean.popPic)) {
					Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
				} else {
					ivHelp.setImageResource(R.drawable.gifts2);
				}
			} else if (giftsBean.campaignType.equals("4")) {
				if (!StringUtils.isEmpty(giftsBean.popPic)) {
					Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
				} else {
					ivHelp.setImageResource(R.drawable.gifts3);
				}
			}
			ivHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (giftsBean.campaignType.equals("1") 
							|| giftsBean.campaignType.equals("5")) {
						// A non-empty "login_user" preference counts as logged in. Otherwise the
						// login screen opens instead of the campaign flow.
						if (!StringUtils.isEmpty(Prefs.getString(context, "login_user", ""))) {	
							navigateAfterBalanceCheck();
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
						}
					} else if (giftsBean.campaignType.equals("3")) {
						if (!StringUtils.isEmpty(Prefs.getString(context, "login_user", ""))) {
							Intent intent = new Intent(context, ShareActivity.class );
							Bundle bundle = new Bundle();
							// The extra key is spelled "campaginId", so the receiving screen must
							// read that exact key.
							bundle.putString("campaginId", giftsBean.campaignId);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(context, LoginActivity.class);
							startActivity(intent);
						}
					} else if (giftsBean.campaignType.equals("4")) {
						// Type "4" opens its screen without a login check.
						Intent intent = new Intent(context, MimeActivity.class);
						startActivity(intent);
					}
				}
			});
		} else {
			LogUtil.logError("GiftsFragment", "giftBean is null or gitBean.campaignType is empty.");
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Asks the server whether to open the recharge page or the account page. An empty body, a JSON
	 * error, a network error or a page left before the answer opens nothing.
	 */
	private void navigateAfterBalanceCheck() {
		NetHelper.sendRequest(context, ApiUrls.RECHARGE_CAMPAIGN_INFO, null, new EmptyResponseCallback() {
			
			@Override
			public void onResponse(String s) {
				// A page left meanwhile (no longer attached) opens nothing.
				if(!StringUtils.isEmpty(s) && isAdded()){
					try {
						JSONObject jsonObj = new JSONObject(s);
						//根据返回的recharge字段跳转充值页或账户信息页
						boolean isRecharge = jsonObj.optBoolean("recharge");
						if (isRecharge) {							
							Intent intent = new Intent(context, BalanceActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(context, AccountInfoActivity.class);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onError(VolleyError error) {
			}
			
			@Override
			public void onPairResponse(String what, String reason) {
				// A non-empty reason is shown to the user as a toast.
				if(!StringUtils.isEmpty(reason)){
					ToastUtils.show(context, reason);
				}				
			}
		});
	}
}
