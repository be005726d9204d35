/*
 * Contract pairing a tag with typed array creation, an item count and index lookup.
 */
package unnamed;

interface TaggedArrayAdapter<T> {
    String getTag();
    T newArray(int size);
    int count();
    int indexOf(T item);
}
