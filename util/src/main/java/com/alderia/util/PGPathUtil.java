package com.alderia.util;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Turns paths into paths relative to a base directory, by default the working directory.
 */
public class PGPathUtil {

    /**
     * Returns path relative to base: "." when both name the same directory, with ".." steps where
     * path lies outside base. Both are made absolute and normalized first.
     */
    public static String getRelativePath(String base, String path) {
        Path from = Paths.get(base).toAbsolutePath().normalize();
        Path to = Paths.get(path).toAbsolutePath().normalize();
        String rel = from.relativize(to).toString();
        return rel.equals("") ? "." : rel;
    }

    /**
     * Returns path relative to the working directory.
     */
    public static String getRelativePath(String path) {
        return getRelativePath(System.getProperty("user.dir"), path);
    }

    /**
     * Returns the file relative to the working directory.
     */
    public static File getRelativeFile(File file) {
        return new File(getRelativePath(file.getPath()));
    }
}
