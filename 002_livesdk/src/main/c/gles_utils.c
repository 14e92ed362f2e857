/*
 * gles_utils: screen capture from the game's current OpenGL ES 3 context and RGB to I420
 * conversion, behind com.tencent.qgame.livesdk.gles.GLESCaptureHelper.
 *
 * Capture (nativeSetup, nativeResetGrabbingSize, nativeCaptureFrame, nativeTearDown) runs on
 * the game's GL thread with its context current. Each capture blits the window framebuffer
 * (framebuffer 0) scaled into an RGB565 renderbuffer of the capture size and starts a read into
 * one of two pixel pack buffers; the read started by the previous capture is mapped and copied
 * to the last frame, so the GL thread never waits for the GPU. nativeGetLastFrame, called from
 * another thread, only copies that CPU-side frame: RGB565 (native-endian 16-bit, red in the top
 * bits), width * 2 bytes a row, rows bottom to top as GL reads them (the caller converts with
 * flip set).
 *
 * Converters: I420 is the Y plane (width * height), then U and V planes of
 * ((width + 1) / 2) * ((height + 1) / 2) each. BT.601 limited range, integer:
 *   Y = (( 66 R + 129 G +  25 B + 128) >> 8) + 16
 *   U = ((-38 R -  74 G + 112 B + 128) >> 8) + 128
 *   V = ((112 R -  94 G -  18 B + 128) >> 8) + 128
 * U and V come from the rounded average R, G and B of each 2x2 block (fewer pixels on an odd
 * right or bottom edge).
 */
#include <jni.h>
#include <EGL/egl.h>
#include <GLES3/gl3.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TAG "gles_utils"
#define PBO_COUNT 2

/* Priorities of GLESCaptureHelper.log. */
#define LOG_DEBUG 1
#define LOG_INFO 2
#define LOG_WARN 3
#define LOG_ERROR 4

typedef struct {
    int setup;
    EGLContext context;
    int screen_width;
    int screen_height;
    /* Size the GL objects have. */
    int width;
    int height;
    /* Size asked for by nativeResetGrabbingSize, applied by the next capture on the GL thread. */
    int pending_width;
    int pending_height;
    GLuint fbo;
    GLuint rbo;
    GLuint pbo[PBO_COUNT];
    int pbo_filled[PBO_COUNT];
    int next_pbo;
    /* GL_RGB/GL_UNSIGNED_SHORT_5_6_5 when the driver reads RGB565 directly, otherwise
     * GL_RGBA/GL_UNSIGNED_BYTE, converted to RGB565 on the CPU. */
    GLenum read_format;
    GLenum read_type;
    int read_bpp;
    uint8_t *frame;
    size_t frame_capacity;
    size_t frame_bytes;
} Grabber;

static Grabber g;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* Logs through GLESCaptureHelper.log(int, String, String); clazz is GLESCaptureHelper. */
static void log_java(JNIEnv *env, jclass clazz, int priority, const char *format, ...)
{
    char message[256];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof(message), format, args);
    va_end(args);

    jmethodID log = (*env)->GetStaticMethodID(env, clazz, "log", "(ILjava/lang/String;Ljava/lang/String;)V");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "%s: %s\n", TAG, message);
        return;
    }
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring msg = (*env)->NewStringUTF(env, message);
    if (tag != NULL && msg != NULL) {
        (*env)->CallStaticVoidMethod(env, clazz, log, priority, tag, msg);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    if (tag != NULL) {
        (*env)->DeleteLocalRef(env, tag);
    }
    if (msg != NULL) {
        (*env)->DeleteLocalRef(env, msg);
    }
}

/* Version of the current context, 0.0 with no current context or when it is not OpenGL ES. */
static void gles_version(int *major, int *minor)
{
    *major = 0;
    *minor = 0;
    if (eglGetCurrentContext() == EGL_NO_CONTEXT) {
        return;
    }
    /* "OpenGL ES N.M ..." (or "OpenGL ES-CM 1.1" for ES 1); GL_MAJOR_VERSION is ES 3 only. */
    const char *version = (const char *) glGetString(GL_VERSION);
    if (version == NULL || strncmp(version, "OpenGL ES", 9) != 0) {
        return;
    }
    const char *p = version + 9;
    while (*p != '\0' && (*p < '0' || *p > '9')) {
        p++;
    }
    if (sscanf(p, "%d.%d", major, minor) != 2) {
        *major = 0;
        *minor = 0;
    }
}

static void clear_gl_errors(void)
{
    for (int i = 0; i < 16 && glGetError() != GL_NO_ERROR; i++) {
    }
}

/* Sizes the renderbuffer and pack buffers to width x height; framebuffer, renderbuffer and pack
 * buffer bindings are left changed. */
static int allocate_storage_locked(int width, int height)
{
    glBindRenderbuffer(GL_RENDERBUFFER, g.rbo);
    glRenderbufferStorage(GL_RENDERBUFFER, GL_RGB565, width, height);
    glBindFramebuffer(GL_FRAMEBUFFER, g.fbo);
    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_RENDERBUFFER, g.rbo);
    if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
        return 0;
    }

    GLint format = 0;
    GLint type = 0;
    glGetIntegerv(GL_IMPLEMENTATION_COLOR_READ_FORMAT, &format);
    glGetIntegerv(GL_IMPLEMENTATION_COLOR_READ_TYPE, &type);
    if (format == GL_RGB && type == GL_UNSIGNED_SHORT_5_6_5) {
        g.read_format = GL_RGB;
        g.read_type = GL_UNSIGNED_SHORT_5_6_5;
        g.read_bpp = 2;
    } else {
        g.read_format = GL_RGBA;
        g.read_type = GL_UNSIGNED_BYTE;
        g.read_bpp = 4;
    }

    GLsizeiptr pbo_bytes = (GLsizeiptr) width * height * g.read_bpp;
    for (int i = 0; i < PBO_COUNT; i++) {
        glBindBuffer(GL_PIXEL_PACK_BUFFER, g.pbo[i]);
        glBufferData(GL_PIXEL_PACK_BUFFER, pbo_bytes, NULL, GL_STREAM_READ);
        g.pbo_filled[i] = 0;
    }
    g.next_pbo = 0;

    size_t frame_bytes = (size_t) width * height * 2;
    if (g.frame_capacity < frame_bytes) {
        uint8_t *frame = realloc(g.frame, frame_bytes);
        if (frame == NULL) {
            return 0;
        }
        g.frame = frame;
        g.frame_capacity = frame_bytes;
    }
    /* A frame of the old size no longer matches what the caller expects. */
    g.frame_bytes = 0;
    g.width = width;
    g.height = height;
    return glGetError() == GL_NO_ERROR;
}

static void delete_gl_objects_locked(void)
{
    if (g.pbo[0] != 0) {
        glDeleteBuffers(PBO_COUNT, g.pbo);
    }
    if (g.rbo != 0) {
        glDeleteRenderbuffers(1, &g.rbo);
    }
    if (g.fbo != 0) {
        glDeleteFramebuffers(1, &g.fbo);
    }
}

static void release_locked(int delete_gl)
{
    if (delete_gl) {
        delete_gl_objects_locked();
    }
    free(g.frame);
    memset(&g, 0, sizeof(g));
}

/* Copies a mapped pack buffer into the last frame, converting RGBA to RGB565 when needed. */
static void store_frame_locked(const uint8_t *pixels)
{
    size_t count = (size_t) g.width * g.height;
    if (g.read_bpp == 2) {
        memcpy(g.frame, pixels, count * 2);
    } else {
        uint16_t *out = (uint16_t *) g.frame;
        for (size_t i = 0; i < count; i++) {
            const uint8_t *p = pixels + i * 4;
            out[i] = (uint16_t) (((p[0] >> 3) << 11) | ((p[1] >> 2) << 5) | (p[2] >> 3));
        }
    }
    g.frame_bytes = count * 2;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGlesMajorVersion(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
    int major, minor;
    gles_version(&major, &minor);
    return major;
}

JNIEXPORT jint JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGlesMinorVersion(JNIEnv *env, jclass clazz)
{
    (void) env;
    (void) clazz;
    int major, minor;
    gles_version(&major, &minor);
    return minor;
}

/*
 * Prepares capture of the current context's window framebuffer (screenWidth x screenHeight,
 * used when the surface size can't be queried) scaled to capWidth x capHeight. Fails without a
 * current OpenGL ES 3 context or with a size that isn't positive.
 */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeSetup(JNIEnv *env, jclass clazz,
        jint screenWidth, jint screenHeight, jint capWidth, jint capHeight)
{
    if (screenWidth <= 0 || screenHeight <= 0 || capWidth <= 0 || capHeight <= 0) {
        log_java(env, clazz, LOG_ERROR, "setup: invalid size %dx%d -> %dx%d",
                screenWidth, screenHeight, capWidth, capHeight);
        return JNI_FALSE;
    }
    EGLContext context = eglGetCurrentContext();
    if (context == EGL_NO_CONTEXT) {
        log_java(env, clazz, LOG_ERROR, "setup: no current EGL context on this thread");
        return JNI_FALSE;
    }
    int major, minor;
    gles_version(&major, &minor);
    if (major < 3) {
        log_java(env, clazz, LOG_ERROR, "setup: OpenGL ES %d.%d, 3.0 needed", major, minor);
        return JNI_FALSE;
    }

    pthread_mutex_lock(&g_lock);
    if (g.setup) {
        release_locked(g.context == context);
    }

    GLint old_fbo = 0, old_rbo = 0, old_pbo = 0;
    glGetIntegerv(GL_FRAMEBUFFER_BINDING, &old_fbo);
    glGetIntegerv(GL_RENDERBUFFER_BINDING, &old_rbo);
    glGetIntegerv(GL_PIXEL_PACK_BUFFER_BINDING, &old_pbo);
    clear_gl_errors();

    glGenFramebuffers(1, &g.fbo);
    glGenRenderbuffers(1, &g.rbo);
    glGenBuffers(PBO_COUNT, g.pbo);
    int ok = allocate_storage_locked(capWidth, capHeight);

    glBindFramebuffer(GL_FRAMEBUFFER, (GLuint) old_fbo);
    glBindRenderbuffer(GL_RENDERBUFFER, (GLuint) old_rbo);
    glBindBuffer(GL_PIXEL_PACK_BUFFER, (GLuint) old_pbo);

    if (ok) {
        g.setup = 1;
        g.context = context;
        g.screen_width = screenWidth;
        g.screen_height = screenHeight;
        g.pending_width = capWidth;
        g.pending_height = capHeight;
    } else {
        release_locked(1);
    }
    int read_bpp = g.read_bpp;
    pthread_mutex_unlock(&g_lock);

    if (ok) {
        log_java(env, clazz, LOG_INFO, "setup: OpenGL ES %d.%d, grab %dx%d to %dx%d, read %s",
                major, minor, screenWidth, screenHeight, capWidth, capHeight,
                read_bpp == 2 ? "RGB565" : "RGBA8888");
    } else {
        log_java(env, clazz, LOG_ERROR, "setup: creating the capture framebuffer failed");
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Asks for a new capture size; the next capture applies it on the GL thread. */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeResetGrabbingSize(JNIEnv *env, jclass clazz,
        jint width, jint height)
{
    (void) env;
    (void) clazz;
    if (width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    pthread_mutex_lock(&g_lock);
    int setup = g.setup;
    if (setup) {
        g.pending_width = width;
        g.pending_height = height;
    }
    pthread_mutex_unlock(&g_lock);
    return setup ? JNI_TRUE : JNI_FALSE;
}

/*
 * Grabs the window framebuffer of the context that was current at setup. Returns false when not
 * set up, when called without that context, or when GL reported an error. The game's bindings,
 * pack state and scissor test are restored afterwards.
 */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeCaptureFrame(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&g_lock);
    if (!g.setup || eglGetCurrentContext() != g.context) {
        pthread_mutex_unlock(&g_lock);
        return JNI_FALSE;
    }

    GLint old_read_fbo = 0, old_draw_fbo = 0, old_rbo = 0, old_pbo = 0;
    GLint old_alignment = 4, old_row_length = 0, old_skip_pixels = 0, old_skip_rows = 0;
    glGetIntegerv(GL_READ_FRAMEBUFFER_BINDING, &old_read_fbo);
    glGetIntegerv(GL_DRAW_FRAMEBUFFER_BINDING, &old_draw_fbo);
    glGetIntegerv(GL_RENDERBUFFER_BINDING, &old_rbo);
    glGetIntegerv(GL_PIXEL_PACK_BUFFER_BINDING, &old_pbo);
    glGetIntegerv(GL_PACK_ALIGNMENT, &old_alignment);
    glGetIntegerv(GL_PACK_ROW_LENGTH, &old_row_length);
    glGetIntegerv(GL_PACK_SKIP_PIXELS, &old_skip_pixels);
    glGetIntegerv(GL_PACK_SKIP_ROWS, &old_skip_rows);
    GLboolean scissor = glIsEnabled(GL_SCISSOR_TEST);
    clear_gl_errors();

    int ok = 1;
    GLenum error = GL_NO_ERROR;
    if (g.pending_width != g.width || g.pending_height != g.height) {
        ok = allocate_storage_locked(g.pending_width, g.pending_height);
    }

    if (ok) {
        /* The surface may be smaller than the display (games often render at a lower size). */
        EGLint source_width = 0, source_height = 0;
        EGLDisplay display = eglGetCurrentDisplay();
        EGLSurface surface = eglGetCurrentSurface(EGL_DRAW);
        if (surface == EGL_NO_SURFACE
                || !eglQuerySurface(display, surface, EGL_WIDTH, &source_width)
                || !eglQuerySurface(display, surface, EGL_HEIGHT, &source_height)
                || source_width <= 0 || source_height <= 0) {
            source_width = g.screen_width;
            source_height = g.screen_height;
        }

        glDisable(GL_SCISSOR_TEST);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, 0);
        glBindFramebuffer(GL_DRAW_FRAMEBUFFER, g.fbo);
        glBlitFramebuffer(0, 0, source_width, source_height, 0, 0, g.width, g.height,
                GL_COLOR_BUFFER_BIT, GL_LINEAR);

        glBindFramebuffer(GL_READ_FRAMEBUFFER, g.fbo);
        glPixelStorei(GL_PACK_ALIGNMENT, 1);
        glPixelStorei(GL_PACK_ROW_LENGTH, 0);
        glPixelStorei(GL_PACK_SKIP_PIXELS, 0);
        glPixelStorei(GL_PACK_SKIP_ROWS, 0);
        int current = g.next_pbo;
        glBindBuffer(GL_PIXEL_PACK_BUFFER, g.pbo[current]);
        glReadPixels(0, 0, g.width, g.height, g.read_format, g.read_type, NULL);
        g.pbo_filled[current] = 1;
        g.next_pbo = (current + 1) % PBO_COUNT;

        /* The oldest read, started by an earlier capture, becomes the last frame. */
        int previous = g.next_pbo;
        if (g.pbo_filled[previous]) {
            GLsizeiptr bytes = (GLsizeiptr) g.width * g.height * g.read_bpp;
            glBindBuffer(GL_PIXEL_PACK_BUFFER, g.pbo[previous]);
            const uint8_t *pixels = glMapBufferRange(GL_PIXEL_PACK_BUFFER, 0, bytes, GL_MAP_READ_BIT);
            if (pixels != NULL) {
                store_frame_locked(pixels);
                glUnmapBuffer(GL_PIXEL_PACK_BUFFER);
            }
            g.pbo_filled[previous] = 0;
        }

        error = glGetError();
        ok = error == GL_NO_ERROR;
    }

    glBindFramebuffer(GL_READ_FRAMEBUFFER, (GLuint) old_read_fbo);
    glBindFramebuffer(GL_DRAW_FRAMEBUFFER, (GLuint) old_draw_fbo);
    glBindRenderbuffer(GL_RENDERBUFFER, (GLuint) old_rbo);
    glBindBuffer(GL_PIXEL_PACK_BUFFER, (GLuint) old_pbo);
    glPixelStorei(GL_PACK_ALIGNMENT, old_alignment);
    glPixelStorei(GL_PACK_ROW_LENGTH, old_row_length);
    glPixelStorei(GL_PACK_SKIP_PIXELS, old_skip_pixels);
    glPixelStorei(GL_PACK_SKIP_ROWS, old_skip_rows);
    if (scissor) {
        glEnable(GL_SCISSOR_TEST);
    }
    int pending_width = g.pending_width;
    int pending_height = g.pending_height;
    pthread_mutex_unlock(&g_lock);
    if (error != GL_NO_ERROR) {
        log_java(env, clazz, LOG_WARN, "capture: GL error 0x%x", error);
    } else if (!ok) {
        log_java(env, clazz, LOG_WARN, "capture: resizing to %dx%d failed", pending_width, pending_height);
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

/*
 * Copies the last captured frame into the direct buffer (from its start) and returns its size in
 * bytes: 0 before a frame is available, -1 when the buffer is not direct or too small.
 */
JNIEXPORT jint JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGetLastFrame(JNIEnv *env, jclass clazz, jobject object)
{
    (void) clazz;
    if (object == NULL) {
        return -1;
    }
    uint8_t *address = (*env)->GetDirectBufferAddress(env, object);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, object);
    if (address == NULL || capacity < 0) {
        return -1;
    }
    pthread_mutex_lock(&g_lock);
    jint result;
    if (g.frame_bytes == 0) {
        result = 0;
    } else if ((size_t) capacity < g.frame_bytes) {
        result = -1;
    } else {
        memcpy(address, g.frame, g.frame_bytes);
        result = (jint) g.frame_bytes;
    }
    pthread_mutex_unlock(&g_lock);
    return result;
}

/*
 * Frees the capture. GL objects are deleted when the setup context is current; otherwise they go
 * with that context. Returns false when nothing was set up.
 */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeTearDown(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&g_lock);
    int setup = g.setup;
    int same_context = setup && eglGetCurrentContext() == g.context;
    if (setup) {
        release_locked(same_context);
    }
    pthread_mutex_unlock(&g_lock);
    if (setup && !same_context) {
        log_java(env, clazz, LOG_WARN, "tearDown: setup context not current, GL objects left to it");
    }
    return setup ? JNI_TRUE : JNI_FALSE;
}

/* ---- RGB to I420 ---- */

typedef struct {
    uint8_t *address;
    jlong size;
    jarray array; /* set for a byte[], whose address comes from pin_pixels */
} Pixels;

/* Finds a direct ByteBuffer's memory (from its start) or a byte[]'s length. */
static int get_pixels(JNIEnv *env, jobject object, Pixels *pixels)
{
    pixels->address = NULL;
    pixels->array = NULL;
    pixels->size = 0;
    if (object == NULL) {
        return 0;
    }
    pixels->address = (*env)->GetDirectBufferAddress(env, object);
    if (pixels->address != NULL) {
        pixels->size = (*env)->GetDirectBufferCapacity(env, object);
        return pixels->size >= 0;
    }
    jclass byte_array = (*env)->FindClass(env, "[B");
    if (byte_array == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    int is_array = (*env)->IsInstanceOf(env, object, byte_array);
    (*env)->DeleteLocalRef(env, byte_array);
    if (!is_array) {
        return 0;
    }
    pixels->array = (jarray) object;
    pixels->size = (*env)->GetArrayLength(env, pixels->array);
    return 1;
}

/* Pins a byte[]; no other JNI call may come before unpin_pixels. */
static int pin_pixels(JNIEnv *env, Pixels *pixels)
{
    if (pixels->array != NULL) {
        pixels->address = (*env)->GetPrimitiveArrayCritical(env, pixels->array, NULL);
    }
    return pixels->address != NULL;
}

static void unpin_pixels(JNIEnv *env, Pixels *pixels, int written)
{
    if (pixels->array != NULL && pixels->address != NULL) {
        (*env)->ReleasePrimitiveArrayCritical(env, pixels->array, pixels->address,
                written ? 0 : JNI_ABORT);
        pixels->address = NULL;
    }
}

static inline uint8_t rgb_to_y(int r, int g, int b)
{
    return (uint8_t) ((66 * r + 129 * g + 25 * b + 128 + (16 << 8)) >> 8);
}

static inline uint8_t rgb_to_u(int r, int g, int b)
{
    return (uint8_t) ((-38 * r - 74 * g + 112 * b + 128 + (128 << 8)) >> 8);
}

static inline uint8_t rgb_to_v(int r, int g, int b)
{
    return (uint8_t) ((112 * r - 94 * g - 18 * b + 128 + (128 << 8)) >> 8);
}

/* Reads pixel x of a source row as 8-bit R, G, B. */
typedef void (*ReadPixel)(const uint8_t *row, int x, int *r, int *g, int *b);

/* Android "ARGB_8888" (Bitmap, ImageReader RGBA_8888, GL RGBA): bytes R, G, B, A in memory. */
static void read_rgba8888(const uint8_t *row, int x, int *r, int *g, int *b)
{
    const uint8_t *p = row + (size_t) x * 4;
    *r = p[0];
    *g = p[1];
    *b = p[2];
}

/* RGB_565: native-endian 16-bit, red in bits 15-11, green 10-5, blue 4-0. */
static void read_rgb565(const uint8_t *row, int x, int *r, int *g, int *b)
{
    uint16_t value;
    memcpy(&value, row + (size_t) x * 2, 2);
    int r5 = (value >> 11) & 0x1f;
    int g6 = (value >> 5) & 0x3f;
    int b5 = value & 0x1f;
    *r = (r5 << 3) | (r5 >> 2);
    *g = (g6 << 2) | (g6 >> 4);
    *b = (b5 << 3) | (b5 >> 2);
}

/*
 * Converts width x height pixels whose rows start stride pixels apart (a stride below width
 * means rows are packed) into I420. With flip, the last source row becomes the top row.
 */
static int to_i420(JNIEnv *env, jobject source, jobject destination, int width, int height,
        int stride, int bytes_per_pixel, int flip, ReadPixel read)
{
    if (width <= 0 || height <= 0) {
        return 0;
    }
    if (stride < width) {
        stride = width;
    }
    int chroma_width = (width + 1) / 2;
    int chroma_height = (height + 1) / 2;
    size_t row_bytes = (size_t) stride * bytes_per_pixel;
    size_t source_needed = row_bytes * (size_t) (height - 1) + (size_t) width * bytes_per_pixel;
    size_t y_size = (size_t) width * height;
    size_t chroma_size = (size_t) chroma_width * chroma_height;
    size_t destination_needed = y_size + 2 * chroma_size;

    Pixels src, dst;
    if (!get_pixels(env, source, &src) || !get_pixels(env, destination, &dst)
            || (size_t) src.size < source_needed || (size_t) dst.size < destination_needed) {
        return 0;
    }
    if (!pin_pixels(env, &src)) {
        return 0;
    }
    if (!pin_pixels(env, &dst)) {
        unpin_pixels(env, &src, 0);
        return 0;
    }

    uint8_t *y_plane = dst.address;
    uint8_t *u_plane = y_plane + y_size;
    uint8_t *v_plane = u_plane + chroma_size;
    for (int cy = 0; cy < chroma_height; cy++) {
        int rows = (cy * 2 + 1 < height) ? 2 : 1;
        const uint8_t *row[2];
        for (int i = 0; i < rows; i++) {
            int y = cy * 2 + i;
            int source_y = flip ? height - 1 - y : y;
            row[i] = src.address + row_bytes * (size_t) source_y;
        }
        for (int cx = 0; cx < chroma_width; cx++) {
            int columns = (cx * 2 + 1 < width) ? 2 : 1;
            int sum_r = 0, sum_g = 0, sum_b = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    int x = cx * 2 + j;
                    int r, g, b;
                    read(row[i], x, &r, &g, &b);
                    y_plane[(size_t) (cy * 2 + i) * width + x] = rgb_to_y(r, g, b);
                    sum_r += r;
                    sum_g += g;
                    sum_b += b;
                }
            }
            int n = rows * columns;
            int r = (sum_r + n / 2) / n;
            int g = (sum_g + n / 2) / n;
            int b = (sum_b + n / 2) / n;
            u_plane[(size_t) cy * chroma_width + cx] = rgb_to_u(r, g, b);
            v_plane[(size_t) cy * chroma_width + cx] = rgb_to_v(r, g, b);
        }
    }

    unpin_pixels(env, &dst, 1);
    unpin_pixels(env, &src, 0);
    return 1;
}

/*
 * argb: RGBA_8888 bytes (Android's ARGB_8888 / ImageReader RGBA_8888), rows top to bottom;
 * orientation is what every caller passes there: the source row stride in pixels
 * (ImageReader rowStride / pixelStride, or the width). i420: direct buffer of at least
 * width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2) bytes.
 */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeARGBToI420(JNIEnv *env, jclass clazz,
        jobject argb, jobject i420, jint width, jint height, jint orientation)
{
    (void) clazz;
    return to_i420(env, argb, i420, width, height, orientation, 4, 0, read_rgba8888)
            ? JNI_TRUE : JNI_FALSE;
}

/*
 * rgb565: RGB_565 pixels; bpp is what every caller passes there: the source row stride in
 * pixels. isVerticalFlip: rows are bottom to top (frames read back from GL), so they are
 * flipped; false for top-to-bottom rows (Bitmap.copyPixelsToBuffer).
 */
JNIEXPORT jboolean JNICALL
Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeRGB565ToI420(JNIEnv *env, jclass clazz,
        jobject rgb565, jobject i420, jint width, jint height, jint bpp, jboolean isVerticalFlip)
{
    (void) clazz;
    return to_i420(env, rgb565, i420, width, height, bpp, 2, isVerticalFlip ? 1 : 0, read_rgb565)
            ? JNI_TRUE : JNI_FALSE;
}
