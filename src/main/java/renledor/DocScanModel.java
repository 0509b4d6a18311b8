/*
 * Runs a TFLite model that finds the four corners of a document in a bitmap. The constructor maps
 * the model from the app assets and builds an interpreter. It then creates the input image holder
 * and a fixed output buffer from the model's tensor data types. detectCorners resizes the bitmap,
 * runs the interpreter into that buffer, and turns the per-cell scores into pixel coordinates of
 * the original bitmap. The image holder and output buffer are instance state reused by every call,
 * so calls on one instance must not overlap.
 */
package renledor;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.util.Log;

import tensor.ImageProcessor;
import tensor.TensorImage;

import app.log.IoUtils;
import app.log.VerboseLogger;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件扫描模型封装类
 * 负责加载 TFLite 模型，处理图像输入，并将输出转换为可用的坐标信息
 */
public class DocScanModel {

    public int inputWidth = 800;
    public int inputHeight = 600;
    /**
     * Output grid of 25 × 19 = 475 cells with 4 scores each, one per corner, so the output buffer
     * holds 1900 floats with the corner index varying fastest.
     */
    public int gridRows = 25;
    public int gridColumns = 19;

    public final Context context;
    public final Interpreter interpreter;

    // 输入图像、输出缓冲区和输入数据类型
    public TensorImage imageProcessor;
    public TensorBuffer outputBuffer;
    /**
     * Holds the input tensor's data type, not a shape; detectCorners uses it to rebuild the input
     * image holder after each run.
     */
    public DataType outputShape;

    public DocScanModel(Context context, int numThreads) {

        this.context = context;
        this.interpreter = loadInterpreter(numThreads);
        // Must follow loadInterpreter, since both buffers take their data types from the
        // interpreter's tensors.
        initBuffers();

    }

    public final void initBuffers() {

        // 获取输入张量的数据类型
        DataType inputInfo = interpreter.getInputTensor(0).dataType();

        // 初始化输入图像
        imageProcessor = new TensorImage(inputInfo);
        outputShape = inputInfo;

        // 获取输出张量的数据类型并初始化输出缓冲区
        DataType outputInfo = interpreter.getOutputTensor(0).dataType();
        // The shape is fixed from gridRows and gridColumns, not read from the model, so those
        // fields must match the model's output.
        outputBuffer = TensorBuffer.createFixedSize(new int[]{gridRows, gridColumns, 4}, outputInfo);

    }

    /**
     * 对文档图像进行预处理
     *
     * @param bitmap 输入位图
     * @return 预处理后的张量图像
     */
    public final TensorImage preprocess(Bitmap bitmap) {

        // Loads into the shared holder; the resize result, not this holder, is what reaches the
        // model.
        imageProcessor.load(bitmap);

        ImageProcessor processor = new ImageProcessor.Builder()
                .addOperator(new ResizeOp(inputWidth, inputHeight, ResizeOp.ResizeMethod.BILINEAR))
                .build();

        return processor.process(imageProcessor);

    }

    /**
     * 检测文档图像中的四角坐标
     *
     * @param bitmap 输入图像
     * @return 包含四个点坐标的数组（x,y连续存储）
     */
    public float[] detectCorners(Bitmap bitmap) {

        // A null bitmap gives null, which RenleDorHelper treats as a detection failure.
        if (bitmap == null) {
            return null;
        }

        imageProcessor = preprocess(bitmap);

        // The output buffer is rewound so the interpreter writes from position 0 on every call;
        // the Buffer cast keeps the call valid on runtimes where ByteBuffer has no rewind
        // override.
        interpreter.run(imageProcessor.getBuffer(), ((Buffer) outputBuffer.getBuffer()).rewind());

        // Replaces the resized image with an empty holder of the input type, so the next
        // preprocess starts fresh.
        imageProcessor = new TensorImage(outputShape);

        // Passes the original bitmap size, not the model input size, so corners come back in the
        // caller's pixel space.
        return decodeCorners(outputBuffer.getFloatArray(), bitmap.getWidth(), bitmap.getHeight());

    }

    /**
     * 解码模型输出，转换为图像坐标
     *
     * @param logits       模型原始输出
     * @param imageWidth   原始图像宽度
     * @param imageHeight  原始图像高度
     * @return 图像坐标数组
     */
    public final float[] decodeCorners(float[] logits, int imageWidth, int imageHeight) {

        // Eight floats: x then y for each of the four corners, in output channel order.
        float[] result = new float[8];
        float maxLogit = 0;

        // Softmax numerators: subtracting the largest score before exp keeps every exponential at
        // most 1, and the shift cancels when each value is divided by its corner's sum below; the
        // array passed in is overwritten.
        for (float v : logits) {
            maxLogit = Math.max(maxLogit, v);
        }

        for (int i = 0; i < logits.length; i++) {
            logits[i] = (float) Math.exp(logits[i] - maxLogit);
        }

        for (int j = 0; j < 4; j++) {

            float sum = 0;

            float gridX = 0;

            float gridY = 0;

            // Index i belongs to corner i % 4 and cell i / 4, so stepping by 4 from j visits all
            // 475 cells of corner j.
            for (int i = j; i < logits.length; i += 4) {
                sum += logits[i];
            }

            for (int i = j; i < logits.length; i += 4) {
                // Accumulates the expected cell centre in [-1, 1]: column c maps to (2c + 1 - 19)
                // / 19, so column 0 gives -18/19, column 9 gives 0 and column 18 gives 18/19; rows
                // use the same formula with 25.
                gridX = gridX + logits[i] / sum * ((i / 4) % gridColumns * 2 + 1 - gridColumns) / gridColumns;
                gridY = gridY + logits[i] / sum * ((i / 4) / gridColumns * 2 + 1 - gridRows) / gridRows;
            }

            // Maps [-1, 1] to [0, 1] and then to pixels, e.g. an expected x of 0 becomes 0.5 ×
            // imageWidth + 0.5, the image centre.
            gridX = (gridX + 1) / 2;
            gridY = (gridY + 1) / 2;
            result[j * 2] = gridX * imageWidth + 0.5f;
            result[j * 2 + 1] = gridY * imageHeight + 0.5f;

        }

        return result;

    }

    /**
     * 加载并配置 TFLite 解析器
     *
     * @param numThreads 线程数
     * @return 配置好的解析器实例，加载失败返回null
     */
    public final Interpreter loadInterpreter(int numThreads) {

        // XNNPACK is TFLite's optimized CPU kernel set; RenleDorHelper passes four threads.
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(numThreads);
        options.setUseXNNPACK(true);

        AssetFileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        MappedByteBuffer modelBuffer;

        try {
            // Any failure while opening or mapping the asset is logged and yields a null
            // interpreter.
            fileDescriptor = context.getAssets().openFd("frozen_model_v2.tflite");

            fileInputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = fileInputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            // Maps only this asset's byte range inside the package file, from its start offset for
            // its declared length.
            modelBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } catch (Exception e) {
            VerboseLogger.logVerbose2("DocScanModel", Log.getStackTraceString(e));
            return null;
        } finally {
            // Closing the descriptor and stream here is fine, because a mapped buffer stays valid
            // after its channel is closed.
            IoUtils.closeQuietly(fileDescriptor);
            IoUtils.closeQuietly(fileInputStream);
        }

        return new Interpreter(modelBuffer, options);

    }

}
