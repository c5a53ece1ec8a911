/*
 * Fills a map popup card with the details of one car and opens that car's detail screen when the
 * card is tapped. bindViews looks the views up and bindData then fills them from carInfo.car in
 * onActivityCreated. On tap, mode "0" opens DivideCarDetailActivity2 and mode "1" opens
 * PayAfterCarDetailActivity. Both pass carId, the map's comboId, and a businessType copied from
 * rentType when it is "2" or "3".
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
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

/**
 * Map popup card for a single car. setCarInfo, setMapActivity and setOrderChargeType must all be called
 * before the fragment's activity is created, because bindData reads them right away.
 */
public class SingleCarFragment extends BaseFragment {
	public DividTimeMapActivity2.ClusterCarItem carInfo;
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
	private TextView distanceView;
	/**
	 * Charge-type code given through setOrderChargeType; the click handler compares it with "0"
	 * and "1".
	 */
	private String mode;

	public void setOrderChargeType(String mode) {
		this.mode = mode;
	}

	public void setCarInfo(DividTimeMapActivity2.ClusterCarItem carInfo) {
		this.carInfo = carInfo;
	}

	public void setMapActivity(DividTimeMapActivity2 mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = null;
		view = inflater.inflate(R.layout.layout_single_car, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// bindViews must run first, because bindData writes to the views it looks up.
		bindViews();
		bindData();
	}

	private void bindViews() {
		carInfoLayout = (RelativeLayout) getView().findViewById(
				R.id.prl_car_info);
		carPicView = (ImageView) getView().findViewById(R.id.iv_car_pic);
		batteryDistanceView = (TextView) getView().findViewById(
				R.id.tv_battery_distance);
		carNameView = (TextView) getView().findViewById(R.id.tv_car_name);
		companyNameView = (TextView) getView().findViewById(
				R.id.tv_company_name);
		stationNameView = (TextView) getView()
				.findViewById(R.id.tv_station_name);
		priceView = (TextView) getView().findViewById(R.id.tv_price);
		hourDayView = (TextView) getView().findViewById(R.id.tv_hour_day);

		licenseView = (TextView) getView().findViewById(R.id.tv_licence);
		carTypeView = (TextView) getView().findViewById(R.id.tv_car_type);
		distanceView = (TextView) getView().findViewById(R.id.tv_distance);
	}

	private void bindData() {
		DivideCarBean car = carInfo.car;
		// The handler reads carInfo and mapActivity at tap time, while the fields shown on the
		// card come from the car captured above.
		carInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode.equals("0")) {
					// A car with an empty carId makes the tap do nothing.
					if (!StringUtils.isEmpty(carInfo.car.carId)) {
						Bundle mBundle = new Bundle();
						mBundle.putString("carId", carInfo.car.carId);
						mBundle.putString("comboId", mapActivity.comboId);
						// A rentType other than "2" or "3" leaves businessType out of the bundle.
						if (mapActivity.rentType.equals("3")) {
							mBundle.putString("businessType", "3");
						} else if (mapActivity.rentType.equals("2")) {
							mBundle.putString("businessType", "2");
						}
						mapActivity.openActivity(
								DivideCarDetailActivity2.class,
								mBundle);
					}
				} else if (mode.equals("1")) {
					if (!StringUtils.isEmpty(carInfo.car.carId)) {
						Bundle mBundle = new Bundle();
						mBundle.putString("carId", carInfo.car.carId);
						mBundle.putString("comboId", mapActivity.comboId);
						if (mapActivity.rentType.equals("3")) {
							mBundle.putString("businessType", "3");
						} else if (mapActivity.rentType.equals("2")) {
							mBundle.putString("businessType", "2");
						}
                        mapActivity.openActivity(
								PayAfterCarDetailActivity.class,
								mBundle);
					}
				}
			}
		});

		// The image is loaded only for a non-empty URL, cropped to fill, with car_default shown
		// until it arrives.
		if (!StringUtils.isEmpty(car.carPic) && car.carPic != null) {
			Glide
					.with(getActivity().getApplicationContext())
				.load(car.carPic).centerCrop()
					.placeholder(R.drawable.car_default)
					.into(carPicView);
		}

		carNameView.setText(car.carName);
		priceView.setText("¥" + car.price);
		// Price type "0" adds an hourly-average suffix and "1" a daily-average suffix; any other
		// value leaves the suffix view unchanged.
		if (car.priceType.equals("0")) {
			hourDayView.setText("/时均");
		} else if (car.priceType.equals("1")) {
			hourDayView.setText("/日均");
		}

		companyNameView.setText(car.companyName);
		stationNameView.setText(car.stationName);
		licenseView.setText(car.license);
		distanceView.setText(car.distance);// 显示距离

		/**
		 * 动力类型+电量显示
		 */
		//  0-手动 1-自动
		String transmission = car.transmission;
		// 0-燃油 1-电动
		String power = car.power;
		// A fuel car hides the battery line and labels itself by transmission. An electric car
		// shows range if electricVolume is set, otherwise charge percent, otherwise hides the
		// line.
		if (power.equals("0")) {// 燃油
			batteryDistanceView.setVisibility(View.GONE);
			if (transmission.equals("1")) {
				carTypeView.setText("自/油");
			} else if (transmission.equals("0")) {
				carTypeView.setText("手/油");
			}
		} else if (power.equals("1")) {
			carTypeView.setText("自/电");
			carTypeView.setVisibility(View.VISIBLE);

			if (!"".equals(car.electricVolume)&& car.electricVolume != null) {
				batteryDistanceView.setText("续航" + car.electricVolume);
			}else if (!"".equals(car.electricPercent)&& car.electricPercent != null) {
                // A percent that already has a sign is shown as is; "80" becomes "80%".
                if (car.electricPercent.contains("%"))
                {
                    batteryDistanceView.setText("电量" + car.electricPercent);
                }else{
                    batteryDistanceView.setText("电量" + car.electricPercent + "%");
                }
			}else {
				batteryDistanceView.setVisibility(View.GONE);
			}
		}
	}
}
