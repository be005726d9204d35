package unnamed

/** The object AltTaskProvider hands out; it holds no state of its own. */
class CacheManager
