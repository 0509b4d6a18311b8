/*
 * Sets up a GLSurfaceView for an OpenGL ES 2 context that redraws continuously, and passes the GL
 * thread's surface and frame events to one RendererCallback. Before the pre-draw, draw and
 * post-draw hooks run in that order, each frame clears the color and depth buffers. Surface
 * destruction arrives instead through the SurfaceHolder callback. The helpers build programs from
 * shader source read out of the assets, make clamped linear textures and draw one texture over the
 * whole view with the shared quad buffer. They issue GL calls, so they need the GL thread with its
 * context current, as inside the callback methods.
 */
package com.transsion.arruler.render;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a GLSurfaceView with OpenGL ES 2 and hands each surface event and frame to its callback.
 * Shaders are read from the assets; textures are drawn as full-view quads.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /**
     * Each method receives this renderer so the callback can call createProgram, createTexture and
     * drawQuad on it. onSurfaceDestroyed comes from the SurfaceHolder callback rather than from
     * GLSurfaceView.Renderer.
     */
    public interface RendererCallback {
        void onSurfaceCreated(GLRenderer renderer);

        void onSurfaceChanged(GLRenderer renderer, int width, int height);

        void onPreDraw(GLRenderer renderer);

        void onDrawFrame(GLRenderer renderer);

        void onPostDraw(GLRenderer renderer);

        void onSurfaceDestroyed(GLRenderer renderer);
    }

    /** Full-view quad as a triangle strip: bottom left, bottom right, top left, top right. */
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};

    private final RendererCallback callback;
    private final AssetManager assets;
    /**
     * Built once from QUAD as a direct native-order buffer; drawQuad rewinds it before each use.
     */
    private final FloatBuffer quad = floats(QUAD);

    public GLRenderer(GLSurfaceView view, RendererCallback callback, AssetManager assets) {
        this.callback = callback;
        this.assets = assets;
        // The client version and config chooser have to be set before setRenderer, which starts
        // the GL thread; preserving the context on pause keeps programs and textures across pause
        // and resume where the device allows it.
        view.setPreserveEGLContextOnPause(true);
        view.setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil; the depth buffer is what the GL_DEPTH_BUFFER_BIT clear in onDrawFrame acts on.
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.setRenderer(this);
        // Continuous mode redraws without requestRender calls, so onDrawFrame and its hooks run
        // repeatedly while the surface exists.
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only destruction is forwarded from here; creation and size changes reach the
                // callback from the GL thread through onSurfaceCreated and onSurfaceChanged.
                callback.onSurfaceDestroyed(GLRenderer.this);
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear color is state of the new context, so it is set here, before the callback
        // builds its resources, and every later glClear fills with opaque black.
        GLES20.glClearColor(0, 0, 0, 1);
        callback.onSurfaceCreated(this);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        callback.onSurfaceChanged(this, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Each frame starts from a cleared buffer, and the three hooks then run in this fixed
        // order.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        callback.onPreDraw(this);
        callback.onDrawFrame(this);
        callback.onPostDraw(this);
    }

    /** Compiles and links the two shader assets into a program. */
    public int createProgram(String vertexAsset, String fragmentAsset) throws IOException {
        int program = GLES20.glCreateProgram();
        // compile throws an IOException with the shader's log when compilation fails, so linking
        // is only tried with two compiled shaders.
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexAsset));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentAsset));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A zero link status means failure: the program is deleted and its log goes into the
        // message naming both assets, so a caller never receives an unlinked program id.
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IOException("link " + vertexAsset + " + " + fragmentAsset + ": " + log);
        }
        return program;
    }

    /**
     * Reads the asset text, compiles it as the given shader type and returns the shader id, or
     * deletes the shader and throws with the compile log when GL_COMPILE_STATUS is zero.
     */
    private int compile(int type, String asset) throws IOException {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, read(asset));
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IOException("compile " + asset + ": " + log);
        }
        return shader;
    }

    private String read(String asset) throws IOException {
        try (InputStream in = assets.open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 at the end of the stream, then decodes
            // the whole file as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** A new texture of the given target, linearly filtered and clamped. */
    public int createTexture(int target) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        // The new texture stays bound to target after this method returns, so the parameters below
        // apply to it and the caller can upload pixels right away.
        GLES20.glBindTexture(target, id[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return id[0];
    }

    /** Draws the texture over the whole view; texCoords gives the corners in QUAD's order. */
    public void drawQuad(int program, int target, int textureId, FloatBuffer texCoords) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // The sampler reads texture unit 0, the unit activated above. Locations are looked up by
        // name on every call, so the program must declare u_Texture, a_Position and a_TexCoord.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        int position = GLES20.glGetAttribLocation(program, "a_Position");
        int texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord");
        // Both buffers are rewound because glVertexAttribPointer reads from the buffer's current
        // position; texCoords needs at least eight floats, one pair per strip vertex.
        quad.position(0);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling both arrays after the draw leaves no attribute array enabled that still points
        // at these buffers for later draws.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * Allocates 4 bytes per float in native byte order, copies the values and rewinds. The buffer
     * is direct, as the GLES20 pointer calls require.
     */
    public static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
