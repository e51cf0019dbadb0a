/**
 * A worker that does a longer task (construct) in its own thread,
 * so that the GUI keeps running.
 */
public abstract class SwingWorker {

    /** the work to be done in the worker thread */
    public abstract Object construct();

    /** start the worker thread */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
            }
        }).start();
    }
}
