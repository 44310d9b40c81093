/*
 * A class loader over the class path is made on this Java, whose system class loader is not a
 * URLClassLoader.
 */
package uk.co.norrotec.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class JarLoaderTest {
    @Test
    void aLoaderIsMadeOverTheClassPath() throws Exception {
        try (JarLoader loader = JarLoader.createWithLibraries(List.of())) {
            assertTrue(loader.getURLs().length > 0);
            assertTrue(loader.getTempDir().isDirectory());
        }
    }
}
