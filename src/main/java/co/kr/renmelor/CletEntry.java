/*
 * Turns display settings, input events, focus and lifecycle changes, and GLSurfaceView renderer
 * callbacks into plain values and passes each to a matching native method. The class keeps no Java
 * state, so any order between the setters and the renderer callbacks is left to the native side.
 * GLSurfaceView calls the renderer methods on its GL thread, while the other methods run on
 * whatever thread calls them.
 */
package co.kr.renmelor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The bridge to the game module. Each call forwards its values to a native method of the library
 * that MidasActivity loaded.
 */
class CletEntry implements GLSurfaceView.Renderer 
{
	/**
	 * The activity argument is not stored, and the instance keeps nothing of its own.
	 */
	public CletEntry(MidasActivity activity) 
	{
	}
	
	public void setDisplayInfo(int r, int g, int b, int a) {
		nativeSetDisplayInfo(r, g, b, a);
	}
	
	public void setWIPIDisplayInfo(int width, int height, int marginX, int marginY, int pixelType) {
		nativeSetWIPIDisplayInfo(width, height, marginX, marginY, pixelType);
	}
	
	public void setTargetViewInfo(float magnification, int magFilterType, int viewMode) {
		nativeSetTargetViewInfo(magnification, magFilterType, viewMode);
	}
	
	public void setSublayerInfo(boolean usable, int pixelType) {
		nativeSetSublayerInfo(usable, pixelType);
	}
	
	public void onTouchHandleEvent(MotionEvent event) {
		// Coordinates are cast to int, which truncates toward zero: x 12.8 becomes 12. Only the
		// first pointer's position is sent, with the raw getAction code, which can include pointer
		// index bits.
		nativeTouchEvent(event.getAction(), (int)event.getX(), (int)event.getY());
	}
	
	public void onKeyHandleEvent(int keyCode, KeyEvent event) {
		// The key code comes from the parameter, not from the event. The action is the event's
		// down, up or multiple code.
		nativeKeyEvent(event.getAction(), keyCode);
	}
	
	public void surfaceDestroyed() {
		nativeSurfaceDestroyed();
	}
	
	public void onDestroy() {
		nativeDestroy();
	}
	
	public void doFocusGained() {
		nativeFocusGained();
	}
	
	public void doFocusLost() {
		nativeFocusLost();
	}
	
	/**
	 * GLSurfaceView calls this on the GL thread whenever the EGL surface is created, including
	 * after the EGL context is lost. The GL and config objects are not passed on.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}
	
	/**
	 * Passes the new surface size in pixels, as GLSurfaceView reports it.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}
	
	/**
	 * Called once per frame on the GL thread, and the native side decides what is drawn.
	 */
	public void onDrawFrame(GL10 gl) {
		nativeDrawFrame();
	}
	
	private native void nativeSetDisplayInfo(int r, int g, int b, int a);
	private native void nativeSetWIPIDisplayInfo(int width, int height, int marginX, int marginY, int pixelType);
	private native void nativeSetTargetViewInfo(float magnification, int magFilterType, int viewMode);
	private native void nativeSetSublayerInfo(boolean usable, int pixelType);
	private native void nativeTouchEvent(int action, int x, int y);
	private native void nativeKeyEvent(int action, int keyCode);
	private native void nativeSurfaceDestroyed();
	private native void nativeDestroy();
	private native void nativeFocusGained();
	private native void nativeFocusLost();
	private native void nativeSurfaceCreated();
	private native void nativeSurfaceChanged(int width, int height);
	private native void nativeDrawFrame();
}
