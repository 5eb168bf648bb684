/*
 * Every GL20 and GL10 call goes to one handler, which tracks the active unit, bound textures and
 * sampler only to label draws.
 */
package com.bradavex.blackholelivewallpaper;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 2.0, which the JVM lacks: one object that is both GL20 and
 * GL10. Shaders compile and link, glGetIntegerv gives 16, glGen and glCreate give fresh ids,
 * strings say "OpenGL ES 2.0", everything else answers a default. It notes each draw call with
 * the texture that the sampler uniform (the only glUniform1i) points at.
 */
public final class StandInGl {
    public final Object gl;
    public final List<String> draws = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger ids = new AtomicInteger();
    private final int[] textures = new int[32];
    private volatile int unit;
    private volatile int sampler;

    public StandInGl() {
        gl = Proxy.newProxyInstance(StandInGl.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                    } else if (name.equals("glGetIntegerv")) {
                        ((IntBuffer) args[1]).put(0, 16);
                    } else if (name.equals("glActiveTexture")) {
                        unit = (int) args[0] - GL20.GL_TEXTURE0;
                    } else if (name.equals("glBindTexture")) {
                        textures[unit] = (int) args[1];
                    } else if (name.equals("glUniform1i")) {
                        sampler = (int) args[1];
                    } else if (name.startsWith("glDraw")) {
                        draws.add(name + " of " + args[1] + " with texture " + textures[sampler]);
                    }
                    if (type == int.class) {
                        // Ids start at 1 and are shared by all kinds of object, unlike GL, where
                        // each kind has its own names.
                        return name.startsWith("glGen") || name.startsWith("glCreate") ? ids.incrementAndGet() : 0;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    return type == String.class ? "OpenGL ES 2.0" : null;
                });
    }
}
