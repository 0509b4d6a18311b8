package disposables;

/**
 * Runs its action once, on the first dispose.
 */
final class RunnableDisposable extends ReferenceDisposable<Runnable> {
    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public void onDisposed(Runnable value) {
        value.run();
    }
}
