/*
 * Checks the introduced and removed bounds of VersioningInfo and its "Ver.:" text. The enum here
 * acts as both IVersion and its own VersionCategory.
 */
package com.pelnelio.core.util.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersioningInfoTest {
    /** Versions as a caller's versioning engine would give them. */
    enum Release implements IVersion, VersionCategory {
        V1, V2, V3;

        @Override
        public VersionCategory category() {
            return this;
        }

        @Override
        public String description() {
            return "Release " + name();
        }
    }

    @Test
    void describesVersionRanges() {
        // Two null bounds give back the shared FOREVER instance, which prints as "always".
        VersioningInfo always = VersioningInfo.get(null, null);
        assertSame(VersioningInfo.FOREVER, always);
        assertTrue(always.isAvailableInAllVersions());
        assertEquals("Ver.: always", always.toString());

        // IVersioned is written as a lambda, so its one method returns the range.
        IVersioned element = () -> VersioningInfo.get(Release.V1, Release.V3);
        VersioningInfo range = element.versioningInfo();
        assertFalse(range.isAvailableInAllVersions());
        assertSame(Release.V1, range.versionWhenIntroduced());
        // Bounds are ordered by enum ordinal, so V1 comes before V3.
        assertTrue(range.versionWhenIntroduced().ordinal() < range.versionWhenRemoved().ordinal());
        assertEquals("Ver.: since V1 until V3", range.toString());
        // With a single bound the text is just "since" or just "until".
        assertEquals("Ver.: since V2", VersioningInfo.get(Release.V2, null).toString());
        assertEquals("Ver.: until V3", VersioningInfo.get(null, Release.V3).toString());
    }
}
