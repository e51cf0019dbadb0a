import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class WordList extends JFrame implements ActionListener,  ItemListener{
  private  static final String check = "check";
  private  static final String sort  = "sort";
 
  DefaultListModel 
    model = new DefaultListModel();

  int
    verbose = 0;
  int
    nRandom    = 10; 
  
  ShowNodes
	  showNodes = null;

  JList
    wordList;
  
  boolean
       asAlternatives = false;
  
  Map<String, Integer> map = new TreeMap<String, Integer>();
 

  public WordList(){
    super("Wordlist");
    Component comp = createComponents();
    getContentPane().add(comp, "Center");
  }
  
  /**
   * Save list to file
   */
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
    // Writes one word per line in display order, without counts.
    Enumeration	enumeration = model.elements();
    while(enumeration.hasMoreElements()){
      pw.println(enumeration.nextElement());
		}
    pw.close();
	}
  
  /**
   * Clear list
   */
  void clear(){
    // Model and map are cleared together so no count outlives its word.
    model.clear();
    map.clear();
	}

  /**
   * Remove a word - decrease the counter and
   * remove the word if counter = 0
   */
  void remove(String word){
    
    // Words starting with "!NULL" are never counted or listed. Skipping them here as add does
    // keeps map and model holding the same words.
    if (word.startsWith("!NULL")) return;
    Integer cnt = map.get(word);
    int c = cnt.intValue();
    c = c - 1;
    // At zero the word leaves both map and model, so every listed word has a count of at least 1.
    if (c == 0){
      map.remove(word);
      model.removeElement(word); 
    }
    else{
      // decrease number of occurrences for this word
      map.put(word, new Integer(c));
      // re-insert the word at its position to refresh the display
      int pos = model.indexOf(word);
      // The remove/add pair at the same index fires model events, so the list repaints the cell
      // with the new count read from map.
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
      // The count lives only in map; the model holds each word once.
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
    
    // Reached only for a new word. The preferred size grows to cover all cells so the scroll pane
    // can reach the last one.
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
    // Sorts by natural String order and refills the model. Counts in map are keyed by word, so
    // they are unaffected.
    Object	words [] = model.toArray();
    Arrays.sort(words);
    model.clear();
    for(int i=0; i<words.length; i++){
      model.addElement(words[i]);
		}
	}
 

  public static void main(String[] args){
    WordList list = new WordList();  
    list.setVisible(true);
    list.pack();
    // Gives 30 distinct words, each with count 1.
    for(int i=0; i<15; i++){
      list.add("Hallo"+i);
      list.add("Test"+i);
		}
	}
    
    
  /**
   * Return panel containing the list
   */
  public Component createComponents(){
  
    // Set layout and add panel to the window
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
  
    // Panels for selection and operation 
    JPanel	selectPanel   = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

    // List of words
    wordList = new JList(model);
    wordList.setCellRenderer(new MyCellRenderer1());
    // Starting size only; add(String) replaces it with the bounds of all cells.
    wordList.setPreferredSize(new Dimension(300, 200));
    wordList.setFont(new Font("SansSerif", Font.PLAIN, 11));
    wordList.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
  
  
    JButton sourceButton = new JButton("check");
    sourceButton.addActionListener(this);
    JButton sortButton   = new JButton("sort");
    sortButton.addActionListener(this);
    selectPanel.add(sortButton);
  
    Checkbox altCheck = new Checkbox("Alternatives", asAlternatives);
    altCheck.addItemListener(this);
       
    // Add panels to main panel
    mainPanel.add("Center" , new JScrollPane(wordList));  
    mainPanel.add("South", selectPanel);
    
    return mainPanel;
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
   
    /**
   * Take the alternatives flag from the checkbox state
   */
  public void itemStateChanged(ItemEvent e) {
    // The cast holds because this listener is registered only on the Alternatives checkbox.
    Checkbox ch  = (Checkbox )e.getItemSelectable();
    String   str = ch.getLabel();
    System.out.println("Checkbox "+str);
    asAlternatives = ch.getState();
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
      // Shows the word with its count, e.g. "Hallo3 c: 2" after adding "Hallo3" twice.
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
      // A JLabel paints its background only when opaque, so without this the selection color would
      // not show.
      setOpaque(true);
      return this;
    }
  }
}
