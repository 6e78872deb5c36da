package app.campaign;

/**
 * The blended-campaign step run once showing one is allowed; it runs
 * {@link app.startup.StartupTask} of the same id.
 */
public final class ShowCampaignTask implements Runnable {
    public final int kind;

    public ShowCampaignTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        new app.startup.StartupTask(kind).run();
    }
}
