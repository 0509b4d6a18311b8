package utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmaps kept for reuse as decode targets, so each camera frame need not allocate a new one.
 */
public class BitmapPool {
    private static final int MAX_SIZE = 4;
    private static final BitmapPool INSTANCE = new BitmapPool();
    private final List<Bitmap> pool = new ArrayList<>();

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    /**
     * Takes out a mutable bitmap of at least width x height pixels that can hold sampleSize-sampled
     * decodes, or null when none is kept.
     */
    public synchronized Bitmap obtain(int width, int height, int sampleSize) {
        int w = width / Math.max(1, sampleSize);
        int h = height / Math.max(1, sampleSize);
        for (int i = 0; i < pool.size(); i++) {
            Bitmap bitmap = pool.get(i);
            if (!bitmap.isRecycled() && bitmap.isMutable() && bitmap.getAllocationByteCount() >= w * h * 4) {
                return pool.remove(i);
            }
        }
        return null;
    }

    public synchronized void put(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && pool.size() < MAX_SIZE && !pool.contains(bitmap)) {
            pool.add(bitmap);
        }
    }

    public synchronized void clear() {
        pool.clear();
    }
}
