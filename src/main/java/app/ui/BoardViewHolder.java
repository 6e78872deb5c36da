package app.ui;

/**
 * Supplies the clock a TaskExecutor is built with.
 */
public interface BoardViewHolder {
    Object get();
}
