package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

/**
 * The center is held in a new Vector3 built from the argument. The float a always starts at 2.0.
 */
public final class b implements Serializable {
    public final Vector3 b;
    public float a;
    public b(final Vector3 center) {
        super();
        this.b = new Vector3(center);
        this.a = 2.0f;
    }
    @Override
    public final boolean equals(final Object o) {
        return this == o || (o != null && o.getClass() == this.getClass() && this.a == ((b)o).a && this.b.equals(((b)o).b));
    }
    @Override
    public final int hashCode() {
        // The hash mixes the same two fields that equals compares.
        return (71 + this.b.hashCode()) * 71 + Float.floatToRawIntBits(this.a);
    }
}
