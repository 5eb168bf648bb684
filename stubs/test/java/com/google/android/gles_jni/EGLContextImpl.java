/*
 * getGL gives null here; the device's context returns its GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context, on the test class path: the real one makes a GLImpl,
 * whose native class init fails off a device.
 */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
