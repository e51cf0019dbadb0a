import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** helpers for tests that open windows: wait for them and answer modal dialogs */
class Gui {

    /** wait until cond holds (up to 60 s) */
    static void waitFor(String what, BooleanSupplier cond) {
        // Polls every 20 ms. After 60 s it fails with the given description instead of hanging the
        // test.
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
        // The one-element array carries the result out of the lambda. When several windows match,
        // the last one in getWindows order wins.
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
        // The search runs on its own thread because the call that opens a modal window blocks
        // until the window closes. So answer must be called before that call.
        Thread t = new Thread(() -> {
            T w = find(c);
            SwingUtilities.invokeLater(() -> action.accept(w));
        });
        // Daemon, so a thread still waiting never keeps the JVM from ending.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** the new window of class c that main opens (run on the event thread) */
    static <T extends java.awt.Frame> T started(Class<T> c, Job main) {
        // Frames that already exist are excluded, so a window left by an earlier test is never
        // returned.
        java.util.Set<java.awt.Frame> before = new java.util.HashSet<java.awt.Frame>(java.util.Arrays.asList(java.awt.Frame.getFrames()));
        edt(() -> {
            try {
                main.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Looked up after edt returns, so main must have made the frame by the time it returns.
        for (java.awt.Frame f : java.awt.Frame.getFrames())
            if (c.isInstance(f) && !before.contains(f)) return c.cast(f);
        throw new AssertionError("no " + c.getName() + " window");
    }

    /** the first button with this text inside w */
    static javax.swing.AbstractButton button(Container w, String text) {
        for (javax.swing.AbstractButton b : all(w, javax.swing.AbstractButton.class))
            if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    /** run r on the event thread and wait for it */
    static void edt(Runnable r) {
        // invokeAndWait throws when called on the event thread itself, so r is run directly there.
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

    /** the first component of class c inside w */
    static <T extends Component> T inside(Container w, Class<T> c) {
        // Depth-first. Returns null when nothing matches, whereas button throws instead.
        for (Component x : w.getComponents()) {
            if (c.isInstance(x)) return c.cast(x);
            if (x instanceof Container) {
                T t = inside((Container) x, c);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** all components of class c inside w, in their order */
    static <T extends Component> List<T> all(Container w, Class<T> c) {
        List<T> l = new ArrayList<T>();
        for (Component x : w.getComponents()) {
            if (c.isInstance(x)) l.add(c.cast(x));
            // A match that is also a container is searched too, so its nested matches follow it.
            if (x instanceof Container) l.addAll(all((Container) x, c));
        }
        return l;
    }

    /** answer the next file chooser with these files (approve) */
    static void choose(File... files) {
        answer(JDialog.class, d -> {
            JFileChooser fc = inside(d, JFileChooser.class);
            // At least one file is needed; with none, files[0] throws on the event thread and the
            // chooser stays open.
            if (files.length > 1) fc.setSelectedFiles(files);
            else fc.setSelectedFile(files[0]);
            fc.approveSelection();
        });
    }

    /** answer the next option panes (messages or inputs) one after the other: returns their messages; inputs are typed in */
    static String[] optionPane(String... inputs) {
        // At least one slot, so a call with no inputs still answers one message pane.
        String[] message = new String[Math.max(1, inputs.length)];
        Thread t = new Thread(() -> {
            // Answered dialogs are remembered, so a pane that is still closing is not answered
            // twice.
            List<Window> done = new ArrayList<Window>();
            for (int i = 0; i < message.length; i++) {
                int k = i;
                JDialog[] d = new JDialog[1];
                waitFor("an option pane", () -> {
                    for (Window x : Window.getWindows())
                        if (x instanceof JDialog && x.isShowing() && !done.contains(x) && inside((JDialog) x, JOptionPane.class) != null) d[0] = (JDialog) x;
                    return d[0] != null;
                });
                done.add(d[0]);
                edt(() -> {
                    JOptionPane p = inside(d[0], JOptionPane.class);
                    message[k] = String.valueOf(p.getMessage());
                    // A null input leaves the pane's value alone, which is what message panes
                    // need.
                    if (k < inputs.length && inputs[k] != null) p.setInputValue(inputs[k]);
                    p.setValue(JOptionPane.OK_OPTION);
                });
            }
        });
        t.setDaemon(true);
        t.start();
        // Filled in later by the thread; read it only after the panes have been answered.
        return message;
    }

    interface Job {
        void run() throws Exception;
    }

    /** the exit codes that job asks System.exit for (the exits are refused) */
    @SuppressWarnings("removal")
    static List<Integer> exits(Job job) throws Exception {
        List<Integer> exits = new ArrayList<Integer>();
        // Every permission is granted except exit. Each exit code is recorded and the exit is
        // refused.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkPermission(Permission p, Object context) { }
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            job.run();
        } catch (RuntimeException e) {
            // a refused exit that the program did not catch
            Throwable t = e;
            // The refusal may arrive wrapped, for example by edt. Causes are unwrapped, and
            // anything that is not a refused exit is rethrown.
            while (!(t instanceof SecurityException)) {
                if (t.getCause() == null) throw e;
                t = t.getCause();
            }
        } finally {
            System.setSecurityManager(null);
        }
        return exits;
    }
}
