/*
 * Holds two read-only values as a serializable pair. Equality, hashing and printing all use both
 * values, and a null in either slot counts as hash 0.
 */
package d

import java.io.Serializable

class Pair<out A, out B>(private val first: A, private val second: B) : Serializable {

    /**
     * component1 and getFirst both return the first value, component2 and getSecond the second.
     */
    fun component1(): A = first

    fun component2(): B = second

    override fun toString(): String {
        return "(" + first + ", " + second + ")"
    }

    fun getFirst(): A = first

    fun getSecond(): B = second

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Pair<*, *> && first == other.first && second == other.second
    }

    /**
     * The first hash times 31 plus the second hash. For ("a", 1) that is 97 * 31 + 1 = 3008.
     */
    override fun hashCode(): Int {
        var result = (first?.hashCode() ?: 0)
        result *= 31
        result += (second?.hashCode() ?: 0)
        return result
    }
}
