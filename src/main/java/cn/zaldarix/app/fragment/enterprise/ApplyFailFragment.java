/*
 * Shows a failed-application screen of labelled items and a confirm button. onCreateView inflates
 * the layout and binds the views. Every onResume clears each item and builds a fresh contact
 * dialog holding the company contact from CompanyContactPresenter. Tapping the contact item
 * retargets that dialog to dial phoneNumber and shows it, while the confirm button shows a toast
 * and then finishes the host activity. callPhone uses contactDialog, so it relies on onResume
 * having run first.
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

/**
 * 申请失败界面
 */
public class ApplyFailFragment extends BaseFragment
{

	/**
	 * Each bound field is set by the view binder during onCreateView and reset to null by its
	 * unbind.
	 */
	@Bind(R.id.ioafv_apply_person)
	public ItemOfApplyFailView ioafv_apply_person;
	@Bind(R.id.ioafv_contact_type)
	public ItemOfApplyFailView ioafv_contact_type;
	@Bind(R.id.ioafv_apply_person_note)
	public ItemOfApplyFailView ioafv_apply_person_note;
	@Bind(R.id.ioafv_apply_car_number)
	public ItemOfApplyFailView ioafv_apply_car_number;
	@Bind(R.id.ioafv_pick_car_date_time)
	public ItemOfApplyFailView ioafv_pick_car_date_time;
	@Bind(R.id.ioafv_return_car_date_time)
	public ItemOfApplyFailView ioafv_return_car_date_time;
	@Bind(R.id.ioafv_pick_car_loc)
	public ItemOfApplyFailView ioafv_pick_car_loc;
	@Bind(R.id.ioafv_apply_car_name_type)
	public ItemOfApplyFailView ioafv_apply_car_name_type;
	@Bind(R.id.btn_comfirm)
	public Button btn_comfirm;
	/**
	 * Only resetFields assigns this, once per onResume, so callPhone works on the instance from
	 * the latest resume.
	 */
	private CommonDialog contactDialog;
	/**
	 * The dialog's right-button callback reads this when the button is tapped, so the value at tap
	 * time decides whether a call is placed.
	 */
	private String phoneNumber;
	private View rootView;

	/**
	 * 拨打电话
	 *
	 */
	@OnClick(R.id.ioafv_contact_type)
	public void callPhone(ItemOfApplyFailView ioafv)
	{
		
		phoneNumber = "";
		contactDialog.setTexts(null,phoneNumber, "", "");
		// Replaces the no-op callback given to the constructor in resetFields; the left button
		// still does nothing.
		contactDialog.setCallback(new CommonDialog.DialogCallback(){

            @Override
            public void onLeftClick() 
            {}

            @Override
            public void onRightClick()
            {
            	// Dials only when phoneNumber is non-empty at the moment the right button is
            	// tapped.
            	if(!StringUtils.isEmpty(phoneNumber)){
					AppHelper.callPhone(getActivity(),phoneNumber);
				}
            }
		});
		contactDialog.showTipsDialog();

	}
	
	/**
	 * 跳转到去用车页面
	 * 
	 */
	@OnClick(R.id.btn_comfirm)
	public void jump2useCarPage(Button btn)
	{

		ToastUtils.show(getActivity(), "点击确定按钮后，返回我要用车页，刚才的申请进入申请历史中。");
		// Finishing the host activity also closes this fragment along with it.
		getActivity().finish();

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself. Attaching it here as well would give it a parent, and the later add would fail.
		rootView = inflater.inflate(R.layout.fragment_apply_fail, container,false);
		// Binding must follow inflation, since the binder searches rootView for each id.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resetting here rather than in onCreateView rebuilds the dialog with the current activity
		// each time the fragment returns to the foreground.
		resetFields();
	}
	
	private void resetFields()
	{
		
		ioafv_apply_person.setItemValue(null);
		ioafv_contact_type.setItemValue(null);
		ioafv_apply_person_note.setItemValue(null);
		ioafv_apply_car_number.setItemValue(null);
		ioafv_pick_car_date_time.setItemValue(null);
		ioafv_return_car_date_time.setItemValue(null);
		ioafv_pick_car_loc.setItemValue(null);
		ioafv_apply_car_name_type.setItemValue(null);
		// A new dialog is built on each resume, and both its buttons do nothing until callPhone
		// installs its own callback.
		contactDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogCallback(){

            @Override
            public void onLeftClick() 
            {}

            @Override
            public void onRightClick() 
            {}
		});
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
		contactDialog.setTexts("", CompanyContactPresenter.getInstance((BaseActivity)getActivity()).getCompanyInfo().getCompanyContact(), "", null);
	
		
	}
	
}
