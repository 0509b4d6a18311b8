package document;

/**
 * A picture kept in memory for one page; invalidate drops it after the page file changed.
 */
public interface PictureCache {
    void invalidate();
}
