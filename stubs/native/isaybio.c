/*
 * Stand-in of the isaybio audio codec (libisaybio.so) behind com.evlevel.EvlevelED, of which the
 * app calls ISB2WAV only (WAV2ISB, and the copy com.selvirel.kernel.EvlevelED, have no caller).
 * The real .isb codec can't be had; here an .isb file holds WAV data as it is, so ISB2WAV copies
 * the file's bytes and returns true on success.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

/* Reads the whole source before writing, so a path given as both source and target keeps its data. */
JNIEXPORT jboolean JNICALL Java_com_evlevel_EvlevelED_ISB2WAV(JNIEnv *env, jobject self,
        jstring jfrom, jstring jto)
{
    const char *from = (*env)->GetStringUTFChars(env, jfrom, NULL);
    const char *to = (*env)->GetStringUTFChars(env, jto, NULL);
    jboolean ok = JNI_FALSE;
    FILE *in = fopen(from, "rb"), *out;
    if (in != NULL) {
        long n;
        char *buf;
        fseek(in, 0, SEEK_END);
        n = ftell(in);
        fseek(in, 0, SEEK_SET);
        buf = malloc(n > 0 ? n : 1);
        if (fread(buf, 1, n, in) == (size_t) n) {
            fclose(in);
            in = NULL;
            out = fopen(to, "wb");
            if (out != NULL) {
                ok = fwrite(buf, 1, n, out) == (size_t) n;
                ok = fclose(out) == 0 && ok;
            }
        }
        if (in != NULL) fclose(in);
        free(buf);
    }
    (*env)->ReleaseStringUTFChars(env, jfrom, from);
    (*env)->ReleaseStringUTFChars(env, jto, to);
    return ok;
}
