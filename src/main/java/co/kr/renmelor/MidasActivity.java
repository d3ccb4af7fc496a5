/*
 * Hosts a native game module in a full-screen GL view that is configured entirely from launch
 * intent extras. onCreate reads the extras and builds a ConvertingInfo, which MidasGLSurfaceView
 * reads in its constructor. It then loads the native library named by the module extra and sets
 * the view as content. A screen-bright wake lock is held while the activity is resumed and
 * released on pause and destroy, and destroy also starts process termination.
 */
package co.kr.renmelor;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import co.kr.renmelor.constant.IntentDataConstant;
import co.kr.renmelor.mtx.CarrierFuncActivity;

public class MidasActivity extends CarrierFuncActivity 
{
	private PowerManager.WakeLock wakeLock;
	private ConvertingInfo convertingInfo;
	private String mlibName;
	private MidasGLSurfaceView mMidasGLView;
	private static final String TAG = "### MidasActivity ###";
	
	/**
	 * Below SDK level 8 this calls restartPackage for this package at once. Otherwise it starts a
	 * thread named "Process Killer" that keeps scanning the running processes for the one named
	 * like this application's process. When that process's importance value is
	 * IMPORTANCE_BACKGROUND or larger (less important), the thread calls restartPackage. While the
	 * process is still more important, the thread yields and scans again.
	 */
	private void requestKillProcess(final Context context) 
	{
		int sdkInt = Integer.parseInt(Build.VERSION.SDK);
		if (sdkInt < 8)
		{
			final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(getPackageName());
		}
		else
		{
			new Thread(new Runnable() {
				public void run() {
					final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					final String processName = getApplicationInfo().processName;
					
					for(;;)
					{
						List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
						for(RunningAppProcessInfo r : list)
						{
							if(r.processName.equals(processName))
							{
								if (r.importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
								{
									activityManager.restartPackage(getPackageName());
									break;
								}
								else
								{
									Thread.yield();
									break;
								}
							}
						}
					}
				}
			},"Process Killer").start();	
		}
	}
	
	/**
	 * Stays null until onCreate builds it. MidasGLSurfaceView's constructor reads it, so the view
	 * must not be created before that point.
	 */
	public ConvertingInfo getConvertingInfo()
	{
		return convertingInfo;
	}
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "============= onCreate() ==============");

		super.onCreate(savedInstanceState);
		Log.d(TAG, "============= onCreate() - 0");
		
		Intent it = getIntent();
		Log.d(TAG, "============= onCreate() - 1");
		
		// Absent int and float extras fall back to 0 and 0.0f, and absent string extras come back
		// as null.
		String moduleName = it.getStringExtra(IntentDataConstant.MODULE_NAME);
		String appID = it.getStringExtra(IntentDataConstant.APPLICATION_ID);
		int wipiWidth = it.getIntExtra(IntentDataConstant.WIPI_SCREEN_WIDTH, 0);
		int wipiHeight = it.getIntExtra(IntentDataConstant.WIPI_SCREEN_HEIGHT, 0);
		int targetMarginX = it.getIntExtra(IntentDataConstant.TARGET_SCREEN_MARGIN_X, 0);
		int targetMarginY = it.getIntExtra(IntentDataConstant.TARGET_SCREEN_MARGIN_Y, 0);
		int pixelType = it.getIntExtra(IntentDataConstant.WIPI_PIXEL_FORMAT, 0);
		float nMagnification = it.getFloatExtra(IntentDataConstant.MAGNIFICATION, 0.0f);
		int magFilterType = it.getIntExtra(IntentDataConstant.MAG_FILTER_TYPE, 0);
		int orientation = it.getIntExtra(IntentDataConstant.ORIENTATION, 0);
		int isSubLayerUsable = it.getIntExtra(IntentDataConstant.BUSE_SUBLAYER, 0);
		int subLayerPixelType = it.getIntExtra(IntentDataConstant.SUBLAYER_PIXEL_FORMAT, 0);
		String strAdID = it.getStringExtra(IntentDataConstant.EXTRA_AD_ID);
		
		Log.d(TAG, "IntentDataConstant.EXTRA_AD_ID = " + it.getStringExtra(IntentDataConstant.EXTRA_AD_ID));
		Log.d(TAG, "strAdID = " + strAdID);
		
		String strCarrier = it.getStringExtra(IntentDataConstant.EXTRA_CARRIER);
		
		Log.d(TAG, "IntentDataConstant.EXTRA_CARRIER = " + it.getStringExtra(IntentDataConstant.EXTRA_CARRIER));
		Log.d(TAG, "strAdID = " + strCarrier);
		
		Log.d(TAG, "============= onCreate() - 2");
		setVolumeControlStream (AudioManager.STREAM_MUSIC);
		Log.d(TAG, "============= onCreate() - 3");
		
		super.setApplicationID(appID);
		Log.d(TAG, "============= onCreate() - 4");
		// handler is inherited, and a new one is made only if the superclass has not already set
		// it.
		if (handler == null) {
			handler = new Handler();
		}
		Log.d(TAG, "============= onCreate() - 5");
		mlibName = moduleName;
		
		// Forces the native screen width to be even, so an odd positive width such as 241 becomes
		// 240. Zero and negative widths are left as they are.
		if (wipiWidth%2 != 0 && wipiWidth > 0) {
			wipiWidth--;
		}
		
		// Must come before the GL view is built below, because the view's constructor reads this
		// object.
		convertingInfo = new ConvertingInfo(wipiWidth, wipiHeight, targetMarginX, targetMarginY, pixelType, nMagnification, magFilterType, orientation, isSubLayerUsable, subLayerPixelType);
		Log.d(TAG, "============= onCreate() - 6");
		// Loads the native library named by the module-name extra. A null name throws
		// NullPointerException and a library that cannot be found throws UnsatisfiedLinkError.
		System.loadLibrary(mlibName);
		Log.d(TAG, "============= onCreate() - 7");
		mMidasGLView = new MidasGLSurfaceView(this);
		Log.d(TAG, "============= onCreate() - 8");
		
		Window window = getWindow();
		Log.d(TAG, "============= onCreate() - 9");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d(TAG, "============= onCreate() - 10");
        
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        Log.d(TAG, "============= onCreate() - 11");
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Log.d(TAG, "============= onCreate() - 12");
        // BRIGHTNESS_OVERRIDE_NONE leaves the brightness to the system setting, while the wake
        // lock below keeps the screen on.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes( lp );
		Log.d(TAG, "============= onCreate() - 13");
        
		setContentView(mMidasGLView);
		Log.d(TAG, "============= onCreate() - 14");
		
		mMidasGLView.setFocusableInTouchMode( true );
		mMidasGLView.setFocusable( true );
		mMidasGLView.requestFocus();
        Log.d(TAG, "============= onCreate() - 15");
        
		PowerManager pm = (PowerManager)getSystemService( Context.POWER_SERVICE );
		wakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, mlibName );
		wakeLock.setReferenceCounted( false );	// onCreate and onResume both acquire; one release must free it
		wakeLock.acquire();
        
        Log.d(TAG, "============= onCreate() - 16");
        
        // 넘어온 광고어 ID Key 를 가지고 광고어를 Display 한다.
		Log.d(TAG, "=========== AD-Banner ID : " + strAdID + " ===========");
		Log.d(TAG, "=========== Carrier : " + strCarrier + " ===========");
		
		// The banner is added only when the ad ID extra is non-empty and the carrier extra equals
		// "SKT" ignoring case. Any other carrier, or a missing extra, shows no banner.
		if (strAdID != null && strAdID.length() > 0) {
			if (strCarrier != null && strCarrier.equalsIgnoreCase("SKT")) {
				Log.d(TAG, "=========== Add SKT AD-Banner ===========");
				addAdBanner();
			}
		}
		
        Log.d(TAG, "============= onCreate() - 17");
        
	}
	
	// Releases the wake lock and the GL view, then kills the process.
	public void onDestroy()
	{
		// The lock is null only if onCreate stopped before creating it.
		if( wakeLock != null ) {
			wakeLock.release();
		}
				
		super.onDestroy();
		
		if( mMidasGLView != null ) {
			mMidasGLView.onDestroy();
		}
		// Runs after super.onDestroy and the view teardown, so process termination is requested
		// last.
		requestKillProcess(this);
	}
	   	   
	@Override
	protected void onPause() 
    {
		// Released before the super call so the screen may turn off while paused; onResume
		// acquires it again.
		if( wakeLock != null ) {
			wakeLock.release();	
		}
		
        super.onPause();
        if( mMidasGLView != null )
        	mMidasGLView.onPause();
    }
	
	@Override
	protected void onResume() 
    {
		if( wakeLock != null ) {
			wakeLock.acquire();
		}
		super.onResume();
        if( mMidasGLView != null )
        	mMidasGLView.onResume();
    }
	
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Uses the view created in onCreate. Gaining and losing focus go to separate CletEntry
		// callbacks.
		if (false != hasFocus) {
			mMidasGLView.doFocusGained();
		}
		else {
			mMidasGLView.doFocusLost();
		}
	}
}
