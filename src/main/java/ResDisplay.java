/*
 * Swing results window with a ResDisplayPanel in the centre and a control row below it offering
 * User, Word and Score radio buttons plus a Top 10 checkbox. update sorts the given array in place
 * and hands that same array to the panel. Later resorts from the buttons therefore change what the
 * panel draws on the next repaint. The GlobalParams constructor takes position and size from the
 * "Result" window settings.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/*************************************************
 *       ResDisplay class                         *
 *************************************************/
public class ResDisplay extends JFrame implements ActionListener, ItemListener {
  final static int WIDTH = 300;
  int verbose = 0;
  RecResult[] resultList;
  boolean showUser=false;
  int xsize = WIDTH;
  int ysize = 400;
  Font font = new Font ("Monospaced", Font.PLAIN, 12);
  GlobalParams GloPa;
  ResDisplayPanel rdp = new ResDisplayPanel();


  public ResDisplay() {
    super("Results");
    addWindowListener(new ResDisplayClosure(this));
    setLocation(0,270);
    setSize(xsize,ysize);
    this.setBackground(Color.lightGray);
    initComponents();
  }


  public ResDisplay(GlobalParams GPi) {
    super("Results");
    addWindowListener(new ResDisplayClosure2(this));
    GloPa = GPi;

    WinInfo winfo = GloPa.getWinInfo("Result");
    setLocation(winfo.xloc,winfo.yloc);
    setSize(winfo.xsize,winfo.ysize);

    this.setBackground(Color.lightGray);
    initComponents();
  }


  void initComponents(){
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add("Center", rdp);

    JPanel panel = new JPanel();
    panel.add(new JLabel("Sort by: "));
    ButtonGroup bgrp = new ButtonGroup();
    // User starts selected, but this sets only the button; no sort mode is set here.
    JRadioButton rbut = new JRadioButton("User", true);
    rbut.setToolTipText("Sort results by user name");
    rbut.addItemListener(this);
    panel.add(rbut);
    bgrp.add(rbut);
    rbut = new JRadioButton("Word");
    rbut.setToolTipText("Sort results by word");
    rbut.addItemListener(this);
    panel.add(rbut);
    bgrp.add(rbut);
    rbut = new JRadioButton("Score");
    rbut.addItemListener(this);
    rbut.setToolTipText("Sort results by score");
    panel.add(rbut);
    bgrp.add(rbut);
    JCheckBox cbut = new JCheckBox("Top 10", false);
    cbut.addItemListener(this);
    cbut.setToolTipText("Show only 10 best results");
    panel.add(cbut);
    this.getContentPane().add("South", panel);
  }


  public void update(RecResult[] res, boolean user) {
    resultList = res;
    // Sorts res itself, since resultList is the same array, in the current RecResult mode.
    Arrays.sort(resultList);
    rdp.updateScore(res, user);
  }


  /**
   * Fires on both select and deselect, so switching radio buttons also sorts for the button being
   * deselected, and the checkbox flips topTen on every change, keeping it in step with the tick.
   * resultList must already be set by update.
   */
  public void itemStateChanged(ItemEvent e) {
    JToggleButton selectedButton = (JToggleButton) e.getItemSelectable();
    String eltext = selectedButton.getLabel();
    System.out.println("Button "+eltext);
    if(eltext.equals("User")){
      RecResult.setSortMode(RecResult.USER);
      Arrays.sort(resultList);
    } else if(eltext.equals("Word")){
      RecResult.setSortMode(RecResult.WORD);
      Arrays.sort(resultList);
    } else if(eltext.equals("Score")){
      RecResult.setSortMode(RecResult.SCORE);
      Arrays.sort(resultList);
    } else if(eltext.equals("Top 10")){
      rdp.toggleTopTen();
    }
    this.repaint();
  }


  /**
   * Logs the action command; with verbose above 1 it also logs the source.
   */
  public void actionPerformed(ActionEvent e) {
    if (verbose>1) System.out.println("Event at "+e.getSource());
    String command = e.getActionCommand();
    System.out.println("command: "+command);
  }
}
