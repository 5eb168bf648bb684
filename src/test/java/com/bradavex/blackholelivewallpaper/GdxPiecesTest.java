package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.a.a_2;
import com.badlogic.gdx.math.a.b;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.a.c;

import org.junit.Test;

/** The libGDX pieces of the first commit: ray, sphere and the task executor. */
public class GdxPiecesTest {
    @Test
    public void rayCopiesItsOriginAndNormalisesItsDirection() {
        Vector3 origin = new Vector3(1, 2, 3);
        Vector3 direction = new Vector3(0, 0, 5);
        a_2 ray = new a_2(origin, direction);
        assertEquals(new Vector3(0, 0, 1), ray.b);
        assertEquals(origin, ray.a);
        assertNotSame(origin, ray.a);
        assertEquals(5, direction.z, 0);
        a_2 same = new a_2(new Vector3(1, 2, 3), new Vector3(0, 0, 1));
        assertEquals(ray, same);
        assertEquals(ray.hashCode(), same.hashCode());
        assertNotEquals(ray, new a_2(origin, new Vector3(1, 0, 0)));
    }

    @Test
    public void sphereCopiesItsCenterAndStartsAtRadiusTwo() {
        Vector3 center = new Vector3(1, 1, 1);
        b sphere = new b(center);
        assertEquals(2f, sphere.a, 0);
        assertNotSame(center, sphere.b);
        b same = new b(new Vector3(1, 1, 1));
        assertEquals(sphere, same);
        assertEquals(sphere.hashCode(), same.hashCode());
        same.a = 3f;
        assertNotEquals(sphere, same);
    }

    @Test
    public void executorRunsTasksAndRejectsThemOnceDisposed() {
        com.badlogic.gdx.utils.a.a_2 executor = new com.badlogic.gdx.utils.a.a_2(1);
        c result = executor.a(() -> 42);
        assertEquals(42, result.b());
        assertTrue(result.a());
        c failed = executor.a(() -> {
            throw new IllegalStateException("task failed");
        });
        assertTrue(assertThrows(GdxRuntimeException.class, failed::b).getCause() instanceof IllegalStateException);
        executor.dispose();
        assertThrows(GdxRuntimeException.class, () -> executor.a(() -> 1));
    }
}
