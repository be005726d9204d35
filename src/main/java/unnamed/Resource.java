/*
 * A generic marker interface with no members; R is only a type parameter.
 */
package unnamed;

public interface Resource<R> {

}
