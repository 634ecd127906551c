/*
 * The native side of com.elratia.common.core.util.NativeSz (library NativeSz), with the calls that
 * com.elratia.enterprise.install.JVMTests makes: the object serialization stream's version and the
 * reading and writing of an object's long field through JNI. The build compiles it into
 * target/native/libNativeSz.so.
 */
#include <jni.h>

/* java.io.ObjectStreamConstants.PROTOCOL_VERSION_2 */
#define PROTOCOL_VERSION_2 2

JNIEXPORT jint JNICALL
Java_com_elratia_common_core_util_NativeSz_getStreamVersion(JNIEnv *env, jclass cls)
{
    return PROTOCOL_VERSION_2;
}

JNIEXPORT jlong JNICALL
Java_com_elratia_common_core_util_NativeSz_getLongField(JNIEnv *env, jclass cls, jobject field, jobject object)
{
    return (*env)->GetLongField(env, object, (*env)->FromReflectedField(env, field));
}

JNIEXPORT void JNICALL
Java_com_elratia_common_core_util_NativeSz_setLongField(JNIEnv *env, jclass cls, jobject field, jobject object,
                                                        jlong value)
{
    (*env)->SetLongField(env, object, (*env)->FromReflectedField(env, field), value);
}
