/*
 * runtime_checker: runtime checks behind com.tencent.qgame.livesdk.util.RuntimeHelper.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

/*
 * Counts the pthread keys this process can still create: keys are created until
 * pthread_key_create fails, counted, then deleted again, so the process is left as it was.
 */
JNIEXPORT jint JNICALL
Java_com_tencent_qgame_livesdk_util_RuntimeHelper_nativeAvailablePThreadKeyCount(JNIEnv *env, jclass clazz)
{
    pthread_key_t *keys = NULL;
    int count = 0;
    int capacity = 0;
    pthread_key_t key;

    (void) env;
    (void) clazz;
    while (pthread_key_create(&key, NULL) == 0) {
        if (count == capacity) {
            int new_capacity = capacity == 0 ? 64 : capacity * 2;
            pthread_key_t *grown = realloc(keys, (size_t) new_capacity * sizeof(pthread_key_t));
            if (grown == NULL) {
                /* Can't remember more keys: give this one back and stop counting here. */
                pthread_key_delete(key);
                break;
            }
            keys = grown;
            capacity = new_capacity;
        }
        keys[count++] = key;
    }
    for (int i = 0; i < count; i++) {
        pthread_key_delete(keys[i]);
    }
    free(keys);
    return count;
}
