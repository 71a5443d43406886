/*
 * Checks that KotlinVersion packs, orders, prints and range-checks its three components, and that
 * Pair compares, hashes and prints both of its values.
 */
package d

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionAndPairTest {
    @Test
    fun versionPacksComparesAndPrints() {
        val version = KotlinVersion(1, 4, 10)
        assertEquals("1.4.10", KotlinVersion.CURRENT.toString())
        assertEquals(KotlinVersion.CURRENT, version)
        // Packed as major shl 16 + minor shl 8 + patch: 65536 + 1024 + 10 = 66570.
        assertEquals(66570, version.hashCode())
        // The last comparison shows that major outweighs any minor or patch, up to 255.
        assertTrue(KotlinVersion(1, 4, 9) < version && version < KotlinVersion(1, 5, 0) && KotlinVersion(0, 255, 255) < KotlinVersion(1, 0, 0))
        assertNotEquals(KotlinVersion(1, 4, 11), version)
    }

    @Test
    fun versionComponentsOutside0To255AreRejected() {
        KotlinVersion(255, 255, 255)
        // Each component is checked on its own, so one value out of 0..255 is enough to throw.
        for ((major, minor, patch) in listOf(Triple(256, 0, 0), Triple(0, -1, 0), Triple(0, 0, 256))) {
            assertThrows(IllegalArgumentException::class.java) { KotlinVersion(major, minor, patch) }
        }
    }

    @Test
    fun pairComparesHashesAndPrintsBothValues() {
        val pair = Pair("a", 1)
        assertEquals(Pair("a", 1), pair)
        assertNotEquals(Pair("a", 2), pair)
        assertNotEquals(Pair("b", 1), pair)
        // "a".hashCode() is 97, so 3008 is expected, as Pair.hashCode computes it.
        assertEquals("a".hashCode() * 31 + 1, pair.hashCode())
        assertEquals("(a, 1)", pair.toString())
    }
}
