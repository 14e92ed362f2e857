/*
 * qgamekit: the example native game's side of QGameJniBridge. The SDK calls these natives of
 * com.tencent.qgame.livesdk.bridge.ListenerHelper; a native game implements them. This one takes
 * its account from its own settings (environment variables QGAMEKIT_LOGIN_TYPE, QGAMEKIT_APP_ID,
 * QGAMEKIT_OPEN_ID, QGAMEKIT_ACCESS_TOKEN, with defaults) and prints each callback as a line
 * "[qgamekit] ..." on the JVM's System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static const char *setting(const char *name, const char *def)
{
    const char *value = getenv(name);
    return value != NULL && value[0] != '\0' ? value : def;
}

/* Prints one line through System.out, so it is ordered with the game's Java output. */
static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[1024];
    int n = snprintf(line, sizeof(line), "[qgamekit] ");
    va_list args;
    va_start(args, fmt);
    vsnprintf(line + n, sizeof(line) - (size_t) n, fmt, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, printStream);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, system);
}

/* A String field of obj as UTF-8 in buf ("" when null). */
static const char *string_field(JNIEnv *env, jobject obj, const char *name, char *buf, size_t size)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID field = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    jstring value = (jstring) (*env)->GetObjectField(env, obj, field);
    buf[0] = '\0';
    if (value != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
        (*env)->DeleteLocalRef(env, value);
    }
    (*env)->DeleteLocalRef(env, cls);
    return buf;
}

JNIEXPORT jobject JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeGetUserAccount(JNIEnv *env, jclass clazz)
{
    int loginType = atoi(setting("QGAMEKIT_LOGIN_TYPE", "1"));
    const char *appId = setting("QGAMEKIT_APP_ID", "1000001");
    const char *openId = setting("QGAMEKIT_OPEN_ID", "native-player");
    const char *accessToken = setting("QGAMEKIT_ACCESS_TOKEN", "native-token");
    (void) clazz;

    say(env, "getUserAccount: loginType %d, appId %s, openId %s", loginType, appId, openId);
    jclass account = (*env)->FindClass(env, "com/tencent/qgame/livesdk/webview/Account");
    jmethodID init = (*env)->GetMethodID(env, account, "<init>",
            "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, account, init, (jint) loginType, (*env)->NewStringUTF(env, appId),
            (*env)->NewStringUTF(env, openId), (*env)->NewStringUTF(env, accessToken));
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeOnCommentReceive(JNIEnv *env, jclass clazz, jobject comments)
{
    (void) clazz;
    if (comments == NULL) {
        say(env, "comments: none");
        return;
    }
    jclass list = (*env)->GetObjectClass(env, comments);
    jmethodID size = (*env)->GetMethodID(env, list, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
    jint count = (*env)->CallIntMethod(env, comments, size);
    say(env, "comments: %d", (int) count);
    for (jint i = 0; i < count; i++) {
        char nick[256];
        char content[512];
        jobject comment = (*env)->CallObjectMethod(env, comments, get, i);
        say(env, "comment %s: %s", string_field(env, comment, "nick", nick, sizeof(nick)),
                string_field(env, comment, "msgContent", content, sizeof(content)));
        (*env)->DeleteLocalRef(env, comment);
    }
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeOnLiveStatusChanged(JNIEnv *env, jclass clazz, jint status)
{
    (void) clazz;
    say(env, "live status %d", (int) status);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeShare(JNIEnv *env, jclass clazz, jobject content)
{
    char title[256];
    char url[512];
    (void) clazz;
    if (content == NULL) {
        say(env, "share: nothing");
        return;
    }
    say(env, "share: %s %s", string_field(env, content, "title", title, sizeof(title)),
            string_field(env, content, "targetUrl", url, sizeof(url)));
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeLog(JNIEnv *env, jclass clazz, jstring log)
{
    (void) clazz;
    if (log == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, log, NULL);
    say(env, "log: %s", chars);
    (*env)->ReleaseStringUTFChars(env, log, chars);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeOnError(JNIEnv *env, jclass clazz, jint code, jstring msg)
{
    const char *chars = msg != NULL ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    (void) clazz;
    say(env, "error %d: %s", (int) code, chars != NULL ? chars : "");
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, msg, chars);
    }
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeOnWebViewStatusChanged(JNIEnv *env, jclass clazz, jint status)
{
    (void) clazz;
    say(env, "webview status %d", (int) status);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_nativeTearDown(JNIEnv *env, jclass clazz)
{
    (void) clazz;
    say(env, "tearDown");
}
