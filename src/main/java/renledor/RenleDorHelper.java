/*
 * Public entry point for document scanning: it finds a page's four corners, crops and straightens
 * the page, and applies colour filters. detectContours gets rough corners from the shared
 * DocScanModel and then hands them to ScanCvHelper; cropDocument flattens the corners, asks
 * ScanCvHelper for the page area and scales the result. Each operation works on a mutable
 * ARGB_8888 copy of the input and either returns or recycles that copy, so the caller's bitmap is
 * never recycled here.
 */
package renledor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.opencv.ScanCvHelper;

import app.log.BitmapUtil;

/**
 * 文档扫描辅助类，真正的对外api
 * 基于深度学习模型的文档扫描处理，提供文档轮廓检测、透视矫正、滤镜处理等功能
 */
public class RenleDorHelper {

    /* ---------- 字段 ---------- */

    public DocScanModel docScanModel;
    public static volatile RenleDorHelper instance;

    /* ---------- 单例 ---------- */

    public static RenleDorHelper getInstance() {

        if (instance == null) {

            synchronized (RenleDorHelper.class) {

                if (instance == null) {
                    // Built with the application context, so the helper and its model can outlive
                    // any one screen.
                    instance = new RenleDorHelper(BaseApplication.getAppContext());
                }

            }

        }

        return instance;

    }

    public RenleDorHelper(Context context) {
        // The interpreter is loaded right away, so the first getInstance call pays the model
        // loading cost.
        docScanModel = new DocScanModel(context, 4);
    }

    /* ---------- 核心处理 ---------- */

    /**
     * 检测文档轮廓
     *
     * @param bitmap 输入文档图片
     * @return 文档轮廓四点坐标数组，格式为[[x1,y1],[x2,y2],[x3,y3],[x4,y4]]；检测失败返回null
     */
    public float[][] detectContours(Bitmap bitmap) {

        // A mutable copy goes to the model and to ScanCvHelper; it is recycled on every path
        // below.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        float[] corners = docScanModel.detectCorners(bitmap);

        // Anything but eight values, an x and y per corner, counts as failure.
        if (corners == null || corners.length != 8) {
            Log.e("RenleDorHelper", "detect contours fail!");

            if (bitmap != null) {
                bitmap.recycle();
            }

            return null;
        }

        // The returned points are read from this same array after the call, so whatever
        // ScanCvHelper leaves in it is what the caller gets.
        if (!ScanCvHelper.detectContours(bitmap, corners)) {

            Log.e("RenleDorHelper", "detect contours fail!");

            if (bitmap != null) {
                bitmap.recycle();
            }

            return null;
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        // Regroups flat x0,y0,…,x3,y3 into four [x, y] pairs, e.g. corners[4] and corners[5]
        // become contours[2].
        float[][] contours = new float[4][2];

        for (int i = 0; i < contours.length; i++) {
            contours[i][0] = corners[2 * i];
            contours[i][1] = corners[2 * i + 1];
        }

        return contours;

    }

    /**
     * 对图像应用指定滤镜效果
     *
     * @param bitmap     输入图像
     * @param filterMode 滤镜类型："binary"二值化、"color"彩色增强、"gray"灰度，"photo"返回原图，其他值返回null
     * @return 滤镜处理后的图像，处理失败返回null
     */
    public Bitmap applyFilter(Bitmap bitmap, String filterMode) {

        if (bitmap == null) {
            Log.e("RenleDorHelper", "filter image null!");
            return null;
        }

        // photo returns the input object itself, so the result may be the same bitmap the caller
        // passed in.
        if (filterMode.equals("photo")) {
            return bitmap;
        }

        // Filters run on a mutable copy, leaving the input untouched.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (bitmap == null) {
            return null;
        }

        boolean result = false;

        switch (filterMode) {

            case "binary":
                result = ScanCvHelper.makeBitmapBlackWhite(bitmap);
                break;
            case "color":
                result = ScanCvHelper.makeBitmapColorful(bitmap);
                break;
            case "gray":
                result = ScanCvHelper.makeBitmapGray(bitmap);
                break;
            // An unknown mode leaves result false, so the copy is recycled and null returned.
            default:
                Log.e("RenleDorHelper", "filter image invalid filter mode.");

        }

        // On success the caller owns the returned copy and must recycle it.
        if (!result) {
            bitmap.recycle();
            return null;
        }

        return bitmap;

    }

    /**
     * 根据文档轮廓裁剪图像并进行透视校正
     *
     * @param bitmap   原始图像
     * @param contours 文档轮廓四点坐标，格式为[[x1,y1],[x2,y2],[x3,y3],[x4,y4]]
     * @return 裁剪校正后的图像，失败返回null
     */
    public Bitmap cropDocument(Bitmap bitmap, float[][] contours) {
        // Needs exactly four points, each an [x, y] pair.
        if (bitmap == null || contours == null || contours.length != 4 || contours[0].length != 2) {
            Log.e("RenleDorHelper", "get Doc Area fail!");
            return null;
        }

        // 将二维数组展开为一维数组（ScanCvHelper.calcDocArea要求的格式）
        float[] points = new float[8];
        for (int i = 0; i < 8; i++) {
            // Index i maps to point i / 2 and coordinate i % 2, e.g. i = 5 reads contours[2][1].
            points[i] = contours[i / 2][i % 2];
        }

        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float[] position = new float[2];
        // position receives two values that resizeBitmap then uses as width and height scale
        // factors.
        if (bitmap == null || !ScanCvHelper.calcDocArea(bitmap, points, position)) {
            Log.e("RenleDorHelper", "get doc area fail!");
            if (bitmap != null) {
                bitmap.recycle();
            }
            return null;
        }

        Bitmap resizedBitmap = resizeBitmap(bitmap, position);
        // Only the working copy is recycled; the caller receives the scaled bitmap.
        bitmap.recycle();
        return resizedBitmap;
    }

    /* ---------- 工具 ---------- */

    /**
     * 根据宽高缩放比例调整图像大小
     *
     * @param sourceBitmap 原始图像
     * @param scaleFactors 宽高缩放比例数组，[0]为宽度缩放因子，[1]为高度缩放因子
     * @return 缩放后的图像
     */
    private Bitmap resizeBitmap(Bitmap sourceBitmap, float[] scaleFactors) {
        // 创建缩放矩阵
        Matrix matrix = new Matrix();
        // Scales the whole bitmap from the origin, e.g. factors 0.5 and 0.5 turn 2000×1000 into
        // 1000×500, with filtering off.
        matrix.postScale(scaleFactors[0], scaleFactors[1]);

        // 应用矩阵生成缩放后的位图
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap resizedBitmap = BitmapUtil.createBitmap(sourceBitmap, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

}
