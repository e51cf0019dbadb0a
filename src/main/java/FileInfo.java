import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Displays information about a file as a list of entries.</p>
 * The class can be run as simple Java application.
 */

public class FileInfo extends JFrame 
  implements ListSelectionListener {
  
    private JList list;      	
    private DefaultListModel listModel = new DefaultListModel();
    /**
     * <p>Constructor with information about the file. The information
     * is presented in textual form and the user can have several information 
     * types displayed simultaneously in a JList.</p>
     * @param sampleInfo - Vector
     */
    public FileInfo(Vector sampleInfo) {
	// Entries are shown through their toString. The listener is added after index 0 is selected,
	// so that first selection is not printed.
	super("FileInfo"); 	//Window title displayed in top
	
	for (int i = 0; i < sampleInfo.size(); i++) {
	    listModel.addElement( sampleInfo.get(i) );
        }
     	list = new JList(listModel); //create the list
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.setSelectedIndex(0);
	list.addListSelectionListener(this);
	JScrollPane listScrollPane = new JScrollPane(list);
	
	getContentPane().add(listScrollPane, BorderLayout.CENTER);

        
    }
    
    /**
     * Replaces every entry with the contents of sampleInfo.
     */
    public void updateInfo(Vector sampleInfo) {
	listModel.clear();
	for (int i = 0; i < sampleInfo.size(); i++) {
	    listModel.addElement( sampleInfo.get(i) );
        }
    }

    
    
    /**
     * valueChanged method prints the index of the current ListSelection.
     *@see ListSelectionListener
     */
    public void valueChanged(ListSelectionEvent e) {
	 // Skips the intermediate events while a selection is still changing; prints -1 when nothing
	 // is selected.
	 if (!e.getValueIsAdjusting()) {
	    int i;
            i = list.getSelectedIndex();
	    System.out.println("index = "+i);
        }
    }   
    
    

    public static void main(String[] args) {
	
	Vector v = new Vector();
	v.add("test");
	FileInfo frame = new FileInfo(v);
	// Closing this window ends the whole JVM.
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	frame.pack();
	frame.setVisible(true);
	
    }
	 
}// FileInfo
