import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** what a program prints */
class Capture {
    interface Job {
        void run() throws Exception;
    }

    static synchronized String stdout(Job job) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            job.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
