package app.ruler.arhit;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.ar.core.Frame;
import com.transsion.arruler.render.GLRenderer;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * Draws the camera image, which the AR session writes into cameraTexture, behind everything else.
 * Only the camera image is drawn: depth visualization and occlusion are not supported.
 */
public class BackgroundRenderer {

    public static class Texture {
        public final int textureId;

        Texture(int textureId) {
            this.textureId = textureId;
        }
    }

    public final Texture cameraTexture;
    private final int program;
    private final int[] viewport = new int[4];
    private FloatBuffer texCoords = GLRenderer.floats(new float[] {0, 1, 1, 1, 0, 0, 1, 0});

    public BackgroundRenderer(GLRenderer renderer) throws IOException {
        cameraTexture = new Texture(renderer.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
        program = renderer.createProgram("shaders/quad.vert", "shaders/camera.frag");
    }

    public void setUseDepthVisualization(GLRenderer renderer, boolean use) {
        if (use) throw new UnsupportedOperationException("depth visualization");
    }

    public void setUseOcclusion(GLRenderer renderer, boolean use) {
        if (use) throw new UnsupportedOperationException("occlusion");
    }

    /**
     * Crops the camera image to the view's aspect, around its center. The image is taken in
     * display orientation: a landscape image on a portrait view is seen turned upright.
     */
    public void updateDisplayGeometry(Frame frame) {
        int[] image = frame.getCamera().getTextureIntrinsics().getImageDimensions();
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        float viewAspect = viewport[3] == 0 ? 1 : (float) viewport[2] / viewport[3];
        boolean turn = (viewAspect < 1) != (image[0] < image[1]);
        float imageAspect = turn ? (float) image[1] / image[0] : (float) image[0] / image[1];
        float u = Math.min(1, viewAspect / imageAspect) / 2, v = Math.min(1, imageAspect / viewAspect) / 2;
        texCoords = GLRenderer.floats(new float[] {.5f - u, .5f + v, .5f + u, .5f + v, .5f - u, .5f - v, .5f + u, .5f - v});
    }

    public void drawBackground(GLRenderer renderer) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        renderer.drawQuad(program, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture.textureId, texCoords);
    }

    public void close() {
        GLES20.glDeleteTextures(1, new int[] {cameraTexture.textureId}, 0);
        GLES20.glDeleteProgram(program);
    }
}
