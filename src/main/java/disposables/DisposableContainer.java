/*
 * Declares adding, removing and deleting disposables, each reporting success as a boolean.
 */
package disposables;

public interface DisposableContainer {

    boolean remove(Disposable d);

    boolean delete(Disposable disposable);

    boolean add(Disposable disposable);
}
