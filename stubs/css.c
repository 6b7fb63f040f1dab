/*
 * Stand-in for the native player engine library "css" that FirePlayer loads; no engine can be had
 * here. It keeps each handle's state and computes only from what it is handed: a frame fills the
 * frame bitmap with one solid colour and reports the whole frame through UpdateScreen; input,
 * cookie, pause, resume and destroy are logged through the listener's LOGI. No decoding, no
 * sound, no script.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 1024
#define FRAME_COLOUR ((jint) 0xFF2E7D32) /* opaque green */

typedef struct {
	int live;
	jobject frame; /* global references */
	jobject audio;
	jobject listener;
	jint width;
	jint height;
	char *cookie;
} Engine;

static Engine engines[MAX_HANDLES];
static int engineCount;

static Engine *find(jint handle) {
	if (handle < 1 || handle > MAX_HANDLES || !engines[handle - 1].live)
		return NULL;
	return &engines[handle - 1];
}

static void logi(JNIEnv *env, Engine *e, const char *fmt, ...) {
	char buf[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass cls = (*env)->GetObjectClass(env, e->listener);
	jmethodID m = (*env)->GetMethodID(env, cls, "LOGI", "(Ljava/lang/String;)V");
	jstring s = (*env)->NewStringUTF(env, buf);
	(*env)->CallVoidMethod(env, e->listener, m, s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL Java_com_fenlavel_data_mobile_FirePlayer_aaaaaaaaaaaa(JNIEnv *env, jclass c,
		jint width, jint height, jobject frame, jint options, jint sdkVersion, jstring dbPath,
		jobject audio, jobject listener) {
	int i = __sync_fetch_and_add(&engineCount, 1);
	if (i >= MAX_HANDLES)
		return 0;
	Engine *e = &engines[i];
	e->frame = (*env)->NewGlobalRef(env, frame);
	e->audio = (*env)->NewGlobalRef(env, audio);
	e->listener = (*env)->NewGlobalRef(env, listener);
	e->width = width;
	e->height = height;
	e->cookie = NULL;
	e->live = 1;
	return i + 1;
}

JNIEXPORT jboolean JNICALL Java_com_fenlavel_data_mobile_FirePlayer_bbbbbbbb(JNIEnv *env, jclass c,
		jint handle, jstring dataSource, jstring fontPath, jobject audio, jobject listener) {
	if (!find(handle) || !dataSource)
		return JNI_FALSE;
	const char *path = (*env)->GetStringUTFChars(env, dataSource, NULL);
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, dataSource, path);
	if (!f)
		return JNI_FALSE;
	fgetc(f);
	int ok = !ferror(f);
	fclose(f);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_fenlavel_data_mobile_FirePlayer_OpenFromBuffer(JNIEnv *env,
		jclass c, jint handle, jbyteArray buffer, jstring fontPath, jobject audio, jobject listener) {
	return find(handle) && buffer && (*env)->GetArrayLength(env, buffer) > 0;
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_jjjjjjjjj(JNIEnv *env, jclass c,
		jint handle, jstring cookie) {
	Engine *e = find(handle);
	if (!e || !cookie)
		return;
	const char *s = (*env)->GetStringUTFChars(env, cookie, NULL);
	free(e->cookie);
	e->cookie = strdup(s);
	(*env)->ReleaseStringUTFChars(env, cookie, s);
	logi(env, e, "cookie %s", e->cookie);
}

JNIEXPORT jint JNICALL Java_com_fenlavel_data_mobile_FirePlayer_cccccccc(JNIEnv *env, jclass c,
		jint handle, jobject audio, jobject listener) {
	Engine *e = find(handle);
	if (!e)
		return 0;
	jclass bmp = (*env)->GetObjectClass(env, e->frame);
	(*env)->CallVoidMethod(env, e->frame, (*env)->GetMethodID(env, bmp, "eraseColor", "(I)V"),
			FRAME_COLOUR);
	(*env)->DeleteLocalRef(env, bmp);
	jclass cls = (*env)->GetObjectClass(env, e->listener);
	(*env)->CallBooleanMethod(env, e->listener,
			(*env)->GetMethodID(env, cls, "UpdateScreen", "(IIII)Z"), 0, 0, e->width, e->height);
	(*env)->DeleteLocalRef(env, cls);
	return 1;
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_ddddd(JNIEnv *env, jclass c,
		jint handle, jobject audio, jobject listener) {
	Engine *e = find(handle);
	if (e)
		logi(env, e, "pause");
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_eeeeee(JNIEnv *env, jclass c,
		jint handle, jobject audio, jobject listener) {
	Engine *e = find(handle);
	if (e)
		logi(env, e, "resume");
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_fffffff(JNIEnv *env, jclass c,
		jint handle, jobject audio, jobject listener) {
	Engine *e = find(handle);
	if (!e)
		return;
	logi(env, e, "destroy");
	e->live = 0;
	(*env)->DeleteGlobalRef(env, e->frame);
	(*env)->DeleteGlobalRef(env, e->audio);
	(*env)->DeleteGlobalRef(env, e->listener);
	free(e->cookie);
	e->cookie = NULL;
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_ggggggggggg(JNIEnv *env, jclass c,
		jint handle, jint x, jint y, jint evtype) {
	Engine *e = find(handle);
	if (e)
		logi(env, e, "mouse x=%d y=%d event=%d", x, y, evtype);
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_hhhhhhhhh(JNIEnv *env, jclass c,
		jint handle, jint keycode, jint evtype) {
	Engine *e = find(handle);
	if (e)
		logi(env, e, "key code=%d event=%d", keycode, evtype);
}

JNIEXPORT jboolean JNICALL Java_com_fenlavel_data_mobile_FirePlayer_iiiiiiiiiiiiiiiii(JNIEnv *env,
		jclass c, jint handle, jint w, jint h, jobject frame) {
	Engine *e = find(handle);
	if (!e || !frame || w <= 0 || h <= 0)
		return JNI_FALSE;
	(*env)->DeleteGlobalRef(env, e->frame);
	e->frame = (*env)->NewGlobalRef(env, frame);
	e->width = w;
	e->height = h;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_fenlavel_data_mobile_FirePlayer_00024AudioOutput_DestroyPlayer(
		JNIEnv *env, jobject audioOutput, jint handle) {
	return 0;
}

JNIEXPORT void JNICALL Java_com_fenlavel_data_mobile_FirePlayer_00024AudioOutput_onComplete(
		JNIEnv *env, jobject audioOutput, jint handle) {
}
