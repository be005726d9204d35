package unnamed

/** The object CacheManagerProvider hands out; it holds no state of its own. */
class CacheManager
