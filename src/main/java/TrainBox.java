/*
 * Modal dialog that shows a message for one recording step and reports the user's choice through
 * the static status field: OKAY by default, REPEAT after ReDo and CLOSED when the window is
 * closed. The where argument picks the heading and the button text: LAST shows "Check:" with OK,
 * FIRST shows Start, and anything else shows Next. Because the dialog is modal, showing it blocks
 * the caller until it is dismissed, after which status holds the choice.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TrainBox extends Dialog implements ActionListener{

  final static int FIRST=0, MIDDLE=1, LAST=2;
  final static int OKAY=0, CLOSED=1, REPEAT=2;
  /**
   * Shared by all instances and reset to OKAY by each constructor, so it only reflects the latest
   * dialog.
   */
  public static int status = 0;

  static int verbose = 0;

  public TrainBox(Frame f, String msg, int where) {

    super(f, "Info", true);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        if (verbose > 0) System.out.println("Closing TrainBox");
        status = CLOSED;
        setVisible(false);
        dispose();
      } // windowClosing
    }); // addWindowListener

    status = OKAY;
   setBackground(Color.lightGray);
   setLayout(new BorderLayout());
   /* place relative to the parent frame */
   Point p = f.getLocation();
   setLocation(p.x+50, p.y+50);

   this.setFont(new Font("SansSerif", Font.PLAIN, 26));

   if ( where == LAST ) add("North",new Label("Check:"));
   else add("North",new Label("Please say:"));
   add("Center",new Label(msg, Label.CENTER));

   /* button */

   Panel p2 = new Panel();
   p2.setLayout(new GridLayout(1, 2));
   Button b;
   if      ( where == LAST ) b = new Button("OK");
   else if ( where == FIRST ) b = new Button("Start");
   else                                 b = new Button("Next");
   b.addActionListener(this);
   p2.add(b);
   Button b2 = new Button("ReDo");
  b2.addActionListener(this);
   p2.add(b2);
   add("South",    p2);
   pack(); 

  } // constructor

  /**
   * Any button closes the dialog, but only ReDo changes status, so Start, Next and OK leave it at
   * OKAY.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() instanceof Button) {
      String arg = ae.getActionCommand();
      if ((arg.equals("ReDo"))) {
        System.out.println("ReDo");
        status = REPEAT;
      }
    }
   setVisible(false);
   dispose();
 } // actionPerformed

} // TrainBox
