/*
 * audio: PCM buffer between the game's audio and ApolloAudioRecorder, behind
 * com.tencent.qgame.livesdk.live_media.AudioCaptureHelper.
 *
 * The game's audio thread appends PCM with nativePut; the recorder's thread drains it with
 * nativeGet into its direct ByteBuffer. Bytes are only kept between nativeStart and
 * nativeStop. A ring buffer holds them; when the game puts faster than the recorder takes,
 * the oldest bytes are dropped, in whole 4-byte steps so 16-bit mono or stereo samples stay
 * aligned.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* About 1.5 s of 44.1 kHz 16-bit stereo. */
#define RING_CAPACITY (256 * 1024)
/* How long nativeGet waits for data before answering 0, so the recorder loop doesn't spin. */
#define GET_WAIT_MS 10

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_data = PTHREAD_COND_INITIALIZER;
static uint8_t *g_ring;
static size_t g_head;   /* index of the oldest byte */
static size_t g_size;   /* bytes held */
static int g_started;

static int ensure_ring_locked(void)
{
    if (g_ring == NULL) {
        g_ring = malloc(RING_CAPACITY);
        g_head = 0;
        g_size = 0;
    }
    return g_ring != NULL;
}

static void drop_oldest_locked(size_t count)
{
    if (count > g_size) {
        count = g_size;
    }
    g_head = (g_head + count) % RING_CAPACITY;
    g_size -= count;
}

/*
 * param is LiveInfo's capture type (0x2 Apollo voice, 0x4 custom audio). Both sources reach
 * this buffer through nativePut, so it doesn't change anything here.
 */
JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeSetup(JNIEnv *env, jclass clazz, jint param)
{
    (void) env;
    (void) clazz;
    (void) param;
    pthread_mutex_lock(&g_lock);
    g_started = 0;
    if (ensure_ring_locked()) {
        g_head = 0;
        g_size = 0;
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeStart(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&g_lock);
    /* A start after release (reset) allocates again instead of needing another setup. */
    if (ensure_ring_locked()) {
        g_head = 0;
        g_size = 0;
        g_started = 1;
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeStop(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&g_lock);
    g_started = 0;
    pthread_cond_broadcast(&g_data);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeRelease(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
    pthread_mutex_lock(&g_lock);
    g_started = 0;
    free(g_ring);
    g_ring = NULL;
    g_head = 0;
    g_size = 0;
    pthread_cond_broadcast(&g_data);
    pthread_mutex_unlock(&g_lock);
}

/*
 * Appends the first length bytes of buffer. Ignored unless started. A length outside the array
 * throws ArrayIndexOutOfBoundsException, as a Java array copy would.
 */
JNIEXPORT void JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativePut(JNIEnv *env, jclass clazz, jbyteArray buffer, jint length)
{
    (void) clazz;
    if (buffer == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe != NULL) {
            (*env)->ThrowNew(env, npe, "buffer == null");
        }
        return;
    }
    if (length < 0 || length > (*env)->GetArrayLength(env, buffer)) {
        jclass aioobe = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
        if (aioobe != NULL) {
            (*env)->ThrowNew(env, aioobe, "length out of range");
        }
        return;
    }

    pthread_mutex_lock(&g_lock);
    if (g_started && g_ring != NULL && length > 0) {
        size_t count = (size_t) length;
        jsize from = 0;
        if (count > RING_CAPACITY) {
            /* More than the ring holds: keep only the newest bytes, in whole 4-byte steps. */
            size_t skip = (count - RING_CAPACITY + 3) & ~(size_t) 3;
            from = (jsize) skip;
            count -= skip;
        }
        if (g_size + count > RING_CAPACITY) {
            size_t excess = (g_size + count - RING_CAPACITY + 3) & ~(size_t) 3;
            drop_oldest_locked(excess);
        }
        size_t tail = (g_head + g_size) % RING_CAPACITY;
        size_t first = RING_CAPACITY - tail;
        if (first > count) {
            first = count;
        }
        (*env)->GetByteArrayRegion(env, buffer, from, (jsize) first, (jbyte *) (g_ring + tail));
        if (count > first) {
            (*env)->GetByteArrayRegion(env, buffer, from + (jsize) first, (jsize) (count - first), (jbyte *) g_ring);
        }
        g_size += count;
        pthread_cond_broadcast(&g_data);
    }
    pthread_mutex_unlock(&g_lock);
}

/*
 * Copies the buffered bytes into the direct buffer starting at curSize, as many as fit before
 * its capacity, and returns how many were copied. Waits up to GET_WAIT_MS for data when none is
 * buffered and returns 0 if still none came. Returns -1 when buffer is not a direct buffer or
 * curSize is outside it.
 */
JNIEXPORT jint JNICALL
Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeGet(JNIEnv *env, jclass clazz, jobject buffer, jint curSize)
{
    (void) clazz;
    if (buffer == NULL) {
        return -1;
    }
    uint8_t *address = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    if (address == NULL || capacity < 0 || curSize < 0 || curSize > capacity) {
        return -1;
    }
    size_t room = (size_t) (capacity - curSize);

    pthread_mutex_lock(&g_lock);
    if (g_size == 0 && g_started) {
        struct timespec deadline;
        clock_gettime(CLOCK_REALTIME, &deadline);
        deadline.tv_nsec += GET_WAIT_MS * 1000000L;
        if (deadline.tv_nsec >= 1000000000L) {
            deadline.tv_sec += 1;
            deadline.tv_nsec -= 1000000000L;
        }
        while (g_size == 0 && g_started) {
            if (pthread_cond_timedwait(&g_data, &g_lock, &deadline) != 0) {
                break;
            }
        }
    }
    size_t count = g_size < room ? g_size : room;
    if (count > 0) {
        size_t first = RING_CAPACITY - g_head;
        if (first > count) {
            first = count;
        }
        memcpy(address + curSize, g_ring + g_head, first);
        if (count > first) {
            memcpy(address + curSize + first, g_ring, count - first);
        }
        drop_oldest_locked(count);
    }
    pthread_mutex_unlock(&g_lock);
    return (jint) count;
}
