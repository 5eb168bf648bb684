package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.ab;
import com.badlogic.gdx.c_2;
import com.badlogic.gdx.n;

/**
 * Common base type joining the input, lifecycle and preference-change interfaces. It adds nothing
 * of its own.
 */
public abstract class BaseWallpaperListener implements ab,
        c_2,
        n,
        SharedPreferences.OnSharedPreferenceChangeListener {

}
