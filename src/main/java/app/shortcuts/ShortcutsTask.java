package app.shortcuts;

/**
 * The shortcuts drawer's name for its TooltipRunnable work: mode 0 registers the drawer as a
 * listener, any other mode shows the tooltips.
 */
public final class ShortcutsTask implements Runnable {
    public final ShortcutsFragment fragment;
    public final int mode;

    public ShortcutsTask(ShortcutsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        new TooltipRunnable(fragment, mode).run();
    }
}
