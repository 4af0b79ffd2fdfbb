package overlay;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceProcessor;
import androidx.camera.core.SurfaceRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Copies each camera frame to the outputs with OpenGL ES 2 and draws the overlay's latest
 * drawing on top, all on its own thread.
 */
final class OverlayProcessor implements SurfaceProcessor, SurfaceTexture.OnFrameAvailableListener {

    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String CAMERA_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    private static final String OVERLAY_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final OverlayLayout overlay;
    private final HandlerThread thread = new HandlerThread("CameraOverlay");
    private final Handler handler;
    final Executor executor;

    private final Map<SurfaceOutput, EGLSurface> outputs = new HashMap<>();
    private final FloatBuffer positions = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private final FloatBuffer texCoords = floatBuffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    private final float[] textureMatrix = new float[16];
    private final float[] outputMatrix = new float[16];
    /** Bitmap rows run top down, texture rows bottom up: flips t to 1 - t. */
    private final float[] overlayMatrix = new float[16];

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;
    private int cameraProgram;
    private int overlayProgram;
    private int cameraTexture;
    private int overlayTexture;
    private int uploadedVersion = -1;
    private boolean hasOverlay;
    private SurfaceTexture surfaceTexture;
    private boolean released;

    OverlayProcessor(OverlayLayout overlay) {
        this.overlay = overlay;
        thread.start();
        handler = new Handler(thread.getLooper());
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        Matrix.setIdentityM(overlayMatrix, 0);
        overlayMatrix[5] = -1f;
        overlayMatrix[13] = 1f;
    }

    @Override
    public void onInputSurface(SurfaceRequest request) {
        if (released || !initGl()) {
            request.willNotProvideSurface();
            return;
        }
        final SurfaceTexture texture = new SurfaceTexture(cameraTexture);
        texture.setDefaultBufferSize(request.getResolution().getWidth(), request.getResolution().getHeight());
        texture.setOnFrameAvailableListener(this, handler);
        final Surface surface = new Surface(texture);
        surfaceTexture = texture;
        request.provideSurface(surface, executor, new androidx.core.util.Consumer<SurfaceRequest.Result>() {
            @Override
            public void accept(SurfaceRequest.Result result) {
                texture.setOnFrameAvailableListener(null);
                texture.release();
                surface.release();
                if (surfaceTexture == texture) surfaceTexture = null;
            }
        });
    }

    @Override
    public void onOutputSurface(final SurfaceOutput output) {
        if (released || !initGl()) {
            output.close();
            return;
        }
        Surface surface = output.getSurface(executor, new androidx.core.util.Consumer<SurfaceOutput.Event>() {
            @Override
            public void accept(SurfaceOutput.Event event) {
                EGLSurface eglSurface = outputs.remove(output);
                if (eglSurface != null) EGL14.eglDestroySurface(display, eglSurface);
                output.close();
            }
        });
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        outputs.put(output, eglSurface);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (released || texture != surfaceTexture) return;
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        texture.updateTexImage();
        texture.getTransformMatrix(textureMatrix);
        uploadOverlay();
        for (Map.Entry<SurfaceOutput, EGLSurface> entry : outputs.entrySet()) {
            SurfaceOutput output = entry.getKey();
            EGLSurface eglSurface = entry.getValue();
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GLES20.glViewport(0, 0, output.getSize().getWidth(), output.getSize().getHeight());
            output.updateTransformMatrix(outputMatrix, textureMatrix);
            draw(cameraProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture, outputMatrix);
            if (hasOverlay) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                draw(overlayProgram, GLES20.GL_TEXTURE_2D, overlayTexture, overlayMatrix);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            EGLExt.eglPresentationTimeANDROID(display, eglSurface, texture.getTimestamp());
            EGL14.eglSwapBuffers(display, eglSurface);
        }
    }

    void release() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                released = true;
                for (Map.Entry<SurfaceOutput, EGLSurface> entry : outputs.entrySet()) {
                    EGL14.eglDestroySurface(display, entry.getValue());
                    entry.getKey().close();
                }
                outputs.clear();
                if (display != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                    EGL14.eglDestroySurface(display, pbuffer);
                    EGL14.eglDestroyContext(display, context);
                    EGL14.eglTerminate(display);
                    display = EGL14.EGL_NO_DISPLAY;
                }
                thread.quitSafely();
            }
        });
    }

    /**
     * Sets up EGL and the shaders once; false when there is no usable EGL display.
     */
    private boolean initGl() {
        if (display != EGL14.EGL_NO_DISPLAY) return true;
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY
                || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            return false;
        }
        display = eglDisplay;
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        cameraProgram = createProgram(CAMERA_SHADER);
        overlayProgram = createProgram(OVERLAY_SHADER);
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        overlayTexture = textures[1];
        setupTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        setupTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        return true;
    }

    private void uploadOverlay() {
        overlay.withOverlay(new OverlayLayout.OverlayConsumer() {
            @Override
            public void accept(Bitmap bitmap, int version) {
                if (version == uploadedVersion) return;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                uploadedVersion = version;
                hasOverlay = true;
            }
        });
    }

    private void draw(int program, int target, int texture, float[] matrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static void setupTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static FloatBuffer floatBuffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
