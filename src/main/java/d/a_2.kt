package d

class a_2(private val c: Int, private val d_4: Int, private val e: Int) : Comparable<a_2> {

    // the three components packed into one comparable int
    private val b: Int = g(c, d_4, e)

    /**
     * Each component must fit in 0..255 so it occupies its own byte; 1.4.10 packs to 65536 + 1024
     * + 10 = 66570.
     */
    private fun g(major: Int, minor: Int, patch: Int): Int {
        require(!(major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch)) {
            "Version components are out of range: $major.$minor.$patch"
        }
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun compareTo(other: a_2): Int {
        // Subtraction cannot overflow because packed values stay within 0..16777215.
        return this.b - other.b
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other as? a_2)?.b == this.b
    }

    override fun hashCode(): Int {
        return this.b
    }

    override fun toString(): String {
        return "$c.$d_4.$e"
    }

    companion object {
        @JvmField
        val f = a_2(1, 4, 10)
    }
}
