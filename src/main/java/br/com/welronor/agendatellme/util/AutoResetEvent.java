package br.com.welronor.agendatellme.util;

/**
 * A gate between threads: set() lets one waiter through, then the gate closes again by itself.
 */
public class AutoResetEvent {

    private boolean open;

    public AutoResetEvent(boolean open) {
        this.open = open;
    }

    /**
     * Waits until the gate is set or the timeout (milliseconds) ends, and closes it again.
     */
    public synchronized void waitOne(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        // Loops because wait can return without set().
        while (!open) {
            long left = end - System.currentTimeMillis();
            // A timeout of zero or less returns here at once. Otherwise wait(0) would wait with no
            // limit.
            if (left <= 0) {
                return;
            }
            wait(left);
        }
        open = false;
    }

    public synchronized void set() {
        open = true;
        // One set frees at most one waiter.
        notify();
    }
}
