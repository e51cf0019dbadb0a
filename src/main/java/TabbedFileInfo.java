/*
 * Shows file information as lists in a tabbed window. One constructor puts a vector of entries
 * into a single tab; the other builds one tab per channel of a SpdcObject, listing the file name
 * in angle brackets followed by that channel's wave info entries. The fields listModel and list
 * always refer to the last tab built, so updateInfo(Vector) and the selection listener act on that
 * tab alone. updateInfo(SpdcObject) removes all tabs and builds them again.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TabbedFileInfo extends JFrame 
                              implements ListSelectionListener 
                                          {

  /**
   * Holds the last list created; valueChanged reads its selection whichever tab raised the event.
   */
  private JList list;
  private DefaultListModel listModel;
  private JTabbedPane tabbedPane;
  /**
   * Used as the tabbed pane's preferred size, but only by the SpdcObject constructor.
   */
  private static int fileInfoXsize = 500,
                     fileInfoYsize = 400;


  public TabbedFileInfo(Vector initInf) {                                                                               
    super("FileInfo");                                                                 

    tabbedPane = new JTabbedPane();

    //Build the first tab.
    listModel = new DefaultListModel();
    for ( int j = 0;  j < initInf.size(); j++) {
      listModel.addElement( initInf.get(j) );
    }

    list = new JList(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The first row is selected at the start, and the listener is added afterwards, so this
    // selection prints nothing.
    list.setSelectedIndex(0);
    list.addListSelectionListener(this);
    tabbedPane.addTab("one", new JScrollPane(list));

    this.getContentPane().add( tabbedPane, BorderLayout.CENTER );

  }                                                                                                                        
                     
  public TabbedFileInfo(SpdcObject spdc) {                                                                               
    super("TabbedFileInfo");                                                                 

    tabbedPane = new JTabbedPane();
    tabbedPane.setPreferredSize(new Dimension(fileInfoXsize,fileInfoYsize));

    //Build the tabs.
    filePanes(spdc);

    this.getContentPane().add( tabbedPane, BorderLayout.CENTER );

  }                                                                                                                        

  void filePanes( SpdcObject spdc ) {
    // One tab per channel, titled CH0, CH1 and so on, with the channel's file name as its tooltip;
    // each pass replaces listModel and list.
    for ( int i = 0; i < spdc.numChannel; i ++ ) {
      listModel = new DefaultListModel();
      listModel.addElement("<"+spdc.wave[i].fileName+">");
      for ( int j = 0;  j < spdc.wave[i].waveInfo.size(); j++) {
         listModel.addElement(spdc.wave[i].waveInfo.get(j));
       }
       list = new JList(listModel);
       list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       list.setSelectedIndex(0);
       list.addListSelectionListener(this);
       JScrollPane fileInfoPane = new JScrollPane(list);
       tabbedPane.addTab("CH"+i, null, fileInfoPane, spdc.wave[i].fileName);
    }
  }

  public void updateInfo( SpdcObject spdc ) {
    // Removes all tabs first, so the new object may have a different number of channels.
    tabbedPane.removeAll();
    filePanes( spdc );
  }

  public void updateInfo( Vector newInf ) {
    // Replaces the entries of the last list model built; the other tabs keep their contents.
    listModel.clear();
    for ( int j = 0;  j < newInf.size(); j++) {
      listModel.addElement( newInf.get(j) );
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the events sent while a selection is still changing, then prints the index from the
    // last-built list, even when another tab's list changed.
    if (e.getValueIsAdjusting() == false) {
        int index;
        index = list.getSelectedIndex();
        System.out.println("index = "+index);
    }
  }

  public static void main(String args[]) {                                                                              
    // Demo showing two fixed entries in a single tab.
    Vector initInf = new Vector();
    initInf.add("test");
    initInf.add("test2");
    TabbedFileInfo tfi = new TabbedFileInfo(initInf);
    tfi.addWindowListener(new WindowAdapter() {                                                                          
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }                                                            
      });                                                                                                                  
    /* adjust size of frame's components */                                                                                

    tfi.pack();
    tfi.setVisible(true);                                                                                                          

  } //main

}
