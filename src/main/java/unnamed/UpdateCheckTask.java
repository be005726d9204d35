/*
 * A Runnable that passes its UpdateScheduler to the static UpdateScheduler.checkAndSchedule each
 * time it runs; it keeps no other state.
 */
package unnamed;

/** The scheduler's check, run on its handler and by its alarm. */
final class UpdateCheckTask implements Runnable {
    private final UpdateScheduler scheduler;

    UpdateCheckTask(UpdateScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        UpdateScheduler.checkAndSchedule(scheduler);
    }
}
