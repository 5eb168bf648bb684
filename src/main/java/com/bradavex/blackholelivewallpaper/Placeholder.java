/*
 * Final class holding no state, with only an empty public constructor.
 */
package com.bradavex.blackholelivewallpaper;

public final class Placeholder {

    public Placeholder() {

    }
}
