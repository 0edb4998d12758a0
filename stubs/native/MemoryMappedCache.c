/*
 * Stands in for the MemoryMappedCache library of com.ellelia.nativecode.MemoryMappedCache: the
 * cached bytes live in a memory-mapped temporary file (unlinked at once), grown and mapped anew
 * whenever a store reaches past its end. doClose unmaps and drops it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/mman.h>

static int fd = -1;
static char *base = NULL;
static long mapped = 0;

static int ensure(long end)
{
	long size;
	if (end <= mapped) return 1;
	if (fd < 0) {
		char name[] = "/tmp/MemoryMappedCacheXXXXXX";
		fd = mkstemp(name);
		if (fd < 0) return 0;
		unlink(name);
	}
	size = mapped > 0 ? mapped : 65536;
	while (size < end) size *= 2;
	if (ftruncate(fd, size) != 0) return 0;
	if (base != NULL) munmap(base, mapped);
	base = mmap(NULL, size, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
	if (base == MAP_FAILED) { base = NULL; mapped = 0; return 0; }
	mapped = size;
	return 1;
}

JNIEXPORT void JNICALL Java_com_ellelia_nativecode_MemoryMappedCache_doStore(JNIEnv *env,
		jclass cls, jbyteArray bytes, jlong size, jlong offset)
{
	if (!ensure(offset + size)) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "MemoryMappedCache");
		return;
	}
	(*env)->GetByteArrayRegion(env, bytes, 0, (jsize) size, (jbyte *) (base + offset));
}

JNIEXPORT void JNICALL Java_com_ellelia_nativecode_MemoryMappedCache_doRetrieve(JNIEnv *env,
		jclass cls, jbyteArray bytes, jlong size, jlong offset)
{
	if (offset + size > mapped) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "MemoryMappedCache");
		return;
	}
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) size, (const jbyte *) (base + offset));
}

JNIEXPORT void JNICALL Java_com_ellelia_nativecode_MemoryMappedCache_doClose(JNIEnv *env, jclass cls)
{
	if (base != NULL) munmap(base, mapped);
	if (fd >= 0) close(fd);
	base = NULL;
	mapped = 0;
	fd = -1;
}
