/* Stand-in for the game's native library (libcocos2dcpp): each callback from MainActivity only reports
 * its own name through android.util.Log under the tag cocos2dcpp. */
#include <jni.h>

static void report(JNIEnv *env, const char *name)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, name));
}

#define CALLBACK(name) JNIEXPORT void JNICALL Java_com_caltevo_mcddx_MainActivity_##name(JNIEnv *env, jclass cls) { report(env, #name); }

CALLBACK(buy10CoinSuccess)
CALLBACK(buy2000CoinSuccess)
CALLBACK(buy4000CoinSuccess)
CALLBACK(buy5100CoinSuccess)
CALLBACK(buy6300CoinSuccess)
CALLBACK(buy8800CoinSuccess)
CALLBACK(buy11500CoinSuccess)
CALLBACK(buyCoinFaild)
