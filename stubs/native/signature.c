/*
 * Stand-in for the native library "signature" that cn.bratetra.hunan_peats.utils.SingatureClass
 * loads (the original library cannot be had). It checks for real:
 *  verificationPackage(context)    -> "package error" unless the context's package is the app's;
 *  verificationSign(context, hex)  -> "sign error" unless the app's first signing certificate,
 *                                     as Signature.toCharsString(), equals the hex given.
 * Built by the Maven build with the machine's gcc into target/native/libsignature.so.
 */
#include <jni.h>
#include <string.h>
#include <strings.h>

#define APP_PACKAGE "cn.bratetra.hunan_peats"

/* Calls a no-argument method returning an object; NULL (and no pending exception) on failure. */
static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (obj == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
    jobject result = method == NULL ? NULL : (*env)->CallObjectMethod(env, obj, method);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return result;
}

/* 1 when the Java string equals text (ignoring case if nocase). */
static int same(JNIEnv *env, jstring str, const char *text, int nocase) {
    if (str == NULL || text == NULL) {
        return 0;
    }
    const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
    if (chars == NULL) {
        return 0;
    }
    int equal = nocase ? strcasecmp(chars, text) == 0 : strcmp(chars, text) == 0;
    (*env)->ReleaseStringUTFChars(env, str, chars);
    return equal;
}

JNIEXPORT jstring JNICALL
Java_cn_bratetra_hunan_1peats_utils_SingatureClass_verificationPackage(JNIEnv *env, jobject thiz, jobject context) {
    jstring name = (jstring) call(env, context, "getPackageName", "()Ljava/lang/String;");
    return (*env)->NewStringUTF(env, same(env, name, APP_PACKAGE, 0) ? "package ok" : "package error");
}

static int signature_matches(JNIEnv *env, jobject context, jstring expected) {
    jstring name = (jstring) call(env, context, "getPackageName", "()Ljava/lang/String;");
    jobject manager = call(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    if (name == NULL || manager == NULL || expected == NULL) {
        return 0;
    }
    jclass managerClass = (*env)->GetObjectClass(env, manager);
    jmethodID getPackageInfo = (*env)->GetMethodID(env, managerClass, "getPackageInfo",
            "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    if (getPackageInfo == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jobject info = (*env)->CallObjectMethod(env, manager, getPackageInfo, name, 0x40 /* GET_SIGNATURES */);
    if ((*env)->ExceptionCheck(env) || info == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "signatures",
            "[Landroid/content/pm/Signature;");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jobjectArray signatures = (jobjectArray) (*env)->GetObjectField(env, info, field);
    if (signatures == NULL || (*env)->GetArrayLength(env, signatures) == 0) {
        return 0;
    }
    jstring chars = (jstring) call(env, (*env)->GetObjectArrayElement(env, signatures, 0),
            "toCharsString", "()Ljava/lang/String;");
    const char *text = (*env)->GetStringUTFChars(env, expected, NULL);
    int equal = text != NULL && same(env, chars, text, 1);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, expected, text);
    }
    return equal;
}

JNIEXPORT jstring JNICALL
Java_cn_bratetra_hunan_1peats_utils_SingatureClass_verificationSign(JNIEnv *env, jobject thiz, jobject context, jstring sign) {
    return (*env)->NewStringUTF(env, signature_matches(env, context, sign) ? "sign ok" : "sign error");
}
