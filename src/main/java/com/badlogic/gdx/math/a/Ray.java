/*
 * Holds a ray as an origin and a unit-length direction, with value equality over both vectors. The
 * constructor copies the argument values into its own final vectors, so later changes to the
 * caller's vectors never move the ray. The public vectors can still be changed in place, which
 * also changes equals and hashCode.
 */
package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * Ray made of an origin and a direction. Both fields are new Vector3 instances made here, not the
 * objects passed in. direction is set from the argument first, then nor() is applied to it.
 */
public final class Ray implements Serializable {
    static Vector3 tmp = new Vector3();
    public final Vector3 direction;
    public final Vector3 origin;
    public Ray(final Vector3 origin, final Vector3 direction) {
        this.origin = new Vector3();
        this.direction = new Vector3();
        this.origin.set(origin);
        // Normalising runs on the ray's own copy, so the argument is left alone: (0,0,5) becomes
        // (0,0,1) here while the caller's vector keeps z = 5. libGDX's nor leaves a zero-length
        // vector unchanged.
        this.direction.set(direction).nor();
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        final Ray ray = (Ray)o;
        // equals and hashCode both use exactly origin and direction, so rays that are equal also hash alike.
        return this.direction.equals(ray.direction) && this.origin.equals(ray.origin);
    }

    @Override
    public final int hashCode() {
        // Example: the direction hash d and origin hash o combine as (73 + d) * 73 + o, so
        // swapping origin and direction gives a different hash.
        return (73 + this.direction.hashCode()) * 73 + this.origin.hashCode();
    }

    @Override
    public final String toString() {
        return "ray [" + this.origin + ":" + this.direction + "]";
    }
}
