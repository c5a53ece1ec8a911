/*
 * Shows a document recognition result, or an error message, in a full-screen text box and offers
 * retake, back and save buttons. onCreate reads its inputs from the launching Intent, then
 * initViews sizes the views from the screen metrics and fills in the text. Unless save was pressed
 * first, leaving by retake, the back button or the back key deletes the full-page image at
 * fullPagePath. vehicleLicenseflag chooses which main screen back returns to, and it is passed on
 * to the camera screen on retake.
 */
package com.kernal.passportreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import cn.zaldarix.yichuxing.R;

import com.kernal.passport.sdk.utils.RecogManager;
import com.kernal.passport.sdk.utils.SharedPreferencesHelper;

import java.io.File;

public class ShowResultActivity extends Activity implements OnClickListener {
	
	private int screenWidth;
	private int screenHeight;
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	private String recogResult = "";
	private EditText resultEditText;
	private Button repeatButton;
	private Button backButton;
	
	private Button saveButton;
	private String exceptionMessage;
	
	private String[] resultStrings;
	private String resultString = "";
	private String devCode = "";
	private String fullPagePath = "";
	/**
	 * Set only by the save button; while it is false, every exit path deletes the full-page image
	 * file.
	 */
	private boolean bSave = false;
	
	private int vehicleLicenseflag=0;//0为护照，1为行驶证
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Screen size in pixels, used by initViews to size the text box and the buttons in
		// proportion.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		setContentView(getResources()
				.getIdentifier("activity_show_result", "layout", this.getPackageName()));
		Intent intent1 = getIntent();
		// Comma-separated result fields; initViews only splits them when no exception message was
		// passed.
		recogResult = intent1.getStringExtra("recogResult");
		exceptionMessage = intent1.getStringExtra("exception");
		devCode = intent1.getStringExtra("devcode");
		fullPagePath = intent1.getStringExtra("fullPagePath");
		vehicleLicenseflag=intent1.getIntExtra("VehicleLicenseflag", 0);//0为护照，1为行驶证
		Log.i("result4",recogResult+":"+exceptionMessage+":"+fullPagePath+":"+vehicleLicenseflag);
		initViews();
        RecogManager.getInstance().reset();
	}

	private void initViews() {
		resultEditText = (EditText) findViewById(getResources()
				.getIdentifier("et_recogPicture", "id", this.getPackageName()));
		repeatButton = (Button) findViewById(getResources().getIdentifier("btn_repeat_takePic",
				"id", this.getPackageName()));
		repeatButton.setOnClickListener(this);
		backButton = (Button) findViewById(getResources().getIdentifier("btn_back", "id",
				this.getPackageName()));
		saveButton = (Button) findViewById(getResources().getIdentifier(
				"btn_save_full_picture", "id", this.getPackageName()));
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// The text box takes the full width and 90% of the height, and each button is 15% of the
		// width, placed below it. For example, a 1080x1920 screen gives a 1080x1728 box and
		// 162-pixel-wide buttons.
		LayoutParams editTextParams = new LayoutParams(screenWidth,
				(int) (screenHeight * 0.90));
		resultEditText.setLayoutParams(editTextParams);

		LayoutParams backButtonParams = new LayoutParams(
				(int) (screenWidth * 0.15), LayoutParams.WRAP_CONTENT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backButtonParams.addRule(RelativeLayout.BELOW, R.id.et_recogPicture);
		backButton.setLayoutParams(backButtonParams);

		LayoutParams repeatButtonParams = new LayoutParams(
				(int) (screenWidth * 0.15), LayoutParams.WRAP_CONTENT);
		repeatButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		repeatButtonParams.addRule(RelativeLayout.BELOW, R.id.et_recogPicture);
		repeatButton.setLayoutParams(repeatButtonParams);

		LayoutParams saveButtonParams = new LayoutParams(
				(int) (screenWidth * 0.15), LayoutParams.WRAP_CONTENT);
		// Retake sits at the left edge, back at the right edge, and save just left of back.
		saveButtonParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_back);
		saveButtonParams.addRule(RelativeLayout.BELOW, R.id.et_recogPicture);
		saveButton.setLayoutParams(saveButtonParams);

		// An exception message takes priority, so the result fields are not shown when one is
		// present.
		if (exceptionMessage != null && !exceptionMessage.equals("")) {
			resultEditText.setText(exceptionMessage);
		} else {
			// Each field goes on its own line with a trailing newline, so "A,B,C" becomes
			// "A\nB\nC\n". Both branches of the loop give the same text.
			resultStrings = recogResult.split(",");
			for (int i = 0; i < resultStrings.length; i++) {
				if (resultString.equals("")) {
					resultString = resultStrings[i] + "\n";
				} else {
					resultString = resultString + resultStrings[i] + "\n";
				}
			}
			resultEditText.setText(resultString);
		}
	}

	@Override
	public void onClick(View v) {
		// Button ids are looked up by name at runtime, the same way initViews found the buttons.
		if (getResources().getIdentifier("btn_repeat_takePic", "id", getPackageName()) == v.getId()) {
			// The captured image is kept only if save was pressed first.
			if (!bSave) {
				if (fullPagePath != null && !fullPagePath.equals("")) {
					File fullPictureFile = new File(fullPagePath);
					if (fullPictureFile.exists()) {
						fullPictureFile.delete();
					}
				}
			}
			Intent intent = new Intent(ShowResultActivity.this,
					CameraActivity.class);
			// Passes on the stored main id, with 2 as the default when none is stored, together
			// with the dev code and the document type.
			intent.putExtra("nMainId",SharedPreferencesHelper.getInt(getApplicationContext(), "nMainId", 2));
			intent.putExtra("devcode", devCode);
			intent.putExtra("VehicleLicenseflag", vehicleLicenseflag);//0为护照，1为行驶证
			// finish() removes this screen from the back stack, and the camera screen still starts
			// afterwards.
			finish();
			startActivity(intent);
		} else if (getResources().getIdentifier("btn_back", "id", getPackageName()) == v.getId()) {
			if (!bSave) {
				if (fullPagePath != null && !fullPagePath.equals("")) {
					File fullPictureFile = new File(fullPagePath);
					if (fullPictureFile.exists()) {
						fullPictureFile.delete();
					}
				}
			}
			//护照切换至主界面
			if(vehicleLicenseflag==0){
			Intent intent = new Intent(ShowResultActivity.this,
					MainActivity.class);
			finish();
			startActivity(intent);
			}
			//行驶证切换至主界面
			else if(vehicleLicenseflag==1){
				Intent intent2 = new Intent(ShowResultActivity.this,
						VehicleLicenseMainActivity.class);
				finish();
				startActivity(intent2);
				}
		} else if (getResources().getIdentifier("btn_save_full_picture", "id", getPackageName()) == v.getId()) {
			// Saving writes nothing here. It only marks the existing file at fullPagePath so that
			// no exit path deletes it.
			bSave = true;
			if (fullPagePath != null) {
				Toast.makeText(getApplicationContext(), "保存图像成功!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a zero repeat count makes a held back key act only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (!bSave) {
				if (fullPagePath != null && !fullPagePath.equals("")) {
					File fullPictureFile = new File(fullPagePath);
					if (fullPictureFile.exists()) {
						fullPictureFile.delete();
					}
				}
			}
			// The target screen follows the same flag rule as the back button.
			Intent intent = null;
			//护照切换至主界面
			if(vehicleLicenseflag==0){
				intent = new Intent(ShowResultActivity.this,
						MainActivity.class);
			}
			//行驶证切换至主界面
			else if(vehicleLicenseflag==1){
				intent = new Intent(ShowResultActivity.this,
						VehicleLicenseMainActivity.class);
				}
			finish();
			startActivity(intent);
		}

		// Returns true for every key, so each key event is reported as handled.
		return true;
	}
}
