package com.huawei.it.hwa.util;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The file at the path, or null for a blank path.
     */
    public static File getFile(String path) {
        return isEmpty(path) ? null : new File(path);
    }

    /**
     * True for null and for text of blanks only.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
