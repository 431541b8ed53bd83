/* Stand-in for the native map engine "libmapsdk" behind com.valdato.android.mapsdk.map.GL2JNILib: a plain JNI library (no renderer, no decryption) so the Java side loads and runs on the host JVM. */
/*
 * Every native method of GL2JNILib is here with its exact JNI name and signature. They draw
 * nothing and keep no state; each returns a plain value, except where the Java callers need a
 * usable answer:
 *   serializeMapDataFolder -> an empty byte array (DownLoadTask writes it to map.dat; null would
 *                             fail the download),
 *   routeFind              -> a PathLineRoute with length 0 and no items (AirportView then says the
 *                             end can't be reached),
 *   xdesdecode, naviResultGoToLineStep -> 0.
 * The engine never calls back into its MapViewHelper.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libmapsdk.so mapsdk.c
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_setPath
  (JNIEnv *env, jclass cls, jstring path) {
}

JNIEXPORT jbyteArray JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_serializeMapDataFolder
  (JNIEnv *env, jclass cls, jstring folder) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jint JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_xdesdecode
  (JNIEnv *env, jclass cls, jstring src, jstring dst) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_init
  (JNIEnv *env, jobject self, jobject helper) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_updateHeading
  (JNIEnv *env, jobject self, jfloat heading) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_updateLocation
  (JNIEnv *env, jobject self, jdouble lat, jdouble lon, jfloat accuracy) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_onSurfaceCreated
  (JNIEnv *env, jobject self, jstring data3d, jstring dataRoute, jstring dataPOI, jstring dataPatch, jstring table) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_onSurfaceChanged
  (JNIEnv *env, jobject self, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_onDrawFrame
  (JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_destroy
  (JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_onTouchEvent
  (JNIEnv *env, jobject self, jobject gesture) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_setIncline
  (JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_statusDidChangeFromSatus
  (JNIEnv *env, jobject self, jint status) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_addPMPoiViewToEngine
  (JNIEnv *env, jobject self, jobject poi, jboolean cache) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_naviDidEnd
  (JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_hideRouteLine
  (JNIEnv *env, jobject self) {
}

JNIEXPORT jobject JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_routeFind
  (JNIEnv *env, jobject self, jstring fromRoute, jobject fromPoint, jobject toPoint, jstring dataRoute, jstring fromTableName) {
    jclass routeClass = (*env)->FindClass(env, "com/valdato/android/mapsdk/map/model/PathLineRoute");
    jclass itemClass = (*env)->FindClass(env, "com/valdato/android/mapsdk/map/model/PathLineRouteItem");
    if (routeClass == NULL || itemClass == NULL) {
        return NULL; /* ClassNotFoundException pending */
    }
    jmethodID ctor = (*env)->GetMethodID(env, routeClass, "<init>", "()V");
    jfieldID itemsField = (*env)->GetFieldID(env, routeClass, "items",
        "[Lcom/valdato/android/mapsdk/map/model/PathLineRouteItem;");
    if (ctor == NULL || itemsField == NULL) {
        return NULL;
    }
    jobject route = (*env)->NewObject(env, routeClass, ctor);
    jobjectArray items = (*env)->NewObjectArray(env, 0, itemClass, NULL);
    if (route == NULL || items == NULL) {
        return NULL;
    }
    (*env)->SetObjectField(env, route, itemsField, items);
    return route;
}

JNIEXPORT jint JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_naviResultGoToLineStep
  (JNIEnv *env, jobject self, jint step, jstring dataRoute, jstring fromTableName) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_cleanStartAndEnd
  (JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_setResultPOIs
  (JNIEnv *env, jobject self, jobject list, jboolean clear) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_setPOIList
  (JNIEnv *env, jobject self, jobject list) {
}

JNIEXPORT void JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_setPoiFilterCats
  (JNIEnv *env, jobject self, jobject categories) {
}
