/*
 * Stand-in of Fresco 0.12's libimagepipeline.so, whose AAR copies are built for Android only:
 * the native memory of com.facebook.imagepipeline.memory.NativeMemoryChunk, where every fetched
 * image (avatars, covers) is kept before it is decoded. Plain malloc'ed memory; the other natives
 * of the library (Bitmaps, JpegTranscoder) are not on a path the app takes and are left out.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass cls, jint size)
{
    return (jlong) (intptr_t) malloc(size > 0 ? size : 1);
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass cls, jlong address)
{
    free((void *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass cls, jlong address,
        jbyteArray array, jint offset, jint count)
{
    (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass cls, jlong address,
        jbyteArray array, jint offset, jint count)
{
    (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass cls, jlong to, jlong from, jint count)
{
    memmove((void *) (intptr_t) to, (const void *) (intptr_t) from, count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass cls, jlong address)
{
    return *(const jbyte *) (intptr_t) address;
}
