import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class WordListPanel extends JPanel implements ActionListener, ComponentListener{
   private  static final String check = "check";
   private  static final String sort  = "sort";
  
  DefaultListModel 
    model = new DefaultListModel();

  int
    verbose = 0;
  
  int xWidth = 100;
  
  ShowNodes
	  showNodes = null;

  JList
    wordList;
  
  boolean
       asAlternatives = false;
  
  Map<String, Integer> map = new TreeMap<String, Integer>();
 

  public WordListPanel(){

    Component comp = createComponents();
    add(comp, "Center");
    // Registered after createComponents so that sc is set before any resize event reaches
    // componentResized.
    addComponentListener(this);  // For handling resizing
    
    this.setToolTipText("List of all used words, c:n gives the number of occurrences");
  }

  public void componentHidden   (ComponentEvent e){}
  public void componentMoved    (ComponentEvent e){}
  public void componentShown(ComponentEvent e){}
  
  /** Handling Resize and Resize component */
  public void componentResized(ComponentEvent e){
    Component c  = e.getComponent();
    // The width stays xWidth and the height follows the panel less 20 pixels; e.g. a
    // 400-pixel-high panel gives a 100 x 380 pane.
    sc.setPreferredSize(new Dimension(xWidth, c.getSize().height-20)); 
    revalidate();
  }


  /** Save list to file */
  void save(String filename){
    PrintWriter	pw;
    try{
      pw = new PrintWriter(new FileOutputStream(new File(filename)));
		}
    catch(Exception e){
      System.out.println("Can not open file <"+filename+">");
      e.printStackTrace();
      return;
		}
    Enumeration	enumeration = model.elements();
    while(enumeration.hasMoreElements()){
      pw.println(enumeration.nextElement());
		}
    pw.close();
	}
  
  /** Clear list */
  void clear(){
    model.clear();
    map.clear();
	}

  /**
   * Remove a word - decrease the counter and remove if counter = 0
   */
  void remove(String word){
    
    // Skipped here as in add, so "!NULL" words never reach map or model.
    if (word.startsWith("!NULL")) return;
    Integer cnt = map.get(word);
    // Unlike add, remove accepts a word that was never added and only reports it.
    if (cnt == null){
      System.out.println("Try to remove no existing word "+word);
      return;
    }
    int c = cnt.intValue();
    c = c - 1;
    // At zero the word leaves both map and model, so every listed word keeps a count of at least
    // 1.
    if (c == 0){
      map.remove(word);
      model.removeElement(word); 
    }
    else{
      // decrease number of occurrences for this word
      map.put(word, new Integer(c));
      // re-insert the word at its position to refresh the display
      int pos = model.indexOf(word);
      // The remove/add pair fires model events, so the list repaints this cell with the count from
      // map.
      model.remove(pos);
      model.add(pos, word);
    }   
  }

  /**
   * Add a word if the word is new to the list.
   * If the word is existing, the number of occurrences is increased.
   */

  void add(String word){
    
    if (word.startsWith("!NULL")) return;
    // If word is new add it to the list
    if (model.contains(word)){
      // increase number of occurrence for this word
      Integer cnt = map.get(word);
      int c = cnt.intValue();
      map.put(word, new Integer(c+1));
      // re-insert the word at its position to refresh the display
      int pos = model.indexOf(word);
      model.remove(pos);
      model.add(pos, word);
      return;
	}
    else{
      map.put(word, new Integer(1));
      model.addElement(word);
	}
    
    // Reached only for a new word. The preferred size grows to cover all cells so scrolling
    // reaches the last one.
    Rectangle r = wordList.getCellBounds(0, model.getSize()-1);
    wordList.setPreferredSize(r.getSize());
  }
   
  /**
   * Add a list of words and sort the list
   */
  void add(ArrayList<String> lW){
    for(int i=0; i<lW.size(); i++){
      add(lW.get(i));
		}
    // Single adds append at the end. One sort after the batch restores alphabetical order.
    sort();
	}
  
  /**
   * Sort the model list
   * 
   */
  void sort(){
    // Natural String order; counts in map are keyed by word and stay valid.
    Object	words [] = model.toArray();
    Arrays.sort(words);
    model.clear();
    for(int i=0; i<words.length; i++){
      model.addElement(words[i]);
		}
	}

  private JScrollPane sc;
  
  /**
   * Return scroll pane containing the list
   */
  public Component createComponents(){
  
    // Set layout of the main panel
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
  
    // Panels for selection and operation 
    JPanel	selectPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    // List of words
    wordList = new JList(model);
    wordList.setCellRenderer(new MyCellRenderer1());
    // Starting size only; add(String) replaces it with the bounds of all cells.
    wordList.setPreferredSize(new Dimension(30, 200));
    wordList.setFont(new Font("SansSerif", Font.PLAIN, 11));
    wordList.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
  
  
    JButton sourceButton = new JButton("check");
    sourceButton.addActionListener(this);
    JButton sortButton = new JButton("sort");
    sortButton.addActionListener(this);
    selectPanel.add(sortButton);
  
       
    // Add panels to main panel
    sc = new JScrollPane(wordList);
    // Only the height changes later, in componentResized.
    sc.setPreferredSize(new Dimension(xWidth, 300));
    
    GridBagLayout gbl = new GridBagLayout();
    mainPanel.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill      = GridBagConstraints.HORIZONTAL;
    gbc.weightx   = 1.0;                        // horizontal weight
    gbc.weighty   = 1.0;                        // vertical weight
    gbc.gridheight = 1;                         // number of grid cells high
    // REMAINDER ends the row, so the select panel lands on the next row.
    gbc.gridwidth  = GridBagConstraints.REMAINDER; // number of grid cells wide
    gbl.setConstraints(sc, gbc); 
    mainPanel.add(sc); 
    
    
    gbc.gridwidth = 1;             // number of grid cells wide
    gbl.setConstraints(selectPanel, gbc); 
    mainPanel.add(selectPanel); 

    // The scroll pane is returned. When the constructor adds it to this panel, it moves out of
    // mainPanel, since a component has only one parent.
    return sc;
	}
   
    
    
  public void actionPerformed(ActionEvent e) {
    if (verbose>1){System.out.println("Event at "+e.getSource());}
    try{
		String command = e.getActionCommand();
		System.out.println("command: "+command);
		if      (command.equals(check)) {}   
		else if (command.equals(sort))  {sort();} 
		else {System.out.println("Unknown command <"+command+">");}
		} 
    catch(Exception ex){
		System.out.println("Exception occured"+ex+" in WordList->actionPerformed");
		ex.printStackTrace();
		}
	}


  
  class MyCellRenderer1 extends JLabel implements ListCellRenderer {
  
    // This is the only method defined by ListCellRenderer.
    // We just reconfigure the JLabel each time we're called.
    public Component getListCellRendererComponent(
      JList list,
      Object value,            // value to display
      int index,               // cell index
      boolean isSelected,      // is the cell selected
      boolean cellHasFocus)    // the list and the cell have the focus
    {
      String word = value.toString();
      // Shows the word with its count from map, e.g. "w c: 2".
      setText(word + " c: "+map.get(word) );
      
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // Needed so the JLabel paints its selection background.
      setOpaque(true);
      return this;
    }
  }
}
