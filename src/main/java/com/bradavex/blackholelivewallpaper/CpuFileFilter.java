/*
 * Keeps only the directory entries whose whole name is cpu followed by one or more digits: cpu0
 * and cpu12 pass, cpufreq and cpuidle do not.
 */
package com.bradavex.blackholelivewallpaper;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the entries of /sys/devices/system/cpu/ that stand for one CPU each: cpu0, cpu1, ...
 */
final class CpuFileFilter implements FileFilter {

    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public final boolean accept(File file) {
        // matches() must cover the whole name, and "cpu" alone fails because + needs at least one
        // digit.
        return CPU.matcher(file.getName()).matches();
    }

}
