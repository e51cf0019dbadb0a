import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** what a program prints, on the calling thread or the event thread (threads left by earlier tests print on) */
class Capture {
    interface Job {
        void run() throws Exception;
    }

    /**
     * Synchronized so that two captures never swap System.out under each other; the old stream is
     * put back in finally, even when the job throws.
     */
    static synchronized String stdout(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread caller = Thread.currentThread();
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                // Only bytes from the calling thread or the event thread are kept; bytes from any
                // other thread pass through to the old stream.
                if (Thread.currentThread() == caller || EventQueue.isDispatchThread()) out.write(b);
                else old.write(b);
            }
        }, true));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
