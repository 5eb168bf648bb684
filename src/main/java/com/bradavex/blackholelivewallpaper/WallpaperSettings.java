/*
 * Settings screen built from the wallpaper_settings XML over the same named preferences file that
 * WallpaperService and Daydream open, so values saved here reach the wallpaper's listener. Tapping
 * one of the listed preferences opens a web or store page through an ACTION_VIEW intent; onClick
 * does the same for buttons by view id, and the share button opens a chooser for a text/plain
 * ACTION_SEND. The change listener is registered in onCreate and removed in onDestroy, both on the
 * manager's SharedPreferences.
 */
package com.bradavex.blackholelivewallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

public class WallpaperSettings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,View.OnClickListener, Preference.OnPreferenceClickListener {

    /**
     * Kept so that onDestroy unregisters from the same SharedPreferences that onCreate registered
     * on.
     */
    private PreferenceManager preferenceManager;
    private Preference ratePreference;
    private Preference morePreference;
    private Preference getLw2Preference;
    private Preference getLw3Preference;
    private Preference getLw5Preference;
    private Preference buyPreference;

    @Override
    public void onClick(View v) {
        Intent intent;
        String uri;
        // A view id that matches no branch does nothing.
        if (v.getId() == R.id.blogButton) {
            uri = "http://examplestudio.example";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } else if (v.getId() == R.id.facebookButton) {
            uri = "http://www.facebook.com/pages/ExampleStudio/100000000000000?sk=wall";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } else if (v.getId() == R.id.twitterButton) {
            uri = "http://twitter.com/exampleStudio";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } else if (v.getId() == R.id.shareButton) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // This flag travels inside the intent handed to the chooser and marks the activity it
            // starts to be cleared from the task when the task is reset.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ExampleStudio livewallpaper");
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hi, see this livewallpaper from EXAMPLESTUDIO! https://play.google.com/store/apps/details?id=com.examplestudio.blackholelivewallpaper");
            // createChooser makes the user pick a target each time, under the given title.
            startActivity(Intent.createChooser(sendIntent, "SHARE IT:"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = getPreferenceManager();
        // The name must be set before addPreferencesFromResource, so the inflated preferences read
        // and store their values in this file and not in the default one.
        preferenceManager.setSharedPreferencesName("com.examplestudio.blackholelivewallpaper.settings");
        addPreferencesFromResource(R.xml.wallpaper_settings);
        // The manager's getSharedPreferences now returns the named file set above.
        preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Each key must exist in the XML: findPreference returns null for an unknown key, and the
        // setOnPreferenceClickListener call after it would then throw.
        this.ratePreference = findPreference("Rate_pref");
        ratePreference.setOnPreferenceClickListener(this);

        this.morePreference = findPreference("More_pref");
        morePreference.setOnPreferenceClickListener(this);

        getLw2Preference = findPreference("getLW2_pref");
        getLw2Preference.setOnPreferenceClickListener(this);

        getLw3Preference = findPreference("getLW3_pref");
        getLw3Preference.setOnPreferenceClickListener(this);

        getLw5Preference = findPreference("getLW5_pref");
        getLw5Preference.setOnPreferenceClickListener(this);

        // Looked up through the manager and not the activity; both search the preferences added
        // above.
        this.buyPreference = preferenceManager.findPreference("buy_pref");
        buyPreference.setOnPreferenceClickListener(this);

        // Not kept in a field, since only its click listener is needed.
        findPreference("icon_visit_pref").setOnPreferenceClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the SharedPreferences stops calling back into a
        // finished activity.
        preferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click returns true and is reported as handled, including a key that matches no
        // branch and so starts nothing.
        Intent intent;
        // Keys are matched ignoring case.
        if (preference.getKey().compareToIgnoreCase("icon_visit_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://examplestudio.example"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("More_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:examplestudio.example"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("Rate_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.examplestudio.blackholelivewallpaper"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("buy_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.examplestudio.armageddonklivewallpaper"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("getLW2_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.examplestudio.tdfimages.livewallpaper"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("getLW3_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.examplestudio.livewallpaper.neoline"));
            startActivity(intent);
        } else if (preference.getKey().compareToIgnoreCase("getLW5_pref") == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.examplestudio.livewallpaper.zentaled"));
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

}
