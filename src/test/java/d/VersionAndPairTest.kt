package d

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionAndPairTest {
    @Test
    fun versionPacksComparesAndPrints() {
        val version = a_2(1, 4, 10)
        assertEquals("1.4.10", a_2.f.toString())
        assertEquals(a_2.f, version)
        assertEquals(66570, version.hashCode())
        assertTrue(a_2(1, 4, 9) < version && version < a_2(1, 5, 0) && a_2(0, 255, 255) < a_2(1, 0, 0))
        assertNotEquals(a_2(1, 4, 11), version)
    }

    @Test
    fun versionComponentsOutside0To255AreRejected() {
        a_2(255, 255, 255)
        for ((major, minor, patch) in listOf(Triple(256, 0, 0), Triple(0, -1, 0), Triple(0, 0, 256))) {
            assertThrows(IllegalArgumentException::class.java) { a_2(major, minor, patch) }
        }
    }

    @Test
    fun pairComparesHashesAndPrintsBothValues() {
        val pair = b_2("a", 1)
        assertEquals(b_2("a", 1), pair)
        assertNotEquals(b_2("a", 2), pair)
        assertNotEquals(b_2("b", 1), pair)
        assertEquals("a".hashCode() * 31 + 1, pair.hashCode())
        assertEquals("(a, 1)", pair.toString())
    }
}
