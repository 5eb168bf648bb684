package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * Ray made of origin a and direction b. Both fields are new Vector3 instances made here, not the objects
 * passed in. b is set from direction first, then nor() is applied to it.
 */
public final class a_2 implements Serializable {
    static Vector3 c = new Vector3();
    public final Vector3 b;
    public final Vector3 a;
    public a_2(final Vector3 origin, final Vector3 direction) {
        super();
        this.a = new Vector3();
        this.b = new Vector3();
        this.a.set(origin);
        this.b.set(direction).nor();
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        final a_2 ray = (a_2)o;
        // equals and hashCode both use exactly a and b, so rays that are equal also hash alike.
        return this.b.equals(ray.b) && this.a.equals(ray.a);
    }

    @Override
    public final int hashCode() {
        return (73 + this.b.hashCode()) * 73 + this.a.hashCode();
    }

    @Override
    public final String toString() {
        return "ray [" + this.a + ":" + this.b + "]";
    }
}
