/*
 * Gates the game behind a license check on the stored application ID. On success, onCreate
 * computes the WIPI screen size and margins from the device's display metrics. It puts them into
 * an intent for MidasActivity together with the other settings, starts that activity and finishes
 * itself. On refusal, it logs the ID and shows an alert whose button finishes the activity. Both
 * paths read only the fields set by the constructor.
 */
package co.kr.renmelor.drm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import co.kr.renmelor.MidasActivity;
import co.kr.renmelor.constant.IntentDataConstant;

import com.skt.drm.LicenseService;

/*******************************************************************************
* Class 명 : SKTActivity
* Class 개요 : SKT 라이선스(DRM)를 확인한 뒤 Game 설정을 Intent 에 담아 MidasActivity 를 시작한다.
*******************************************************************************/
public class SKTActivity extends Activity 
{
	private static final String TAG = "### SKTActivity ###";
	
	private String moduleName;
	private String appID;
	private float magnification;
	private int magFilterType;
	private int orientation;
	private int subLayerUsable;
	private int pixelFormat;
	private String adID;
	
	/**
	 * The full-page interval, the four ad-show flags and the ad-area flag are not sent on, so they
	 * are not kept.
	 */
	public SKTActivity(String moduleName, String appID, int fullInterval, int titleAdShow, int newGameAdShow,
			int gameAdShow, int resultAdShow, float magnification, int magFilterType, int orientation,
			int subLayerUsable, int pixelFormat, String adArea, String adID) 
	{
		this.moduleName = moduleName;
		this.appID = appID;
		this.magnification = magnification;
		this.magFilterType = magFilterType;
		this.orientation = orientation;
		this.subLayerUsable = subLayerUsable;
		this.pixelFormat = pixelFormat;
		this.adID = adID;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 라이선스 확인 : 실패하면 알리고 종료한다.
		if (LicenseService.isLicensed(this, appID)) {
			startGame();
			// Finishing right after the start takes this activity off the back stack, so Back from
			// the game does not return here.
			finish();
			return;
		}
		Log.d(TAG, "License refused : " + appID);
		// The dialog is not cancelable, so Back cannot close it and leave an empty activity. The
		// OK button is the only way out.
		new AlertDialog.Builder(this)
			.setTitle("License check")
			.setMessage("This game's license could not be confirmed (App ID " + appID + "). The game will close.")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
	}
	
	// The game screen is the device screen divided by the magnification; what is left over is split
	// evenly into the two margins.
	private void startGame() 
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The cast truncates. A 720x1280 screen with magnification 1.5 gives 480 by (int)853.33,
		// that is 480x853.
		int wipiWidth = (int)(dm.widthPixels / magnification);
		int wipiHeight = (int)(dm.heightPixels / magnification);
		
		Intent it = new Intent(this, MidasActivity.class);
		it.putExtra(IntentDataConstant.MODULE_NAME, moduleName);
		it.putExtra(IntentDataConstant.APPLICATION_ID, appID);
		it.putExtra(IntentDataConstant.WIPI_SCREEN_WIDTH, wipiWidth);
		it.putExtra(IntentDataConstant.WIPI_SCREEN_HEIGHT, wipiHeight);
		// Each margin is half of the pixels left over after scaling the game screen back up. With
		// the numbers above, the width gives 720 - (int)(480*1.5) = 0. The height gives 1280 -
		// (int)(853*1.5) = 1280 - 1279 = 1, which integer division by 2 turns into 0.
		it.putExtra(IntentDataConstant.TARGET_SCREEN_MARGIN_X, (dm.widthPixels - (int)(wipiWidth * magnification)) / 2);
		it.putExtra(IntentDataConstant.TARGET_SCREEN_MARGIN_Y, (dm.heightPixels - (int)(wipiHeight * magnification)) / 2);
		it.putExtra(IntentDataConstant.WIPI_PIXEL_FORMAT, pixelFormat);
		it.putExtra(IntentDataConstant.MAGNIFICATION, magnification);
		it.putExtra(IntentDataConstant.MAG_FILTER_TYPE, magFilterType);
		it.putExtra(IntentDataConstant.ORIENTATION, orientation);
		it.putExtra(IntentDataConstant.BUSE_SUBLAYER, subLayerUsable);
		it.putExtra(IntentDataConstant.EXTRA_AD_ID, adID);
		// The carrier extra is a constant here and does not depend on the device.
		it.putExtra(IntentDataConstant.EXTRA_CARRIER, "SKT");
		startActivity(it);
	}
}
