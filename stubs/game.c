/*
 * Stand-in for the game's native library (the cocos2d-x game's C++ side is not part of this
 * project). It implements every native method the Java side declares and hands each call with
 * its arguments to org.cocos2dx.lib.GameNative.record.
 */
#include <jni.h>
#include <stdarg.h>

static jobject boxInt(JNIEnv *env, jint value) {
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, cls, valueOf, value);
}

static jobject boxBool(JNIEnv *env, jboolean value) {
    jclass cls = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(Z)Ljava/lang/Boolean;");
    return (*env)->CallStaticObjectMethod(env, cls, valueOf, value);
}

static void record(JNIEnv *env, const char *call, int count, ...) {
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, count, objectClass, NULL);
    va_list list;
    va_start(list, count);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, args, i, va_arg(list, jobject));
    }
    va_end(list);
    jclass recorder = (*env)->FindClass(env, "org/cocos2dx/lib/GameNative");
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record",
            "(Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, call), args);
}

JNIEXPORT void JNICALL Java_com_brivilio_SchoolFantasy_SchoolUtilsHelper_nativeCallback(
        JNIEnv *env, jclass cls, jint event, jint code, jstring extra) {
    record(env, "SchoolUtilsHelper.nativeCallback", 3, boxInt(env, event), boxInt(env, code), extra);
}

JNIEXPORT void JNICALL Java_com_brivilio_SchoolFantasy_ThirdPayHelper_nativeExecuteCallback(
        JNIEnv *env, jclass cls, jint errCode, jint type, jstring message) {
    record(env, "ThirdPayHelper.nativeExecuteCallback", 3, boxInt(env, errCode), boxInt(env, type), message);
}

JNIEXPORT void JNICALL Java_com_brivilio_SchoolFantasy_SchoolOpenHelper_nativeExecuteLoginCallback(
        JNIEnv *env, jclass cls, jint errcode, jstring from, jstring token) {
    record(env, "SchoolOpenHelper.nativeExecuteLoginCallback", 3, boxInt(env, errcode), from, token);
}

JNIEXPORT void JNICALL Java_com_brivilio_SchoolFantasy_SchoolOpenHelper_nativeExecutePayCallback(
        JNIEnv *env, jclass cls, jint errcode, jstring data) {
    record(env, "SchoolOpenHelper.nativeExecutePayCallback", 2, boxInt(env, errcode), data);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_LVideoHelper_nativeExecuteVideoCallback(
        JNIEnv *env, jclass cls, jint index, jint eventType) {
    record(env, "LVideoHelper.nativeExecuteVideoCallback", 2, boxInt(env, index), boxInt(env, eventType));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_MipayHelper_nativeExecuteCallback(
        JNIEnv *env, jclass cls, jint errCode, jint type, jstring name) {
    record(env, "MipayHelper.nativeExecuteCallback", 3, boxInt(env, errCode), boxInt(env, type), name);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_SystemHelper_nativeOnSystemEvent(
        JNIEnv *env, jclass cls, jint event) {
    record(env, "SystemHelper.nativeOnSystemEvent", 1, boxInt(env, event));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_WeixinHelper_nativeExecuteCallback(
        JNIEnv *env, jclass cls, jint errCode, jint type, jstring extra, jstring content) {
    record(env, "WeixinHelper.nativeExecuteCallback", 4, boxInt(env, errCode), boxInt(env, type), extra, content);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_WeixinHelper_nativeExecutePayCallback(
        JNIEnv *env, jclass cls, jint errCode, jint type, jstring extra) {
    record(env, "WeixinHelper.nativeExecutePayCallback", 3, boxInt(env, errCode), boxInt(env, type), extra);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxUMengHelper_checkUpdateCallback(
        JNIEnv *env, jclass cls, jboolean hasUpdate, jstring updateLog, jstring version) {
    record(env, "Cocos2dxUMengHelper.checkUpdateCallback", 3, boxBool(env, hasUpdate), updateLog, version);
}
