package unnamed;

/** Callback type an AdAdapter's initialize takes. */
public interface AdapterInitCallback {
}
