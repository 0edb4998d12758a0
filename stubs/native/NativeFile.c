/*
 * Stands in for the NativeFile library of com.ellelia.nativecode.NativeFile: copies the
 * permission bits of one file to another.
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jboolean JNICALL Java_com_ellelia_nativecode_NativeFile_doCopyPermissions(JNIEnv *env,
		jclass cls, jstring src, jstring tgt)
{
	const char *s = (*env)->GetStringUTFChars(env, src, NULL);
	const char *t = (*env)->GetStringUTFChars(env, tgt, NULL);
	struct stat st;
	int ok = stat(s, &st) == 0 && chmod(t, st.st_mode & 07777) == 0;
	(*env)->ReleaseStringUTFChars(env, src, s);
	(*env)->ReleaseStringUTFChars(env, tgt, t);
	return ok ? JNI_TRUE : JNI_FALSE;
}
