/*
 * Closing handler used by the GlobalParams constructor: hides and disposes that frame, leaving the
 * program running.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResDisplayClosure2 extends WindowAdapter{

  final ResDisplay MyFr;

  ResDisplayClosure2(ResDisplay TmpFr) {
        super();
        this.MyFr = TmpFr;
    }

    public void windowClosing(WindowEvent e) {
      MyFr.setVisible(false);
      MyFr.dispose();
    }
}
