/*
 * Tests the cache's eviction order and the path helpers, including "." for the base itself and
 * ".." steps after normalization.
 */
package com.alderia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class PGUtilTest {

    @Test
    public void cacheDropsTheLeastRecentlyUsedEntry() {
        PGObjectCache<String, Integer> cache = new PGObjectCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // Reading "a" leaves "b" least recently used, so putting "c" past the limit of two evicts
        // "b".
        cache.get("a");
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
    }

    @Test
    public void pathsAreMadeRelativeToTheBase() {
        String cwd = System.getProperty("user.dir");
        assertEquals(".", PGPathUtil.getRelativePath(cwd));
        assertEquals("src" + File.separator + "a.c", PGPathUtil.getRelativeFile(new File(cwd, "src/a.c")).getPath());
        // The target normalizes to /w/lib, a sibling of /w/src, so one ".." step leads there.
        assertEquals(".." + File.separator + "lib", PGPathUtil.getRelativePath("/w/src", "/w/x/../lib"));
    }
}
