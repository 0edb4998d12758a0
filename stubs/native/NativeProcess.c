/*
 * Stands in for the NativeProcess library of com.ellelia.nativecode.NativeProcess: the id of the
 * running process.
 */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_ellelia_nativecode_NativeProcess_doGetPid(JNIEnv *env, jclass cls)
{
	return (jint) getpid();
}
