/*
 * Picks the EGL framebuffer configuration for a GLSurfaceView in two steps. It first asks EGL for
 * every config that meets the six sizes, which EGL treats as minimums. It then scans those configs
 * in the order EGL returned them and takes the first one whose colour sizes equal the request and
 * whose depth and stencil sizes reach it. The sizes are fixed at construction, and if no config
 * fits, the method throws instead of falling back.
 */
package co.kr.renmelor.display;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import android.opengl.GLSurfaceView;

/**
 * Chooses an EGL config with exactly the given colour sizes and at least the given depth and
 * stencil sizes.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser 
{
	private int mRedSize;
	private int mGreenSize;
	private int mBlueSize;
	private int mAlphaSize;
	private int mDepthSize;
	private int mStencilSize;
	
	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) 
	{
		mRedSize = r;
		mGreenSize = g;
		mBlueSize = b;
		mAlphaSize = a;
		mDepthSize = depth;
		mStencilSize = stencil;
	}
	
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
	{
		// eglChooseConfig gives the configs with at least these sizes; the colour sizes must then match exactly.
		int[] spec = {
			EGL10.EGL_RED_SIZE, mRedSize,
			EGL10.EGL_GREEN_SIZE, mGreenSize,
			EGL10.EGL_BLUE_SIZE, mBlueSize,
			EGL10.EGL_ALPHA_SIZE, mAlphaSize,
			EGL10.EGL_DEPTH_SIZE, mDepthSize,
			EGL10.EGL_STENCIL_SIZE, mStencilSize,
			EGL10.EGL_NONE
		};
		int[] num = new int[1];
		// The first call passes a null array so that it only counts the matches, and the second
		// call then fills an array of exactly that size.
		egl.eglChooseConfig(display, spec, null, 0, num);
		EGLConfig[] configs = new EGLConfig[num[0]];
		egl.eglChooseConfig(display, spec, configs, num[0], num);
		
		for (EGLConfig config : configs) {
			// The sizes are checked again because eglChooseConfig only guarantees minimums. A
			// 5/6/5/0 request can also return 8/8/8/8 configs, and this test rejects them. A
			// failed attribute read gives -1, which fails every test when the requested size is
			// zero or more.
			if (getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize
					&& getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize
					&& getAttrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
					&& getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
					&& getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
					&& getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
				return config;
			}
		}
		// Also reached when eglChooseConfig found nothing, since the loop then runs over an empty
		// array.
		throw new IllegalArgumentException("No EGL config with colour sizes " + mRedSize + "/" + mGreenSize + "/" + mBlueSize + "/" + mAlphaSize);
	}
	
	private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) 
	{
		int[] value = new int[1];
		// Returns -1 when EGL cannot read the attribute, so a failed read is not mistaken for a
		// real size.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : -1;
	}
}
