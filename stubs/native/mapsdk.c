/* Stand-in for the native map engine "libmapsdk" behind com.valdato.android.mapsdk.map.GL2JNILib: a plain JNI library (no renderer, no decryption) so the Java side loads and runs on the host JVM. */
/*
 * Every native method of GL2JNILib is here with its exact JNI name and signature. They draw
 * nothing and keep no state; each returns a plain value, except where the Java callers need a
 * usable answer:
 *   serializeMapDataFolder -> an empty byte array (DownLoadTask writes it to map.dat; null would
 *                             fail the download),
 *   routeFind              -> a plain route computed from its two points alone: a straight walk
 *                             when both are on the same terminal and floor (one step), else two
 *                             straight steps meeting halfway, where the floor (or terminal) changes;
 *                             lengths in metres over the ground, times in minutes at 80 m a minute,
 *   xdesdecode, naviResultGoToLineStep -> 0.
 * The engine never calls back into its MapViewHelper.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libmapsdk.so mapsdk.c -lm
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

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

#define NODE "com/valdato/android/mapsdk/map/model/RouteNode"
#define ITEM "com/valdato/android/mapsdk/map/model/PathLineRouteItem"
#define WALK_METRES_PER_MINUTE 80.0

struct point {
    jstring terminal, floor, name;
    double lat, lon;
};

static jstring string_field(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    jstring s = (jstring) (*env)->GetObjectField(env, obj,
        (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"));
    return s != NULL ? s : (*env)->NewStringUTF(env, "");
}

static struct point read_node(JNIEnv *env, jobject node) {
    jclass cls = (*env)->FindClass(env, NODE);
    struct point p;
    p.terminal = string_field(env, node, cls, "terminalName");
    p.floor = string_field(env, node, cls, "floorName");
    p.name = string_field(env, node, cls, "name");
    p.lat = (*env)->GetDoubleField(env, node, (*env)->GetFieldID(env, cls, "latitude", "D"));
    p.lon = (*env)->GetDoubleField(env, node, (*env)->GetFieldID(env, cls, "longitude", "D"));
    return p;
}

static int same(JNIEnv *env, jstring a, jstring b) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID equals = (*env)->GetMethodID(env, cls, "equals", "(Ljava/lang/Object;)Z");
    return (*env)->CallBooleanMethod(env, a, equals, b);
}

/* Metres between two points over the ground (flat-earth approximation, fine inside an airport). */
static double metres(double lat1, double lon1, double lat2, double lon2) {
    const double rad = 3.14159265358979323846 / 180.0;
    double x = (lon2 - lon1) * rad * cos((lat1 + lat2) / 2 * rad);
    double y = (lat2 - lat1) * rad;
    return sqrt(x * x + y * y) * 6371000.0;
}

/* "T3-1F": the terminal and floor a step reaches. */
static jstring floor_label(JNIEnv *env, jstring terminal, jstring floor) {
    const char *t = (*env)->GetStringUTFChars(env, terminal, NULL);
    const char *f = (*env)->GetStringUTFChars(env, floor, NULL);
    char buf[256];
    snprintf(buf, sizeof buf, "%s-%s", t, f);
    (*env)->ReleaseStringUTFChars(env, terminal, t);
    (*env)->ReleaseStringUTFChars(env, floor, f);
    return (*env)->NewStringUTF(env, buf);
}

static jobject new_item(JNIEnv *env, int step, double length, jstring fromTerminal, jstring fromFloor,
        jstring fromName, jstring toTerminal, jstring toFloor, jstring toName) {
    jclass cls = (*env)->FindClass(env, ITEM);
    jobject item = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetFloatField(env, item, (*env)->GetFieldID(env, cls, "length", "F"), (jfloat) length);
    (*env)->SetFloatField(env, item, (*env)->GetFieldID(env, cls, "costTime", "F"),
        (jfloat) (length / WALK_METRES_PER_MINUTE));
    (*env)->SetIntField(env, item, (*env)->GetFieldID(env, cls, "step", "I"), step);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "fromTerminal", "Ljava/lang/String;"), fromTerminal);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "fromFloor", "Ljava/lang/String;"), fromFloor);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "fromName", "Ljava/lang/String;"), fromName);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "toTerminal", "Ljava/lang/String;"), toTerminal);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "toFloor", "Ljava/lang/String;"), toFloor);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "toName", "Ljava/lang/String;"), toName);
    return item;
}

JNIEXPORT jobject JNICALL Java_com_valdato_android_mapsdk_map_GL2JNILib_routeFind
  (JNIEnv *env, jobject self, jstring fromRoute, jobject fromPoint, jobject toPoint, jstring dataRoute, jstring fromTableName) {
    jclass routeClass = (*env)->FindClass(env, "com/valdato/android/mapsdk/map/model/PathLineRoute");
    jclass itemClass = (*env)->FindClass(env, ITEM);
    jobject route = (*env)->NewObject(env, routeClass, (*env)->GetMethodID(env, routeClass, "<init>", "()V"));
    jobjectArray items;
    double length = 0;
    if (fromPoint == NULL || toPoint == NULL) {
        items = (*env)->NewObjectArray(env, 0, itemClass, NULL);
    } else {
        struct point a = read_node(env, fromPoint);
        struct point b = read_node(env, toPoint);
        length = metres(a.lat, a.lon, b.lat, b.lon);
        if (same(env, a.terminal, b.terminal) && same(env, a.floor, b.floor)) {
            items = (*env)->NewObjectArray(env, 1, itemClass, NULL);
            (*env)->SetObjectArrayElement(env, items, 0,
                new_item(env, 0, length, a.terminal, a.floor, a.name, b.terminal, b.floor, b.name));
        } else {
            jstring change = floor_label(env, b.terminal, b.floor);
            items = (*env)->NewObjectArray(env, 2, itemClass, NULL);
            (*env)->SetObjectArrayElement(env, items, 0,
                new_item(env, 0, length / 2, a.terminal, a.floor, a.name, b.terminal, b.floor, change));
            (*env)->SetObjectArrayElement(env, items, 1,
                new_item(env, 1, length / 2, b.terminal, b.floor, change, b.terminal, b.floor, b.name));
        }
    }
    (*env)->SetFloatField(env, route, (*env)->GetFieldID(env, routeClass, "length", "F"), (jfloat) length);
    (*env)->SetFloatField(env, route, (*env)->GetFieldID(env, routeClass, "costTime", "F"),
        (jfloat) (length / WALK_METRES_PER_MINUTE));
    (*env)->SetObjectField(env, route, (*env)->GetFieldID(env, routeClass, "items",
        "[L" ITEM ";"), items);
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
