/*
 * Shows a message in a modal dialog with a read-only text area sized to the text and an OK button
 * below it. Both OK and the window's close box hide and dispose the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * modal box that shows a (multi line) message, closed by OK
 */
class InfoBox extends Dialog implements ActionListener {

  public InfoBox(Frame f, String msg) {
    this(f, msg, 0, 0, false);
  }

  public InfoBox(Frame f, String msg, int w, int h) {
    this(f, msg, w, h, false);
  }

  /** @param scroll true: the text can be scrolled (long messages) */
  public InfoBox(Frame f, String msg, int w, int h, boolean scroll) {
    super(f, "Info", true);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        setVisible(false);
        dispose();
      }
    });

    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point p = f.getLocation();
    // Placed 50 pixels to the right of and below the owner frame's top-left corner.
    setLocation(p.x+50, p.y+50);

    // The area gets one row per message line and is as wide as the longest line, but at least 10
    // columns; "ab\ncdefghijklm" gives 2 rows of 11 columns.
    String[] lines = msg.split("\n");
    int cols = 10;
    for (int i=0; i<lines.length; i++) cols = Math.max(cols, lines[i].length());
    TextArea ta = new TextArea(msg, lines.length, cols,
                               scroll ? TextArea.SCROLLBARS_BOTH : TextArea.SCROLLBARS_NONE);
    ta.setEditable(false);
    add("Center", ta);

    Panel p2 = new Panel();
    Button b = new Button("OK");
    b.addActionListener(this);
    p2.add(b);
    add("South", p2);
    pack();
    // pack() has already sized the dialog to its contents. Only a width and a height that are both
    // above zero replace that size, so the shorter constructors, which pass 0 and 0, keep the
    // packed size.
    if (w > 0 && h > 0) setSize(w, h);
  }

  public void actionPerformed(ActionEvent ae) {
    setVisible(false);
    dispose();
  }
}
