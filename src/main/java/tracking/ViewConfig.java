package tracking;

/** What a view runs once its render context is ready (ActionRunnable runs its action). */
public interface ViewConfig {
    void execute();
}
