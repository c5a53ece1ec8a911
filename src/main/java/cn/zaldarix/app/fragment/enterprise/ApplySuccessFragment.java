/*
 * Shows a successful-application screen whose car name/type item toggles an expandable panel of
 * further details. onCreateView inflates and binds the layout. Each onResume clears all eight
 * items to empty text and builds a contact dialog holding the company contact. Tapping the contact
 * item reconfigures and shows that dialog, while the location item and the confirm button only
 * show toasts. callPhone needs the contactDialog built in resetFields, so onResume must have run
 * before it.
 */
package cn.zaldarix.app.fragment.enterprise;

import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.yichuxing.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

/**
 * 申请成功界面
 */
public class ApplySuccessFragment extends BaseFragment
{
	@Bind(R.id.ioafv_apply_car_name_type)
	public ItemOfApplyFailView ioafv_apply_car_name_type;
	@Bind(R.id.ioafv_pick_car_date_time)
	public ItemOfApplyFailView ioafv_pick_car_date_time;
	@Bind(R.id.ioafv_return_car_date_time)
	public ItemOfApplyFailView ioafv_return_car_date_time;
	@Bind(R.id.ioafv_pick_car_loc)
	public ItemOfApplyFailView ioafv_pick_car_loc;
	@Bind(R.id.ioafv_card_num)
	public ItemOfApplyFailView ioafv_card_num;
	@Bind(R.id.ioafv_apply_person)
	public ItemOfApplyFailView ioafv_apply_person;
	@Bind(R.id.ioafv_contact_type)
	public ItemOfApplyFailView ioafv_contact_type;
	@Bind(R.id.ioafv_note)
	public ItemOfApplyFailView ioafv_note;
	/**
	 * Holds the detail rows. Only expandOrCollapse reads and flips its expanded state.
	 */
	@Bind(R.id.expandableLayout)
	public ExpandableRelativeLayout expandableLayout;
	@Bind(R.id.btn_comfirm)
	public Button btn_comfirm;
	/**
	 * resetFields rebuilds this on every onResume.
	 */
	private CommonDialog contactDialog;
	/**
	 * Read when the dialog's right button is tapped, not when the callback is set.
	 */
	private String phoneNumber;
	public View rootView;

	/**
	 * 拨打电话
	 *
	 */
	@OnClick(R.id.ioafv_contact_type)
	public void callPhone(ItemOfApplyFailView ioafv)
	{
		phoneNumber = "";
		contactDialog.setTexts(null,phoneNumber, "", "");
		// Swaps out the no-op callback from resetFields; the left button stays a no-op.
		contactDialog.setCallback(new CommonDialog.DialogCallback(){

            @Override
            public void onLeftClick() 
            {}

            @Override
            public void onRightClick()
            {
            	// A call is placed only when phoneNumber is non-empty at tap time.
            	if(!StringUtils.isEmpty(phoneNumber)){
					AppHelper.callPhone(getActivity(),phoneNumber);
				}
            }
		});
		contactDialog.showTipsDialog();
	}
	
	/**
	 * Confirm handler. It only shows a toast and leaves the host activity open.
	 */
	@OnClick(R.id.btn_comfirm)
	public void jump2useCarPage(Button btn)
	{

		ToastUtils.show(getActivity(), "");
		
		
	}
	
	@OnClick(R.id.ioafv_apply_car_name_type)
	public void expandOrCollapse(ItemOfApplyFailView ioafv)
	{
		// Toggles based on the state at tap time. A collapsed panel expands and the item's
		// setShowDeadlineBottom flag becomes true; an expanded panel collapses and the flag
		// becomes false. This keeps the flag matching the panel.
		if(expandableLayout.isExpanded()){
			expandableLayout.collapse();
			ioafv_apply_car_name_type.setShowDeadlineBottom(false);
		}else{
			expandableLayout.expand();
			ioafv_apply_car_name_type.setShowDeadlineBottom(true);
		}

	}

	/**
	 * Location item handler. It shows a toast and opens no other screen.
	 */
	@OnClick(R.id.ioafv_pick_car_loc)
	public void jump2mapPage(ItemOfApplyFailView ioafv)
	{
		ToastUtils.show(getActivity(), "点击后进入地图页，可点击到这儿去使用百度导航");
				
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_apply_success, container,false);
		// Binding must follow inflation because the binder looks up each id inside rootView.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing on each resume drops values left from the last visit and rebuilds the dialog
		// with the current activity.
		resetFields();
	}
	
	private void resetFields()
	{
		
		// Items are cleared with empty strings here, whereas ApplyFailFragment passes null.
		ioafv_apply_car_name_type.setItemValue("");
		ioafv_pick_car_date_time.setItemValue("");
		ioafv_return_car_date_time.setItemValue("");
		ioafv_pick_car_loc.setItemValue("");
		ioafv_card_num.setItemValue("");
		ioafv_apply_person.setItemValue("");
		ioafv_contact_type.setItemValue("");
		ioafv_note.setItemValue("");
		contactDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogCallback(){

            @Override
            public void onLeftClick() 
            {}

            @Override
            public void onRightClick() 
            {}
		});
		// The cast requires the host activity to be a BaseActivity; any other type throws
		// ClassCastException.
		contactDialog.setTexts("", CompanyContactPresenter.getInstance((BaseActivity)getActivity()).getCompanyInfo().getCompanyContact(), "", null);
		
	}
	
}
