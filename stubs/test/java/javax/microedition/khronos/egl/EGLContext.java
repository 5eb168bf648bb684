/*
 * Every caller shares one proxy EGL, and only eglChooseConfig succeeds, reporting one config.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL, on the test class path. Robolectric never instruments javax.*,
 * so android-all's own class dies in EGLImpl's native class init. This EGL finds one config and
 * answers false, 0 or null to the rest, so GLSurfaceView's GL thread ends at "eglInitialize
 * failed" and the tests play the GL thread themselves.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                if (method.getReturnType() == boolean.class) {
                    return false;
                }
                return method.getReturnType() == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
