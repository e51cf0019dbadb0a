import static org.junit.Assert.fail;

import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** helpers for tests that open windows: wait for them and answer modal dialogs */
class Gui {

    /** wait until cond holds (up to 60 s) */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** the newest showing window of class c, waiting for it */
    static <T extends Window> T find(Class<T> c) {
        Window[] w = new Window[1];
        waitFor("a " + c.getName(), () -> {
            for (Window x : Window.getWindows())
                if (c.isInstance(x) && x.isShowing()) w[0] = x;
            return w[0] != null;
        });
        return c.cast(w[0]);
    }

    /** in the background: wait for the (modal) window of class c and let action answer it on the event thread */
    static <T extends Window> Thread answer(Class<T> c, Consumer<T> action) {
        Thread t = new Thread(() -> {
            T w = find(c);
            SwingUtilities.invokeLater(() -> action.accept(w));
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** run r on the event thread and wait for it */
    static void edt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
