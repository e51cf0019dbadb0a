/*
 * Edits a list of config items in a modal dialog: each item gets a label with its name and a text
 * field preset to its current value. OK copies each trimmed field that differs from the item's
 * value into its newValue and sets its changed flag, leaving value itself alone. Cancel and the
 * close box drop all edits.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * modal dialog to edit the values of the config items;
 * OK marks the edited items as changed
 */
class MyDialog extends Dialog implements ActionListener {
  ConfigItem[] citem;
  TextField[] fields;

  public MyDialog(Frame f, ConfigItem[] citem) {
    super(f, "Settings", true);
    this.citem = citem;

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

    Panel p1 = new Panel();
    // With 0 rows and 2 columns the grid grows by one row per item, so each label sits beside its
    // field.
    p1.setLayout(new GridLayout(0, 2));
    // fields[i] belongs to citem[i]; actionPerformed pairs them by this shared index.
    fields = new TextField[citem.length];
    for (int i=0; i<citem.length; i++) {
      p1.add(new Label(citem[i].name));
      fields[i] = new TextField(citem[i].value, 20);
      p1.add(fields[i]);
    }
    add("Center", p1);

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

  /**
   * Each button's action command is its label, so comparing the command tells OK from Cancel.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getActionCommand().equals("OK")) {
      for (int i=0; i<citem.length; i++) {
        String s = fields[i].getText().trim();
        // Only a real difference counts: a field that was edited back to its old text, or that
        // differs only by leading or trailing blanks, leaves the item untouched. A changed flag
        // set by an earlier OK is never cleared here.
        if (!s.equals(citem[i].value)) {
          citem[i].newValue = s;
          citem[i].changed = true;
        }
      }
    }
    setVisible(false);
    dispose();
  }
}
