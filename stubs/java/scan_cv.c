/*
 * Stand-in for the scan_cv native library (not available): the five calls of
 * com.transsion.scanningrecharger.opencv.ScanCV in plain C. Pixels are read and written through
 * Bitmap.getPixels/setPixels, so any Bitmap implementation works. The build compiles this file into
 * target/native/libscan_cv.so for the host's JDK.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int w, h;
    jint *px;
} Img;

static int load(JNIEnv *env, jobject bmp, Img *im) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    im->w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    im->h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    im->px = NULL;
    if ((*env)->ExceptionCheck(env) || im->w <= 0 || im->h <= 0) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    int n = im->w * im->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    if (arr == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
                           arr, 0, im->w, 0, 0, im->w, im->h);
    if ((*env)->ExceptionCheck(env) || (im->px = malloc(sizeof(jint) * n)) == NULL) {
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, arr);
        return 0;
    }
    (*env)->GetIntArrayRegion(env, arr, 0, n, im->px);
    (*env)->DeleteLocalRef(env, arr);
    return 1;
}

/* Writes the pixels back and frees them; false when the bitmap refused them (immutable). */
static jboolean store(JNIEnv *env, jobject bmp, Img *im) {
    int n = im->w * im->h;
    jintArray arr = (*env)->NewIntArray(env, n);
    jboolean ok = JNI_FALSE;
    if (arr != NULL) {
        (*env)->SetIntArrayRegion(env, arr, 0, n, im->px);
        jclass c = (*env)->GetObjectClass(env, bmp);
        (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
                               arr, 0, im->w, 0, 0, im->w, im->h);
        ok = (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
        (*env)->DeleteLocalRef(env, arr);
    }
    (*env)->ExceptionClear(env);
    free(im->px);
    return ok;
}

#define R(p) (((p) >> 16) & 0xFF)
#define G(p) (((p) >> 8) & 0xFF)
#define B(p) ((p) & 0xFF)
#define ARGB(a, r, g, b) ((jint) (((unsigned) (a) << 24) | ((r) << 16) | ((g) << 8) | (b)))

static int luma(jint p) {
    return (299 * R(p) + 587 * G(p) + 114 * B(p)) / 1000;
}

static int clamp255(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* Luma below which the given share of the pixels lies. */
static int percentile(const int *hist, int n, double share) {
    long acc = 0;
    for (int v = 0; v < 256; v++) {
        acc += hist[v];
        if (acc >= share * n) {
            return v;
        }
    }
    return 255;
}

/* Colour filter: the paper is stretched to white and the ink to black, colours a little richer. */
JNIEXPORT jboolean JNICALL
Java_com_transsion_scanningrecharger_opencv_ScanCV_nativeMakeBitmapColorful(JNIEnv *env, jclass cls, jobject bmp) {
    Img im;
    if (!load(env, bmp, &im)) {
        return JNI_FALSE;
    }
    int n = im.w * im.h, hist[256] = {0};
    for (int i = 0; i < n; i++) {
        hist[luma(im.px[i])]++;
    }
    int lo = percentile(hist, n, 0.01), hi = percentile(hist, n, 0.90);
    if (hi - lo < 16) {
        lo = hi - 16 < 0 ? 0 : hi - 16;
        hi = lo + 16;
    }
    for (int i = 0; i < n; i++) {
        jint p = im.px[i];
        int c[3] = {R(p), G(p), B(p)};
        int y = luma(p);
        for (int k = 0; k < 3; k++) {
            int sat = y + (c[k] - y) * 13 / 10;
            c[k] = clamp255((sat - lo) * 255 / (hi - lo));
        }
        im.px[i] = ARGB((unsigned) p >> 24, c[0], c[1], c[2]);
    }
    return store(env, bmp, &im);
}

JNIEXPORT jboolean JNICALL
Java_com_transsion_scanningrecharger_opencv_ScanCV_nativeMakeBitmapGray(JNIEnv *env, jclass cls, jobject bmp) {
    Img im;
    if (!load(env, bmp, &im)) {
        return JNI_FALSE;
    }
    for (int i = 0, n = im.w * im.h; i < n; i++) {
        int y = luma(im.px[i]);
        im.px[i] = ARGB((unsigned) im.px[i] >> 24, y, y, y);
    }
    return store(env, bmp, &im);
}

/* Black and white: a pixel is ink when it is 15% darker than the mean of its neighbourhood. */
JNIEXPORT jboolean JNICALL
Java_com_transsion_scanningrecharger_opencv_ScanCV_nativeMakeBitmapBlackWhite(JNIEnv *env, jclass cls, jobject bmp) {
    Img im;
    if (!load(env, bmp, &im)) {
        return JNI_FALSE;
    }
    int w = im.w, h = im.h;
    long long *sum = calloc((size_t) (w + 1) * (h + 1), sizeof(long long));
    if (sum == NULL) {
        free(im.px);
        return JNI_FALSE;
    }
    for (int y = 0; y < h; y++) {
        long long row = 0;
        for (int x = 0; x < w; x++) {
            row += luma(im.px[y * w + x]);
            sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
        }
    }
    int r = (w > h ? w : h) / 16;
    if (r < 4) {
        r = 4;
    }
    for (int y = 0; y < h; y++) {
        int y0 = y - r < 0 ? 0 : y - r, y1 = y + r + 1 > h ? h : y + r + 1;
        for (int x = 0; x < w; x++) {
            int x0 = x - r < 0 ? 0 : x - r, x1 = x + r + 1 > w ? w : x + r + 1;
            long long area = (long long) (x1 - x0) * (y1 - y0);
            long long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
            jint p = im.px[y * w + x];
            int v = luma(p) * area * 100 <= s * 85 ? 0 : 255;
            im.px[y * w + x] = ARGB((unsigned) p >> 24, v, v, v);
        }
    }
    free(sum);
    return store(env, bmp, &im);
}

/*
 * Finds the document as the bright region (Otsu threshold on a grid of at most 400 cells a side):
 * the region under the centre of the given corners when it is large enough, else the largest one.
 * Its corners, top-left, top-right, bottom-right, bottom-left, replace the given ones.
 */
JNIEXPORT jboolean JNICALL
Java_com_transsion_scanningrecharger_opencv_ScanCV_nativeDetectContours(JNIEnv *env, jclass cls, jobject bmp, jfloatArray corners) {
    if (corners == NULL || (*env)->GetArrayLength(env, corners) < 8) {
        return JNI_FALSE;
    }
    Img im;
    if (!load(env, bmp, &im)) {
        return JNI_FALSE;
    }
    float c[8];
    (*env)->GetFloatArrayRegion(env, corners, 0, 8, c);
    int step = ((im.w > im.h ? im.w : im.h) + 399) / 400;
    int gw = im.w / step, gh = im.h / step, n = gw * gh;
    unsigned char *g = malloc(n), *mask = calloc(n, 1);
    int *label = calloc(n, sizeof(int)), *stack = malloc(sizeof(int) * n);
    jboolean found = JNI_FALSE;
    if (n <= 0 || !g || !mask || !label || !stack) {
        goto done;
    }
    int hist[256] = {0};
    for (int y = 0; y < gh; y++) {
        for (int x = 0; x < gw; x++) {
            g[y * gw + x] = luma(im.px[(y * step + step / 2) * im.w + x * step + step / 2]);
            hist[g[y * gw + x]]++;
        }
    }
    /* Otsu: the threshold that best separates the two luma classes. */
    double total = 0, best = -1, sumB = 0, wB = 0;
    int thr = 128;
    for (int v = 0; v < 256; v++) {
        total += (double) v * hist[v];
    }
    for (int v = 0; v < 256; v++) {
        wB += hist[v];
        if (wB == 0 || wB == n) {
            continue;
        }
        sumB += (double) v * hist[v];
        double mB = sumB / wB, mF = (total - sumB) / (n - wB), between = wB * (n - wB) * (mB - mF) * (mB - mF);
        if (between > best) {
            best = between;
            thr = v;
        }
    }
    for (int i = 0; i < n; i++) {
        mask[i] = g[i] > thr;
    }
    int cx = (int) ((c[0] + c[2] + c[4] + c[6]) / 4 / step), cy = (int) ((c[1] + c[3] + c[5] + c[7]) / 4 / step);
    int labels = 0, bestLabel = 0, bestSize = 0, centreLabel = 0, centreSize = 0;
    for (int i = 0; i < n; i++) {
        if (!mask[i] || label[i]) {
            continue;
        }
        int top = 0, size = 0;
        label[i] = ++labels;
        stack[top++] = i;
        while (top) {
            int k = stack[--top], x = k % gw, y = k / gw;
            size++;
            int nb[4] = {x > 0 ? k - 1 : -1, x < gw - 1 ? k + 1 : -1, y > 0 ? k - gw : -1, y < gh - 1 ? k + gw : -1};
            for (int j = 0; j < 4; j++) {
                if (nb[j] >= 0 && mask[nb[j]] && !label[nb[j]]) {
                    label[nb[j]] = labels;
                    stack[top++] = nb[j];
                }
            }
        }
        if (size > bestSize) {
            bestSize = size;
            bestLabel = labels;
        }
        if (cx >= 0 && cx < gw && cy >= 0 && cy < gh && label[cy * gw + cx] == labels) {
            centreLabel = labels;
            centreSize = size;
        }
    }
    if (centreSize * 20 >= n) {
        bestLabel = centreLabel;
        bestSize = centreSize;
    }
    if (bestSize * 20 < n) {
        goto done;
    }
    int tl = -1, tr = -1, br = -1, bl = -1;
    for (int i = 0; i < n; i++) {
        if (label[i] != bestLabel) {
            continue;
        }
        int x = i % gw, y = i / gw;
        if (tl < 0 || x + y < tl % gw + tl / gw) tl = i;
        if (br < 0 || x + y > br % gw + br / gw) br = i;
        if (tr < 0 || x - y > tr % gw - tr / gw) tr = i;
        if (bl < 0 || x - y < bl % gw - bl / gw) bl = i;
    }
    int pts[4] = {tl, tr, br, bl};
    for (int j = 0; j < 4; j++) {
        c[2 * j] = (float) ((pts[j] % gw) * step + step / 2);
        c[2 * j + 1] = (float) ((pts[j] / gw) * step + step / 2);
    }
    (*env)->SetFloatArrayRegion(env, corners, 0, 8, c);
    found = JNI_TRUE;
done:
    free(g);
    free(mask);
    free(label);
    free(stack);
    free(im.px);
    return found;
}

static float dist(const float *p, int a, int b) {
    return hypotf(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1]);
}

/*
 * Straightens the quadrilateral top-left, top-right, bottom-right, bottom-left into the whole
 * bitmap (perspective map, bilinear samples). area receives the width and height factors that
 * scale the bitmap to the document's own proportions.
 */
JNIEXPORT jboolean JNICALL
Java_com_transsion_scanningrecharger_opencv_ScanCV_nativeCalcDocArea(JNIEnv *env, jclass cls, jobject bmp, jfloatArray in, jfloatArray area) {
    if (in == NULL || area == NULL || (*env)->GetArrayLength(env, in) < 8 || (*env)->GetArrayLength(env, area) < 2) {
        return JNI_FALSE;
    }
    Img im;
    if (!load(env, bmp, &im)) {
        return JNI_FALSE;
    }
    int w = im.w, h = im.h;
    float p[8];
    (*env)->GetFloatArrayRegion(env, in, 0, 8, p);
    for (int j = 0; j < 4; j++) {
        p[2 * j] = fminf(fmaxf(p[2 * j], 0), w - 1);
        p[2 * j + 1] = fminf(fmaxf(p[2 * j + 1], 0), h - 1);
    }
    float docW = fmaxf(dist(p, 0, 1), dist(p, 3, 2)), docH = fmaxf(dist(p, 0, 3), dist(p, 1, 2));
    double x0 = p[0], y0 = p[1], x1 = p[2], y1 = p[3], x2 = p[4], y2 = p[5], x3 = p[6], y3 = p[7];
    double sx = x0 - x1 + x2 - x3, sy = y0 - y1 + y2 - y3, a, b, d, e, gg = 0, hh = 0;
    if (fabs(sx) < 1e-6 && fabs(sy) < 1e-6) {
        a = x1 - x0, b = x2 - x1, d = y1 - y0, e = y2 - y1;
    } else {
        double dx1 = x1 - x2, dx2 = x3 - x2, dy1 = y1 - y2, dy2 = y3 - y2, den = dx1 * dy2 - dx2 * dy1;
        if (fabs(den) < 1e-9) {
            free(im.px);
            return JNI_FALSE;
        }
        gg = (sx * dy2 - dx2 * sy) / den;
        hh = (dx1 * sy - sx * dy1) / den;
        a = x1 - x0 + gg * x1, b = x3 - x0 + hh * x3, d = y1 - y0 + gg * y1, e = y3 - y0 + hh * y3;
    }
    jint *src = malloc(sizeof(jint) * w * h);
    if (docW < 1 || docH < 1 || src == NULL) {
        free(src);
        free(im.px);
        return JNI_FALSE;
    }
    memcpy(src, im.px, sizeof(jint) * w * h);
    for (int Y = 0; Y < h; Y++) {
        double v = (Y + 0.5) / h;
        for (int X = 0; X < w; X++) {
            double u = (X + 0.5) / w, q = gg * u + hh * v + 1;
            double fx = (a * u + b * v + x0) / q - 0.5, fy = (d * u + e * v + y0) / q - 0.5;
            fx = fx < 0 ? 0 : fx > w - 1 ? w - 1 : fx;
            fy = fy < 0 ? 0 : fy > h - 1 ? h - 1 : fy;
            int ix = (int) fx, iy = (int) fy, jx = ix + 1 < w ? ix + 1 : ix, jy = iy + 1 < h ? iy + 1 : iy;
            double tx = fx - ix, ty = fy - iy;
            jint q00 = src[iy * w + ix], q10 = src[iy * w + jx], q01 = src[jy * w + ix], q11 = src[jy * w + jx];
            int ch[4];
            for (int k = 0; k < 4; k++) {
                int s = 8 * k;
                double top = (((unsigned) q00 >> s) & 0xFF) * (1 - tx) + (((unsigned) q10 >> s) & 0xFF) * tx;
                double bot = (((unsigned) q01 >> s) & 0xFF) * (1 - tx) + (((unsigned) q11 >> s) & 0xFF) * tx;
                ch[k] = clamp255((int) (top * (1 - ty) + bot * ty + 0.5));
            }
            im.px[Y * w + X] = ARGB(ch[3], ch[2], ch[1], ch[0]);
        }
    }
    free(src);
    float out[2] = {docW / w, docH / h};
    (*env)->SetFloatArrayRegion(env, area, 0, 2, out);
    return store(env, bmp, &im);
}
