/*
 * Fills a map popup card with one car type offered at a store and opens the reservation detail
 * screen for it when tapped. The setters must supply carInStore, storeInfo and mapActivity before
 * onActivityCreated, because bindViews and bindData run there at once. Numeric codes in carInStore
 * become labels by indexing the name arrays in storeInfo, and each code is range-checked first.
 */
package cn.zaldarix.app.fragment;

import app.util.StringUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

public class SingleStorFragment extends BaseFragment {
	public StoreInMapBean.CarInStore carInStore;
	public StoreInMapBean storeInfo;
	public DividTimeMapActivity2 mapActivity;
	private TextView carTypeView;
	private TextView batteryDistanceView;
	private ImageView carPicView;
	private TextView carNameView;
	private TextView priceView;
	private TextView hourDayView;
	private TextView companyNameView;
	private TextView stationNameView;
	private TextView licenseView;
	private RelativeLayout carInfoLayout;


	public void setCarInStore(StoreInMapBean.CarInStore carInStore) {
		this.carInStore = carInStore;
	}

	public void setStoreInfo(StoreInMapBean storeInfo) {
		this.storeInfo = storeInfo;
	}

	public void setMapActivity(DividTimeMapActivity2 mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.layout_single_stor, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		bindData();
	}

	private void bindViews() {
		carInfoLayout = (RelativeLayout) getView().findViewById(R.id.prl_car_info);
		carPicView = (ImageView) getView().findViewById(R.id.iv_car_pic);
		batteryDistanceView = (TextView) getView().findViewById(R.id.tv_battery_distance);
		carNameView = (TextView) getView().findViewById(R.id.tv_car_name);
		companyNameView = (TextView) getView().findViewById(R.id.tv_company_name);
		stationNameView = (TextView) getView().findViewById(R.id.tv_station_name);
		priceView = (TextView) getView().findViewById(R.id.tv_price);
		hourDayView = (TextView) getView().findViewById(R.id.tv_hour_day);

		licenseView = (TextView) getView().findViewById(R.id.tv_licence);
		carTypeView = (TextView) getView().findViewById(R.id.tv_car_type);
	}

	private void bindData() {
		carInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 车型id
				Bundle mBundle = new Bundle();
				// The car type id travels under the "carId" key, and the map's rentType is passed
				// as "type".
				mBundle.putString("carId", carInStore.carTypeId);
				mBundle.putString("type", mapActivity.rentType);
				mapActivity.openActivity(ReserveCarDetailActivity.class, mBundle);
			}
		});

		if (!StringUtils.isEmpty(carInStore.carTypePic)) {
			Glide
					.with(getActivity().getApplicationContext())
				.load(carInStore.carTypePic)
					.centerCrop()
					.placeholder(R.drawable.car_default)
					.into(carPicView);
		}

		carNameView.setText(carInStore.carTypeName);
		priceView.setText("¥" + carInStore.price);
		// Only price types 2 to 6 index priceTypeName; "3" shows "/" plus priceTypeName[3]. An
		// unparsed or out-of-range value clears the suffix.
		Integer priceTypeI = StringUtils.parseInteger(carInStore.priceType);
		if (priceTypeI != null && priceTypeI >= 2 && priceTypeI <= 6) {
			hourDayView.setText("/" + storeInfo.priceTypeName[priceTypeI]);
		} else {
			hourDayView.setText("");
		}

		companyNameView.setText(carInStore.companyName);

		Integer transmissionTypeI = StringUtils.parseInteger(carInStore.transmission);
		Integer powerTypeI = StringUtils.parseInteger(carInStore.power);
		StringBuilder sbCar = new StringBuilder();
		// Both codes must be 0 or 1 before they index the name arrays. The transmission/power
		// label, for example transmissionTypeName[1] + "/" + powerTypeName[0], goes into
		// licenseView, which is made INVISIBLE otherwise so it keeps its space.
		if (transmissionTypeI != null && transmissionTypeI >= 0 &&
				transmissionTypeI <= 1 &&
				powerTypeI != null && powerTypeI >= 0 &&
				powerTypeI <= 1) {
			sbCar.append(storeInfo.transmissionTypeName[transmissionTypeI])
					.append("/")
					.append(storeInfo.powerTypeName[powerTypeI]);
			licenseView.setVisibility(View.VISIBLE);
			licenseView.setText(sbCar.toString());
		} else {
			licenseView.setVisibility(View.INVISIBLE);
		}

		stationNameView.setText(carInStore.storeName);
		// The distance text is shown in the view that is named for the car type.
		carTypeView.setText(carInStore.distance);
	}


}
