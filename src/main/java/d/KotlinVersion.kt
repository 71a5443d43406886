/*
 * Packs a major.minor.patch version into one int, with major in bits 16–23, minor in 8–15 and
 * patch in 0–7. Comparison, equality and hashing all use that int. Each part must lie in 0..255,
 * or construction throws.
 */
package d

class KotlinVersion(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<KotlinVersion> {

    // the three components packed into one comparable int
    private val version: Int = versionOf(major, minor, patch)

    private fun versionOf(major: Int, minor: Int, patch: Int): Int {
        require(!(major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch)) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For 1.4.10 this gives 65536 + 1024 + 10 = 66570.
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: KotlinVersion): Int {
        // Packed values lie in 0..16777215, so this difference cannot overflow.
        return this.version - other.version
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other as? KotlinVersion)?.version == this.version
    }

    override fun hashCode(): Int {
        return this.version
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        @JvmField
        val CURRENT = KotlinVersion(1, 4, 10)
    }
}
