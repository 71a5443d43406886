package d

import java.io.Serializable

class b_2<out A, out B>(private val b: A, private val c: B) : Serializable {

    /**
     * c and a both return the first value, d and b the second.
     */
    fun c(): A = b

    fun d(): B = c

    override fun toString(): String {
        return "(" + b + ", " + c + ")"
    }

    fun a(): A = b

    fun b(): B = c

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is b_2<*, *> && b == other.b && c == other.c
    }

    override fun hashCode(): Int {
        // Null components hash as 0, combined as first*31 + second.
        var result = (b?.hashCode() ?: 0)
        result *= 31
        result += (c?.hashCode() ?: 0)
        return result
    }
}
