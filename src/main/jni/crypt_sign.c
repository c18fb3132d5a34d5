/* 加密串: AES/ECB/PKCS5Padding, 密钥为 app_key 的 MD5, 结果 Base64 无换行. 经 JNI 用 Java 的加密类 */
#include <jni.h>
#include <stdarg.h>

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
	va_list args;
	va_start(args, sig);
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
	jobject result = (*env)->CallObjectMethodV(env, obj, method, args);
	va_end(args);
	return result;
}

static jobject call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
	va_list args;
	va_start(args, sig);
	jclass c = (*env)->FindClass(env, cls);
	jobject result = (*env)->CallStaticObjectMethodV(env, c,
			(*env)->GetStaticMethodID(env, c, name, sig), args);
	va_end(args);
	return result;
}

static jobject utf8(JNIEnv *env, jstring s) {
	return call(env, s, "getBytes", "(Ljava/lang/String;)[B", (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring encrypt(JNIEnv *env, jstring content, jstring app_key) {
	jobject md5 = call_static(env, "java/security/MessageDigest", "getInstance",
			"(Ljava/lang/String;)Ljava/security/MessageDigest;", (*env)->NewStringUTF(env, "MD5"));
	jclass keyClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
	jobject key = (*env)->NewObject(env, keyClass,
			(*env)->GetMethodID(env, keyClass, "<init>", "([BLjava/lang/String;)V"),
			call(env, md5, "digest", "([B)[B", utf8(env, app_key)), (*env)->NewStringUTF(env, "AES"));
	jobject cipher = call_static(env, "javax/crypto/Cipher", "getInstance",
			"(Ljava/lang/String;)Ljavax/crypto/Cipher;", (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding"));
	(*env)->CallVoidMethod(env, cipher, (*env)->GetMethodID(env,
			(*env)->GetObjectClass(env, cipher), "init", "(ILjava/security/Key;)V"), 1 /* ENCRYPT_MODE */, key);
	return call_static(env, "android/util/Base64", "encodeToString", "([BI)Ljava/lang/String;",
			call(env, cipher, "doFinal", "([B)[B", utf8(env, content)), 2 /* NO_WRAP */);
}

JNIEXPORT jstring JNICALL Java_com_welravia_crypt_CryptSign_signAuth(JNIEnv *env,
		jobject self, jobject context, jstring content, jstring app_key) {
	return encrypt(env, content, app_key);
}

JNIEXPORT jstring JNICALL Java_com_welravia_crypt_CryptSign_authSign(JNIEnv *env,
		jobject self, jobject context, jstring content, jstring app_key) {
	return encrypt(env, content, app_key);
}
