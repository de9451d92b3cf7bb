/*
 * Stand-in for the game's native library "strike" (the C++ engine and game), which is not rebuilt
 * here: the two functions that SdkPluginWrapper calls, each writing one line with what it was given
 * to the Android log (tag "strike"). Nothing is printed to stdout.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "strike"),
			(*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_velledex_framework_SdkPluginWrapper_nativeChannelAccountLogin(
		JNIEnv *env, jclass cls, jstring userName, jstring userId, jstring token,
		jstring machineId, jstring devId, jstring extraJson) {
	jstring args[] = { userName, userId, token, machineId, devId, extraJson };
	char line[2048];
	size_t n = snprintf(line, sizeof line, "nativeChannelAccountLogin");
	for (int k = 0; k < 6 && n < sizeof line; k++) {
		const char *s = args[k] ? (*env)->GetStringUTFChars(env, args[k], NULL) : NULL;
		n += snprintf(line + n, sizeof line - n, " %s", s ? s : "null");
		if (s) {
			(*env)->ReleaseStringUTFChars(env, args[k], s);
		}
	}
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_velledex_framework_SdkPluginWrapper_nativeChannelAccountLogout(
		JNIEnv *env, jclass cls) {
	logLine(env, "nativeChannelAccountLogout");
}
