/*
 * Drawing code paints measures onto getCanvas, upload copies the bitmap into a GL texture, and
 * draw blends that texture over the frame as one quad through the shared GLRenderer. The prepared
 * flag joins two halves that can arrive in either order: allocate and initRenderer each set it
 * only when the other half already exists, and close or recycleBitmap clear it. draw does nothing
 * until both halves exist, while upload and draw need the GL context current.
 */
package app.ruler.arhit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.transsion.arruler.render.GLRenderer;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * A view-sized bitmap that measures and aim arrows are painted on, uploaded as a texture and drawn
 * over the camera image. prepared is true once both the bitmap (allocate) and the GL objects
 * (initRenderer) exist.
 */
public class OverlayCanvas {
    public boolean prepared;
    private Bitmap bitmap;
    private Canvas canvas;
    private GLRenderer renderer;
    private int textureId;
    private int program;
    /**
     * Fixed full-texture coordinates, the same set BackgroundRenderer starts from; the overlay is
     * never cropped.
     */
    private final FloatBuffer texCoords = GLRenderer.floats(new float[] {0, 1, 1, 1, 0, 0, 1, 0});

    public boolean isPrepared() {
        return prepared;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void initRenderer(GLRenderer renderer) throws IOException {
        this.renderer = renderer;
        textureId = renderer.createTexture(GLES20.GL_TEXTURE_2D);
        program = renderer.createProgram("shaders/quad.vert", "shaders/overlay.frag");
        prepared = bitmap != null;
    }

    public void allocate(int width, int height) {
        // The previous bitmap is freed first, which also clears prepared and drops the old canvas
        // before the new size replaces it.
        recycleBitmap();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        prepared = renderer != null;
    }

    public void clear() {
        // bitmap is null before allocate and after recycleBitmap, so this needs allocate to have
        // run.
        bitmap.eraseColor(Color.TRANSPARENT);
    }

    public void upload() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The whole texture is specified again from the bitmap on each call, so it always takes
        // the bitmap's current size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void draw() {
        if (!prepared) return;
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor ONE matches the premultiplied colours GLUtils uploads from a bitmap; fully
        // transparent pixels leave the camera image as it was.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.drawQuad(program, GLES20.GL_TEXTURE_2D, textureId, texCoords);
        // Blending is switched off again so the state does not carry into later draws.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void close() {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        GLES20.glDeleteProgram(program);
        // With the renderer dropped, a later allocate leaves prepared false until initRenderer
        // runs again.
        renderer = null;
        prepared = false;
    }

    public void recycleBitmap() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        canvas = null;
        prepared = false;
    }
}
