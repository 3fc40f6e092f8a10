/*
 * Stand-in for the MakSekure native library (the maker's, hidden, not had here). It answers
 * LoadMakSekure's two native methods with this project's own values:
 * EpochAdsService: the ad server stand-in's base URL, from the EPOCH_ADS_URL environment variable,
 *   else a loopback address on this machine;
 * xsdjzfrop: the stand-in's own 16-byte AES key, the one stubs/assets/MakeAssets.java encrypted the
 *   placeholder images with.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_epoch_zip_lock_books_MitUtils_LoadMakSekure_EpochAdsService(JNIEnv *env, jobject self) {
    const char *url = getenv("EPOCH_ADS_URL");
    return (*env)->NewStringUTF(env, url && *url ? url : "http://127.0.0.1:8089/");
}

JNIEXPORT jstring JNICALL
Java_epoch_zip_lock_books_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "StandInKey16Byte");
}
