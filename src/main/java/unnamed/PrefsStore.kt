package unnamed

/** PrefsStore is the one key-value store, PrefsStore2, under the name its Kotlin callers use. */
typealias PrefsStore = PrefsStore2
