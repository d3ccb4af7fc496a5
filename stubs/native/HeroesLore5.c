/*
 * Stand-in for the game module libHeroesLore5.so (the native WIPI engine, not rebuilt here).
 * It implements the natives of co.kr.renmelor.CletEntry and
 * co.kr.renmelor.mtx.CarrierFuncActivity.nativeResultMTX by printing one line per call, with the
 * values received, through Java's System.out, so that a run shows what reached the game.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, printStream);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, system);
}

#define CLET(name) JNICALL Java_co_kr_renmelor_CletEntry_##name

JNIEXPORT void CLET(nativeSetDisplayInfo)(JNIEnv *env, jobject self, jint r, jint g, jint b, jint a)
{
	say(env, "module: setDisplayInfo %d %d %d %d", r, g, b, a);
}

JNIEXPORT void CLET(nativeSetWIPIDisplayInfo)(JNIEnv *env, jobject self, jint w, jint h, jint mx, jint my, jint pixelType)
{
	say(env, "module: setWIPIDisplayInfo %d %d %d %d %d", w, h, mx, my, pixelType);
}

JNIEXPORT void CLET(nativeSetTargetViewInfo)(JNIEnv *env, jobject self, jfloat mag, jint filter, jint viewMode)
{
	say(env, "module: setTargetViewInfo %.2f %d %d", mag, filter, viewMode);
}

JNIEXPORT void CLET(nativeSetSublayerInfo)(JNIEnv *env, jobject self, jboolean usable, jint pixelType)
{
	say(env, "module: setSublayerInfo %d %d", usable, pixelType);
}

JNIEXPORT void CLET(nativeTouchEvent)(JNIEnv *env, jobject self, jint action, jint x, jint y)
{
	say(env, "module: onTouchHandleEvent %d %d %d", action, x, y);
}

JNIEXPORT void CLET(nativeKeyEvent)(JNIEnv *env, jobject self, jint action, jint keyCode)
{
	say(env, "module: onKeyHandleEvent %d %d", action, keyCode);
}

JNIEXPORT void CLET(nativeSurfaceDestroyed)(JNIEnv *env, jobject self)
{
	say(env, "module: surfaceDestroyed");
}

JNIEXPORT void CLET(nativeDestroy)(JNIEnv *env, jobject self)
{
	say(env, "module: onDestroy");
}

JNIEXPORT void CLET(nativeFocusGained)(JNIEnv *env, jobject self)
{
	say(env, "module: doFocusGained");
}

JNIEXPORT void CLET(nativeFocusLost)(JNIEnv *env, jobject self)
{
	say(env, "module: doFocusLost");
}

JNIEXPORT void CLET(nativeSurfaceCreated)(JNIEnv *env, jobject self)
{
	say(env, "module: onSurfaceCreated");
}

JNIEXPORT void CLET(nativeSurfaceChanged)(JNIEnv *env, jobject self, jint w, jint h)
{
	say(env, "module: onSurfaceChanged %d %d", w, h);
}

JNIEXPORT void CLET(nativeDrawFrame)(JNIEnv *env, jobject self)
{
	say(env, "module: onDrawFrame");
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_mtx_CarrierFuncActivity_nativeResultMTX(JNIEnv *env, jobject self,
		jstring contentID, jint resultCode, jint value)
{
	const char *id = contentID ? (*env)->GetStringUTFChars(env, contentID, NULL) : NULL;
	say(env, "module: nativeResultMTX %s %d %d", id ? id : "null", resultCode, value);
	if (id)
		(*env)->ReleaseStringUTFChars(env, contentID, id);
}
