/*
 * Describes a sphere by a copied center and a mutable radius, compared and hashed by both.
 */
package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * The center is held in a new Vector3 built from the argument. The radius always starts at 2.0.
 */
public final class Sphere implements Serializable {
    public final Vector3 center;
    public float radius;
    public Sphere(final Vector3 center) {
        this.center = new Vector3(center);
        // The radius ignores any argument. Changing radius, or center in place, after a sphere is
        // stored in a hash-based collection changes its hash and equality.
        this.radius = 2.0f;
    }
    @Override
    public final boolean equals(final Object o) {
        return this == o || (o != null && o.getClass() == this.getClass() && this.radius == ((Sphere)o).radius && this.center.equals(((Sphere)o).center));
    }
    @Override
    public final int hashCode() {
        // The hash mixes the same two fields that equals compares.
        return (71 + this.center.hashCode()) * 71 + Float.floatToRawIntBits(this.radius);
    }
}
