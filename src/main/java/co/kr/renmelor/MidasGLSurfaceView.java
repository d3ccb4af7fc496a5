/*
 * Renders the native game through a GLSurfaceView whose renderer is a CletEntry. The constructor
 * takes its settings from the hosting MidasActivity's ConvertingInfo and picks an EGL color
 * configuration from the pixel type. It then hands display, scaling and sublayer settings to
 * CletEntry before installing it as the renderer. Touches, selected keys, focus changes, surface
 * loss and destroy are forwarded to CletEntry.
 */
package co.kr.renmelor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import co.kr.renmelor.display.ConfigChooser;

class MidasGLSurfaceView extends GLSurfaceView 
{
	private MidasActivity mActivityRef;
	private CletEntry mCletEntry;
	
	/**
	 * Returns true only for the first event of a press (repeat count 0) of the d-pad directions,
	 * d-pad center, volume up/down and back. Repeats and all other keys return false and go to the
	 * default View handling.
	 */
	private boolean allowKeyEvent(int keyCode, KeyEvent event)
	{
		if (event.getRepeatCount() == 0)
		{
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;
					
				case KeyEvent.KEYCODE_DPAD_DOWN:
					return true;
				
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return true;
					
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return true;
					
				case KeyEvent.KEYCODE_DPAD_CENTER:
					return true;
				
				case KeyEvent.KEYCODE_VOLUME_UP:
					return true;
					
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					return true;
					
				case KeyEvent.KEYCODE_BACK:
					return true;
					
				default:
					break;
			}
		}
			
		return false;
	}
	
	public void doFocusGained() {
		mCletEntry.doFocusGained();
	}
	
	public void doFocusLost() {
		mCletEntry.doFocusLost();
	}
	
	public MidasGLSurfaceView(Context context) 
	{
		super(context);
		
		// The context must be a MidasActivity whose onCreate has already built its ConvertingInfo,
		// otherwise the cast or the next call fails.
		mActivityRef = (MidasActivity)context;
		
		// Defaults to RGBA 8888, which every pixel type except 0 keeps.
		int r=8,g=8,b=8,a=8;

		int pType = mActivityRef.getConvertingInfo().getPixelType();
		
		// Pixel type 0 uses an opaque RGB565 configuration
		if (pType == 0)
		{
			a = 0;
			b = 5;
			r = 5;
			g = 6;
		}

		ConfigChooser chooser = new ConfigChooser(r, g, b, a, 0, 0);
		
		// Must be set before setRenderer, as GLSurfaceView requires.
		setEGLConfigChooser(chooser);
		
		// Non-zero pixel types keep the 8-bit alpha channel, so the surface is made translucent to
		// match.
		if (pType != 0) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT); // Alpha Value
		}
		
		mCletEntry = new CletEntry(mActivityRef);
		// CletEntry receives the same channel sizes that were requested from EGL.
		mCletEntry.setDisplayInfo(r, g, b, a);
		mCletEntry.setWIPIDisplayInfo(mActivityRef.getConvertingInfo().getWidth(), mActivityRef.getConvertingInfo().getHeight(), mActivityRef.getConvertingInfo().getTargetMarginX(), mActivityRef.getConvertingInfo().getTargetMarginY(), mActivityRef.getConvertingInfo().getPixelType());
		mCletEntry.setTargetViewInfo(mActivityRef.getConvertingInfo().getMagnification(), mActivityRef.getConvertingInfo().getMagFilterType(), mActivityRef.getConvertingInfo().getViewMode()); 
		mCletEntry.setSublayerInfo(mActivityRef.getConvertingInfo().isSubLayerUsable(), mActivityRef.getConvertingInfo().getSubLayerPixelType());
		setRenderer(mCletEntry);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Every touch is passed on and reported as consumed.
		mCletEntry.onTouchHandleEvent(event);
		
		return true;
	}
	
	// Handles the key down event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled = false;
		
		if (allowKeyEvent(keyCode, event) != false)
		{
			// The same CletEntry handler receives both down and up events, and the KeyEvent tells
			// them apart.
			mCletEntry.onKeyHandleEvent(keyCode, event);
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean handled = false;
		
		if (allowKeyEvent(keyCode, event) != false)
		{
			mCletEntry.onKeyHandleEvent(keyCode, event);
			handled = true;
		}
		else
		{
			handled = super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		super.surfaceDestroyed(holder);
		// Runs after GLSurfaceView has handled the surface loss in the superclass call.
		mCletEntry.surfaceDestroyed();
	}
	
	public void onDestroy()
	{
		mCletEntry.onDestroy();
	}
}
