/*
 * Modal dialog for choosing one of several strings, with a combo box, an editable text field that
 * mirrors the choice, and an OK button that hides the dialog. getResult returns the last combo
 * selection and getLabelText the field's current text.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

class SelectionBox extends JDialog implements ActionListener{
  String result = null;
  JComboBox windowList;
  JTextField label = new JTextField();

  public SelectionBox(Frame dis, String labelText, String[] ChoiceOptions){
    super(dis,"Selection", true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setBackground(Color.lightGray);
    this.setLayout(new GridLayout(0,1));

    Point point = dis.getLocation();
    this.setLocation(point.x+50, point.y+50);
    
    windowList = new JComboBox(ChoiceOptions);
    // JComboBox selects the first option; an empty array leaves result null.
    result = (String) windowList.getSelectedItem(); // the preselected option
    label.setText(result);
    Label lab = new Label(labelText);
    this.add(lab);
    windowList.addActionListener(this);
    this.add(windowList);
    this.add(label);
    Button bt = new Button("OK");
    bt.addActionListener(this);
    this.add(bt);
    this.pack();
    this.requestFocus();
  }


  public void actionPerformed(ActionEvent ae){
    String command = ae.getActionCommand();
    // The button's command is its label "OK"; any other command comes from the combo box and
    // overwrites edits in the field.
    if(command.equals("OK")){
      this.setVisible(false);
    }else{
      result = (String) windowList.getSelectedItem();
      label.setText(result);
    }
  }


  public String getResult(){
    return result;
  }


  public String getLabelText(){
    return label.getText();
  }

}
