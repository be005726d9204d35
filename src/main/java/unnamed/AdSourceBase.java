package unnamed;

/** Base of the sources of bidding signals. */
public abstract class AdSourceBase {
}
