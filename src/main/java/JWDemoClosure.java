/*
 * Hides and disposes the given JWDemo when its window is closing, prints an empty line, then exits
 * the JVM with status 0.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JWDemoClosure extends WindowAdapter {
    final JWDemo demo;
    JWDemoClosure (JWDemo demo) {

        super();
        this.demo = demo;
    }
    public void windowClosing(WindowEvent e){
        demo.setVisible(false); 
        demo.dispose();
        System.out.println("");
        System.exit(0);
    }
}
