package com.sysabex.sdk.tools;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LibraryInfoDownloaderTest {

    /**
     * Loading this class fails in its initializer rather than with a missing class, and the search
     * must skip it and go on.
     */
    static class FailsToStart {
        static {
            // The if lets the initializer compile; a static block that can only throw is a compile
            // error.
            if (true) {
                throw new IllegalStateException("no backend");
            }
        }
    }

    @Test
    public void theAppsClassesAreTriedOneByOneUntilOneFindsTheFile() throws Exception {
        // The method is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method open = LibraryInfoDownloader.class.getDeclaredMethod("openFileByClassLoader", String.class, List.class);
        open.setAccessible(true);
        String self = LibraryInfoDownloaderTest.class.getName();

        List<String> classes = new LinkedList<>(Arrays.asList("com.example.Missing", FailsToStart.class.getName(), self));
        try (InputStream stream = (InputStream) open.invoke(null, "robolectric.properties", classes)) {
            assertNotNull(stream);
        }

        // Every tried name is removed from the list, so it must be mutable; when none finds the
        // file the result is null and the list ends empty.
        List<String> many = new LinkedList<>(Collections.nCopies(50000, self));
        assertNull(open.invoke(null, "Sysabex.xml", many));
        assertTrue(many.isEmpty());
    }
}
