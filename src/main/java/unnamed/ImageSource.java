package unnamed;

/** The source an {@link ImageLoadDispatcher} loads from. */
public interface ImageSource {
}
