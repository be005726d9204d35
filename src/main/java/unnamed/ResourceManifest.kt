/*
 * A `Parcelable` tree describing a manifest. The top level holds title, version and timestamp plus
 * one `ManifestBlock`, which carries a count, a header and a list of items. Each class writes its
 * fields in a fixed order, and its `Parcel` constructor reads them back in exactly that order.
 * Reordering, adding or removing a field on one side only misaligns every field after it. Nested
 * objects travel through `writeParcelable` and `readParcelable` with the nested class's loader,
 * and the item list through `writeTypedList`. Because every field is nullable or defaulted, an
 * empty instance can be written and read back.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor gives the `Parcel` constructor something to delegate to, and lets
 * callers fill fields one by one.
 */
class ResourceManifest() : Parcelable {
    var title: String? = null

    var version: String? = null

    var timestamp: Long = 0

    var section: ManifestBlock? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        version = parcel.readString()
        timestamp = parcel.readLong()
        // `readParcelable` reads the class name written by `writeParcelable` and creates the
        // object with that class's `CREATOR`. A null section is written as null and read back as
        // null.
        section = parcel.readParcelable(ManifestBlock::class.java.classLoader)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(version)
        parcel.writeLong(timestamp)
        parcel.writeParcelable(section, flags)
    }

    /**
     * Naming the companion `CREATOR` produces the static `CREATOR` field that the Parcelable
     * framework looks up on the class.
     */
    companion object CREATOR : Parcelable.Creator<ResourceManifest> {
        override fun createFromParcel(parcel: Parcel): ResourceManifest {
            return ResourceManifest(parcel)
        }

        /**
         * Returns an array filled with nulls, as `Parcel` expects when it fills typed arrays.
         */
        override fun newArray(size: Int): Array<ResourceManifest?> {
            return arrayOfNulls(size)
        }
    }

    class ManifestBlock() : Parcelable {
        var title: String? = null

        /**
         * The count is stored separately from `items`, and nothing here keeps it equal to the list
         * size.
         */
        var count: Int = 0

        var header: ManifestHeader? = null

        var items: MutableList<ManifestItem>? = null

        constructor(parcel: Parcel) : this() {
            title = parcel.readString()
            count = parcel.readInt()
            header = parcel.readParcelable(ManifestHeader::class.java.classLoader)
            // Passes `ManifestItem`'s `CREATOR` companion as the creator. A null list is written
            // as a -1 length and read back as null, while an empty list comes back as an empty
            // `ArrayList`.
            items = parcel.createTypedArrayList(ManifestItem)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(count)
            parcel.writeParcelable(header, flags)
            // Must stay in the same position as `createTypedArrayList` in the constructor above.
            parcel.writeTypedList(items)
        }

        companion object CREATOR : Parcelable.Creator<ManifestBlock> {
            override fun createFromParcel(parcel: Parcel): ManifestBlock {
                return ManifestBlock(parcel)
            }

            override fun newArray(size: Int): Array<ManifestBlock?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Five strings, written and read in the same order: title, subtitle, path, hash,
         * signature.
         */
        class ManifestHeader() : Parcelable {
            var title: String? = null

            var subtitle: String? = null

            var path: String? = null

            var hash: String? = null

            var signature: String? = null

            constructor(parcel: Parcel) : this() {
                title = parcel.readString()
                subtitle = parcel.readString()
                path = parcel.readString()
                hash = parcel.readString()
                signature = parcel.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(subtitle)
                parcel.writeString(path)
                parcel.writeString(hash)
                parcel.writeString(signature)
            }

            companion object CREATOR : Parcelable.Creator<ManifestHeader> {
                override fun createFromParcel(parcel: Parcel): ManifestHeader {
                    return ManifestHeader(parcel)
                }

                override fun newArray(size: Int): Array<ManifestHeader?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Seven strings. The first five use the header's order, then `locale` and `size`; `size`
         * is kept as a string.
         */
        class ManifestItem() : Parcelable {
            var title: String? = null

            var subtitle: String? = null

            var path: String? = null

            var hash: String? = null

            var signature: String? = null

            var locale: String? = null

            var size: String? = null

            /**
             * The read order must match `writeToParcel` below, one string per field.
             */
            constructor(parcel: Parcel) : this() {
                title = parcel.readString()
                subtitle = parcel.readString()
                path = parcel.readString()
                hash = parcel.readString()
                signature = parcel.readString()
                locale = parcel.readString()
                size = parcel.readString()
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(subtitle)
                parcel.writeString(path)
                parcel.writeString(hash)
                parcel.writeString(signature)
                parcel.writeString(locale)
                parcel.writeString(size)
            }

            companion object CREATOR : Parcelable.Creator<ManifestItem> {
                override fun createFromParcel(parcel: Parcel): ManifestItem {
                    return ManifestItem(parcel)
                }

                override fun newArray(size: Int): Array<ManifestItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
