/*
 * Window listener that hides and disposes its ResDisplay on closing, without ending the program.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResDisplayClosure extends WindowAdapter {
  final ResDisplay MyFr;

  ResDisplayClosure(ResDisplay TmpFr) {
        super();
        this.MyFr = TmpFr;
    }

    public void windowClosing(WindowEvent e) {
        MyFr.setVisible(false);
        MyFr.dispose();
    }

}
