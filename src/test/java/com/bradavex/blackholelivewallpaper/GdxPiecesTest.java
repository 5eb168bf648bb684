/*
 * Unit tests for Ray, Sphere and AsyncExecutor that run without Android. They cover copying and
 * normalising in the constructors, equality agreeing with the hash, and the executor's result,
 * failure and shutdown paths.
 */
package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.a.Ray;
import com.badlogic.gdx.math.a.Sphere;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.a.AsyncExecutor;
import com.badlogic.gdx.utils.a.AsyncResult;

import org.junit.Test;

/** The libGDX pieces under com.badlogic.gdx: ray, sphere and the task executor. */
public class GdxPiecesTest {
    @Test
    public void rayCopiesItsOriginAndNormalisesItsDirection() {
        Vector3 origin = new Vector3(1, 2, 3);
        Vector3 direction = new Vector3(0, 0, 5);
        Ray ray = new Ray(origin, direction);
        assertEquals(new Vector3(0, 0, 1), ray.direction);
        assertEquals(origin, ray.origin);
        assertNotSame(origin, ray.origin);
        // The caller's direction still has z = 5, so the normalising happened on the ray's own
        // copy.
        assertEquals(5, direction.z, 0);
        // (0,0,1) is already unit length, so this ray must equal the first one, which was built
        // from (0,0,5).
        Ray same = new Ray(new Vector3(1, 2, 3), new Vector3(0, 0, 1));
        assertEquals(ray, same);
        assertEquals(ray.hashCode(), same.hashCode());
        assertNotEquals(ray, new Ray(origin, new Vector3(1, 0, 0)));
    }

    @Test
    public void sphereCopiesItsCenterAndStartsAtRadiusTwo() {
        Vector3 center = new Vector3(1, 1, 1);
        Sphere sphere = new Sphere(center);
        assertEquals(2f, sphere.radius, 0);
        assertNotSame(center, sphere.center);
        Sphere same = new Sphere(new Vector3(1, 1, 1));
        assertEquals(sphere, same);
        assertEquals(sphere.hashCode(), same.hashCode());
        // The public radius takes part in equality, so changing it alone separates the two
        // spheres.
        same.radius = 3f;
        assertNotEquals(sphere, same);
    }

    @Test
    public void executorRunsTasksAndRejectsThemOnceDisposed() {
        // With one thread the tasks run one after the other.
        AsyncExecutor executor = new AsyncExecutor(1);
        AsyncResult result = executor.submit(() -> 42);
        // get blocks until the task has run, so isDone is true right after it.
        assertEquals(42, result.get());
        assertTrue(result.isDone());
        AsyncResult failed = executor.submit(() -> {
            throw new IllegalStateException("task failed");
        });
        // The task's own exception comes back as the cause, wrapped only once.
        assertTrue(assertThrows(GdxRuntimeException.class, failed::get).getCause() instanceof IllegalStateException);
        executor.dispose();
        // After dispose the pool is shut down, so submit throws before anything is queued.
        assertThrows(GdxRuntimeException.class, () -> executor.submit(() -> 1));
    }
}
