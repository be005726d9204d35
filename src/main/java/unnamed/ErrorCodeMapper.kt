/*
 * A stateless mapper with one shared instance. The boolean decides both the form of the code and
 * the flag: mapCode(true, 3) yields ("3", 1), and mapCode(false, 3) yields (3, 0).
 */
package unnamed

/** Sorts an ad SDK error by when it came: before the ad loaded it is a load error, after it a show error. */
class ErrorCodeMapper private constructor() {

    /** Returns (message, 1) for a show error of a loaded ad, else (code, 0) for a load error. */
    fun mapCode(loaded: Boolean, code: Int): Pair<Any, Int> =
        if (loaded) Pair(code.toString(), 1) else Pair(code, 0)

    companion object {
        // The private constructor makes this the only instance.
        val instance = ErrorCodeMapper()
    }
}
