package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 광고 로딩과 광고 렌더러(<code>AdRenderManager</code>)로 메시지 전달 위임을 수행한다.
 * 라이브 업그레이드의 기본 처리자
 * 
 * 설정된 SDK apk 파일이 존재하면 그 안의 렌더러를 로딩하여 사용한다. 파일이 없거나 로딩 중에 예외가 발생하면
 * <code>renderLoaded</code> 플래그를 false 로 두고 로더의 기본 렌더러를 사용한다.
 */
public final class AdLoader {

	/** 광고가 준비되었는지를 나타내는 플래그 */
	Boolean ready = false;

	/** 컨텍스트 */
	Context context = null;

	/** 메시지 핸들러 */
	final Handler handler = new AdMessageHandler(this);

	/** apk 파일에서 로딩된 광고 렌더러의 클래스와 인스턴스 */
	private Class<?> renderClass;
	private Object renderInstance;

	/** 기본(내장) 광고 렌더러 */
	AdRenderManager renderManager = null;

	/** 라이브 업그레이드를 지원하는 광고 렌더러의 로딩 상태 */
	boolean renderLoaded = false;

	/** 광고가 표현될 부모 레이아웃 */
	RelativeLayout layout = null;

	/**
	 * 라이프 사이클 관리 플랙그: true 일 경우에는 프로젝션 메소드를 통해 전달된 메시지를 렌더러에 전달한다. 그렇지 않을 경우에는
	 * 무시한다.
	 */
	boolean active = true;

	/** 로딩된 apk 파일 경로(레퍼런스 카운터의 키) */
	String apkPath;

	/** apk 파일 경로별 로딩 레퍼런스 카운터 */
	static final Hashtable loadCounts = new Hashtable();

	/** SDK 설정 */
	Hashtable config;

	/** SDK 초기화 여부 */
	boolean started;

	public AdLoader() {
	}

	public AdLoader(Context context) {
		super();
		this.context = context;
	}

	public AdLoader(RelativeLayout layout) {
		new RenderThread(this, layout).start();
	}

	/**
	 * AdView 를 생성한다.(팩토리 메소드)
	 */
	protected static AdView createAdView(Context context) {
		AdView view = new AdView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	// [*] 라이브 업그레이드 메소드

	/**
	 * 전체 화면 및 다이얼로그 광고를 위한 렌더러를 준비한다. 내부 플래그를 통해서 중복 초기화를 방지한다.
	 */
	void prepareFullRenderer(Context context) {
		if (!started) {
			started = true;
			ready = true;

			boolean isStorageEmpty = (config != null) ?
					TextUtils.isEmpty((String) config.get(AdConfig.ConfigKey.SdkVersion.toString())) : true;

			boolean useDefaultRenderer = isStorageEmpty;
			if (!isStorageEmpty) {
				String filename = (String) config.get(AdConfig.ConfigKey.SdkApkPath.toString());
				String sdkVersion = (String) config.get(AdConfig.ConfigKey.SdkVersion.toString());
				String dir = context.getCacheDir().getAbsolutePath() + "/" + sdkVersion;
				new File(dir).mkdirs();

				if (new File(filename).exists()) {
					useDefaultRenderer = loadRenderer(filename, dir, new Class[] { Context.class }, new Object[] { this.context });
				} else {
					useDefaultRenderer = true;
				}
			}

			if (useDefaultRenderer) {
				AdLog.debug("2.2.default.full");
				if (renderManager == null) {
					renderManager = new AdRenderManager(this.context);
				}
			} else {
				// NOTE: 로딩된 apk 파일이 있으면 해당 메소드 예외처리와 함께 동작하는 다른 광고 렌더러를 사용한다.
				AdLog.debug("2.2.live.full");
				renderManager = null;
			}
		}
	}

	/**
	 * 배너 광고를 위한 렌더러를 준비한다.
	 */
	void prepareBarRenderer(RelativeLayout layout) {
		// 렌더러가 광고 갱신을 요청할 때 사용하는 메시지
		Message message = handler.obtainMessage(1);
		ready = false;
		this.layout = layout;

		boolean isStorageEmpty = (config != null) ?
				TextUtils.isEmpty((String) config.get(AdConfig.ConfigKey.SdkVersion.toString())) : true;
		boolean useDefaultRenderer = isStorageEmpty;
		if (!isStorageEmpty) {
			Context context = layout.getContext();

			String apkFilePath = (String) config.get(AdConfig.ConfigKey.SdkApkPath.toString());
			String sdkVersion = (String) config.get(AdConfig.ConfigKey.SdkVersion.toString());
			String apkCachePath = context.getCacheDir().getAbsolutePath() + "/" + sdkVersion;
			new File(apkCachePath).mkdirs();

			if (new File(apkFilePath).exists()) {
				useDefaultRenderer = loadRenderer(apkFilePath, apkCachePath, new Class[] { RelativeLayout.class, Message.class }, new Object[] { this.layout, message });

				// 로딩이 되었다면 레퍼런스 카운터를 증가한다.
				if (!useDefaultRenderer) {
					apkPath = apkFilePath;
					if (loadCounts.containsKey(apkPath)) {
						Integer count = (Integer) loadCounts.get(apkPath);
						loadCounts.put(apkPath, Integer.valueOf(count.intValue() + 1));
					} else {
						loadCounts.put(apkPath, new Integer(1));
					}
				}
			} else {
				useDefaultRenderer = true;
			}
		}

		if (useDefaultRenderer) {
			if (renderManager == null) {
				renderManager = new AdRenderManager(layout, message);
			}
			AdLog.debug("2.1.default.bar");
		} else {
			// NOTE: 로딩된 apk 파일이 있으면 해당 메소드 예외처리와 함께 동작하는 다른 광고 렌더러를 사용한다.
			renderManager = null;
			AdLog.debug("2.2.live.bar");
		}
	}

	void requestNew() {
		if (renderManager != null) {
			AdLog.debug("%default.requestNew");
			renderManager.requestNew();
		} else {
			invokeMethod("requestNew", new Class[] {}, new Object[] {});
		}
	}

	void renderHouseBandBanner() {
		if (renderManager != null) {
			AdLog.debug("%default.renderHouseBandBanner");
			renderManager.renderHouseBandBanner();
		} else {
			invokeMethod("renderHouseBandBanner", new Class[] {}, new Object[] {});
		}
	}

	/**
	 * apk 파일에서 광고 렌더러 클래스를 로딩하고 인스턴스를 생성한다.
	 * 
	 * @return 로딩에 실패하여 기본 렌더러를 사용해야 하면 true
	 */
	private boolean loadRenderer(String apkPath, String cacheDir, Class[] argsType, Object[] args) {
		// only once
		if (renderLoaded) {
			return false;
		}

		final String className = AdRenderManager.class.getName();
		ClassLoader parent = ClassLoader.getSystemClassLoader();
		DexClassLoader loader = new DexClassLoader(apkPath, cacheDir, null, parent);
		try {
			renderClass = loader.loadClass(className);
			Constructor<?> constr = renderClass.getConstructor(argsType);
			renderInstance = constr.newInstance(args);
			renderLoaded = true;
			return false;
		} catch (Exception e) {
			AdLog.error("!E0014: Must reinstall the latest version: SDK stop working; ", e);
			renderLoaded = false;
		}
		return true;
	}

	/**
	 * 로딩된 렌더러의 메소드를 리플렉션으로 호출한다.
	 */
	boolean invokeMethod(String methodName, Class[] argsType, Object[] args) {
		boolean invoked = false;
		try {
			if (!renderLoaded) {
				AdLog.debug("E0010: Must reinstall the latest version: SDK stop working(" + this + ")- " + methodName);
			} else {
				Method method = renderClass.getDeclaredMethod(methodName, argsType);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(renderInstance, args);
					invoked = true;
				}
			}
		} catch (Exception e) {
			AdLog.error("!E0013: Must reinstall the latest version: SDK stop working; ", e);
			renderLoaded = false;
			invoked = false;
		}

		AdLog.debug("%invoke." + methodName + ":" + renderLoaded);
		return invoked;
	}

	// [1] Loader interface

	public final void load() {
		new LoadThread(this).start();
	}

	public final void show(int type) {
		new ShowThread(this, type).start();
	}

	// [2] Projection interface

	protected final void dispatchSizeChanged(int w, int h, int oldw, int oldh) {
		if (active) {
			if (renderManager != null) {
				renderManager.onSizeChanged(w, h, oldw, oldh);
			} else {
				invokeMethod("onSizeChanged", new Class[] { int.class, int.class, int.class, int.class },
						new Object[] { Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh) });
			}
		}
	}

	protected final void dispatchWindowFocusChanged(boolean hasWindowFocus) {
		if (active) {
			if (renderManager != null) {
				renderManager.onWindowFocusChanged(hasWindowFocus);
			} else {
				invokeMethod("onWindowFocusChanged", new Class[] { boolean.class }, new Object[] { Boolean.valueOf(hasWindowFocus) });
			}
		}
	}

	protected final void dispatchFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (active) {
			if (renderManager != null) {
				renderManager.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			} else {
				invokeMethod("onFocusChanged", new Class[] { boolean.class, int.class, Rect.class }, new Object[] { Boolean.valueOf(gainFocus),
						Integer.valueOf(direction), previouslyFocusedRect });
			}
		}
	}

	protected final boolean dispatchKeyUp(int keyCode, KeyEvent event) {
		if (active) {
			return (renderManager != null) ? renderManager.onKeyUp(keyCode, event) : invokeForBoolean("onKeyUp", new Class[] { int.class,
					KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
		}
		return false;
	}

	protected final void close() {
		if (active) {
			if (renderManager != null) {
				renderManager.close();
				renderManager = null;
				AdLog.debug("%default.close");
			} else {
				invokeMethod("close", new Class[] {}, new Object[] {});

				// 레퍼런스 카운터를 감소하고(배너 경로에서만 증가되었다) 조건을 만족하면 라이브 업그레이드 apk 파일을 삭제한다.
				if (this.apkPath != null) {
					Integer count = (Integer) loadCounts.get(this.apkPath);
					Integer newCount = Integer.valueOf(count.intValue() - 1);
					if (newCount.intValue() <= 0) {
						Context context = layout.getContext();

						// NOTE: Archive 는 삭제할 수 없다.
						String archiveSdkPath = (String) config.get(AdConfig.ConfigKey.SdkApkPath.toString());
						boolean assets = archiveSdkPath.equals(this.apkPath);
						if (!assets) {
							try {
								File file = new File(this.apkPath);
								if (file.exists()) {
									file.delete();
								}
							} catch (Throwable e) {
								AdLog.error("E0139:failed to delete apk file:" + e.getLocalizedMessage(), e);
							}
							AdLog.debug("@Hit R");
						}

						// 레퍼런스 카운터를 삭제
						loadCounts.remove(apkPath);
					} else {
						// apk 파일이 참조되면서 레퍼런스 카운터를 다시 설정한다.
						loadCounts.put(apkPath, newCount);
					}
				}

				renderClass = null;
				renderInstance = null;
				AdLog.debug("%invoke.close");
			}

			active = false;
		}
	}

	protected final void dispatchVisibility(int visibility) {
		if (active) {
			if (renderManager != null) {
				renderManager.setVisibility(visibility);
			} else {
				invokeMethod("setVisibility", new Class[] { int.class }, new Object[] { Integer.valueOf(visibility) });
			}
		}
	}

	protected final void dispatchWindowVisibilityChanged(int visibility) {
		if (active) {
			if (renderManager != null) {
				renderManager.onWindowVisibilityChanged(visibility);
			} else {
				invokeMethod("onWindowVisibilityChanged", new Class[] { int.class }, new Object[] { Integer.valueOf(visibility) });
			}
		}
	}

	protected final boolean dispatchKeyDown(int keyCode, KeyEvent event) {
		if (active) {
			return (renderManager != null) ? renderManager.onKeyDown(keyCode, event) : invokeForBoolean("onKeyDown", new Class[] { int.class,
					KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
		}
		return false;
	}

	protected final boolean dispatchTouchEvent() {
		if (active) {
			return (renderManager != null) ? renderManager.onTouchEvent() : invokeForBoolean("onTouchEvent", new Class[] {}, new Object[] {});
		}
		return false;
	}

	// ----

	private boolean invokeForBoolean(String methodName, Class[] argsType, Object[] args) {
		try {
			if (!renderLoaded) {
				AdLog.warn("!E0009: Must reinstall the latest version: SDK stop working; ");
				return false;
			}

			Method method = renderClass.getDeclaredMethod(methodName, argsType);
			if (method != null) {
				method.setAccessible(true);
				Object result = method.invoke(renderInstance, args);
				if (result != null) {
					if (result instanceof Boolean) {
						return ((Boolean) result).booleanValue();
					}
				}
			}
		} catch (Exception e) {
			AdLog.error("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			renderLoaded = false;
		}

		return false;
	}

}
