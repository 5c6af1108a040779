/*
 * Stand-in for the GPU of the 3D view where the device has none (the JVM under Robolectric, this
 * host): libGDX's Android graphics without a GL surface. A plain render thread takes the place of
 * GLSurfaceView's GL thread and calls the graphics' renderer callbacks (surface changed, draw frame)
 * with a mock GL, so the app's own libGDX listener is created, resized and rendered, and the
 * fragment's pause, resume and destroy reach it, as on a device. The mock GL (MockGl) does nothing
 * and answers zeros, fresh handles and "complete". It sits in libGDX's package because the
 * fragment's and the graphics' members it sets are package-private there.
 */
package com.badlogic.gdx.backends.android;

import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class NoGpuGraphics extends AndroidGraphics {

    /** Frames a second the render thread draws. */
    private static final int FPS = 30;

    private final GL20 mockGl = MockGl.create(GL20.class);
    private final GL10 mockGl10 = MockGl.create(GL10.class);
    private volatile boolean continuous = true;
    private Thread renderThread;
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();

    public NoGpuGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config) {
        super(application, config,
            config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
    }

    /**
     * What {@link AndroidFragmentApplication#initializeForView} does, with this graphics: sets the
     * fragment's backend up, makes it the current libGDX application and returns its view. Audio
     * is off (no device here).
     */
    public static View initializeForView(AndroidFragmentApplication fragment, ApplicationListener listener,
        AndroidApplicationConfiguration config) {
        try {
            // The desktop natives on the class path (buffers and matrices use them).
            GdxNativesLoader.load();
        } catch (Throwable t) {
            System.err.println("NoGpuGraphics: libGDX natives not loaded: " + t);
        }
        config.disableAudio = true;
        fragment.setApplicationLogger(new AndroidApplicationLogger());
        fragment.graphics = new NoGpuGraphics(fragment, config);
        fragment.input = fragment.createInput(fragment, fragment.getActivity(), fragment.graphics.view, config);
        fragment.audio = fragment.createAudio(fragment.getActivity(), config);
        fragment.files = fragment.createFiles();
        fragment.net = new AndroidNet(fragment, config);
        fragment.listener = listener;
        fragment.handler = new android.os.Handler();
        fragment.clipboard = new AndroidClipboard(fragment.getActivity());
        Gdx.app = fragment;
        Gdx.input = fragment.getInput();
        Gdx.audio = fragment.getAudio();
        Gdx.files = fragment.getFiles();
        Gdx.graphics = fragment.getGraphics();
        Gdx.net = fragment.getNet();
        return fragment.graphics.getView();
    }

    /**
     * A surface view that gets no renderer: no GL thread is started. The events queued for the GL
     * thread (the graphics' pause queues one) go to the render thread, which runs them before its
     * next frame.
     */
    @Override
    protected GLSurfaceView20 createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
        return new GLSurfaceView20(application.getContext(), resolutionStrategy) {
            @Override
            public void queueEvent(Runnable event) {
                events.add(event);
            }
        };
    }

    @Override
    protected void preserveEGLContextOnPause() {
    }

    @Override
    public GL20 getGL20() {
        return mockGl;
    }

    @Override
    public boolean isContinuousRendering() {
        return continuous;
    }

    /** The render thread draws at its own pace; the mode is only kept. */
    @Override
    public void setContinuousRendering(boolean isContinuous) {
        continuous = isContinuous;
    }

    @Override
    public void requestRendering() {
    }

    @Override
    public void onPauseGLSurfaceView() {
    }

    /** The surface is "created" on the first resume: the render thread starts. */
    @Override
    public void onResumeGLSurfaceView() {
        if (renderThread == null) {
            renderThread = new Thread(this::renderLoop, "NoGpuGraphics");
            renderThread.setDaemon(true);
            renderThread.start();
        }
    }

    private void renderLoop() {
        gl20 = mockGl;
        Gdx.gl = mockGl;
        Gdx.gl20 = mockGl;
        glVersion = new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0 (mock)", "none", "none");
        // A device creates the surface once its view is in a window; a screen made again resumes before that.
        for (int i = 0; i < 500 && view.getRootWindowInsets() == null; i++) {
            synchronized (synch) {
                if (pause || destroy) break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        android.util.DisplayMetrics metrics = app.getContext().getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        boolean reported = false;
        try {
            // Creates the listener, then gives it the size.
            onSurfaceChanged(mockGl10, w, h);
        } catch (Throwable t) {
            reported = report(t, false);
        }
        while (true) {
            boolean pausing;
            boolean destroying;
            synchronized (synch) {
                pausing = pause;
                destroying = destroy;
            }
            try {
                for (Runnable event; (event = events.poll()) != null; ) {
                    event.run();
                }
                onDrawFrame(mockGl10);
            } catch (Throwable t) {
                reported = report(t, reported);
                // A listener that fails while pausing or being disposed still lets the fragment's
                // pause or destroy, which wait for this frame, go on.
                synchronized (synch) {
                    if (pausing) pause = false;
                    if (destroying) destroy = false;
                    synch.notifyAll();
                }
            }
            if (destroying) {
                return;
            }
            try {
                Thread.sleep(1000 / FPS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The first error of the listener is logged; the next ones are not, the loop goes on. */
    private static boolean report(Throwable t, boolean reported) {
        if (!reported) {
            System.err.println("NoGpuGraphics: the libGDX listener failed (later failures are not logged):");
            t.printStackTrace();
        }
        return true;
    }

    /** The mock GL: every call does nothing and answers a default. */
    static final class MockGl implements InvocationHandler {
        private final AtomicInteger handles = new AtomicInteger();

        @SuppressWarnings("unchecked")
        static <T> T create(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new MockGl());
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            switch (name) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "MockGl";
                default: break;
            }
            Class<?> type = method.getReturnType();
            // Handles are fresh numbers, so the objects that hold them tell them apart.
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                int handle = handles.incrementAndGet();
                if (args != null && args.length == 1 && args[0] instanceof IntBuffer && type == void.class) {
                    IntBuffer out = (IntBuffer) args[0];
                    while (out.hasRemaining()) out.put(handles.incrementAndGet());
                    return null;
                }
                if (type == int.class) return handle;
            }
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            // Queries of a status (compile, link) succeed; other integer queries answer 1.
            if (name.startsWith("glGet") && args != null) {
                for (Object arg : args) {
                    if (arg instanceof IntBuffer) {
                        IntBuffer out = (IntBuffer) arg;
                        if (out.hasRemaining()) out.put(out.position(), 1);
                    } else if (arg instanceof FloatBuffer) {
                        FloatBuffer out = (FloatBuffer) arg;
                        if (out.hasRemaining()) out.put(out.position(), 1f);
                    }
                }
            }
            if (type == String.class) return "";
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == short.class) return (short) 0;
            if (type == byte.class) return (byte) 0;
            if (type == char.class) return (char) 0;
            if (Buffer.class.isAssignableFrom(type)) return null;
            return null;
        }
    }
}
