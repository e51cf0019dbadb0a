/*
 * Asks for one line of text in a modal dialog. After it closes, getResult gives the typed text for
 * OK or Enter, and null for Cancel or the close box.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * modal dialog that asks for a name; the result is null when cancelled
 */
class NameDialog extends Dialog implements ActionListener {
  /**
   * Stays null unless actionPerformed stores the text, which is how the close box and Cancel
   * report no answer.
   */
  String result = null;
  TextField text = new TextField(20);

  public NameDialog(Frame f, String prompt) {
    super(f, "Name", true);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        setVisible(false);
        dispose();
      }
    });

    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    Point p = f.getLocation();
    setLocation(p.x+50, p.y+50);

    add("West", new Label(prompt));
    // Enter in the field fires an action event whose command is the field's text, so it takes the
    // same path as OK.
    text.addActionListener(this);
    add("Center", text);
    Panel p2 = new Panel();
    Button b = new Button("OK");
    b.addActionListener(this);
    p2.add(b);
    b = new Button("Cancel");
    b.addActionListener(this);
    p2.add(b);
    add("South", p2);
    pack();
  }

  /** OK, Cancel or Enter in the text field */
  public void actionPerformed(ActionEvent ae) {
    // Any command other than "Cancel" keeps the raw text, untrimmed and possibly empty.
    if (!ae.getActionCommand().equals("Cancel"))
      result = text.getText();
    setVisible(false);
    dispose();
  }

  public String getResult() {
    return result;
  }
}
