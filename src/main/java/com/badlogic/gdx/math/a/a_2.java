package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.j;

import java.io.Serializable;

/**
 * Ray made of origin a and direction b. Both fields are new j instances made here, not the objects
 * passed in. b is set from direction first, then a() is applied to it.
 */
public final class a_2 implements Serializable {
    static j c = new j();
    public final j b;
    public final j a;
    public a_2(final j origin, final j direction) {
        super();
        this.a = new j();
        this.b = new j();
        this.a.a(origin);
        this.b.a(direction).a();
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
