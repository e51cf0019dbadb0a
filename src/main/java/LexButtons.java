/*
 * Shows a scrollable frame with one button per lexicon entry, laid out three to a row. Each
 * button's action command is "lex_" plus the entry text. Clicks go to a listener passed in by the
 * caller, or, if none is given, to this frame, which prints the command. The main method reads the
 * lexicon file named after -l, one entry per line, and shows the frame for it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Button UI showing one button per lexicon entry
 **/
public class LexButtons extends JFrame 
    implements ActionListener {
    
    /**
     * Without an external listener, every button reports to this frame's own actionPerformed.
     */
    public LexButtons(Vector lexikon)   {
        this(lexikon, null);
    }
   
    public LexButtons(Vector lexikon, ActionListener alis) {
        super("Lexikon");       
        final Font font = new Font("SansSerif", Font.PLAIN, 16);
        final Container content = new JPanel();
        // Row count is the entry count divided by three, rounded up; for example 7 entries give 2
        // full rows plus 1 partial row, so 3 rows.
        int nlines = lexikon.size()/3;
        if (lexikon.size() % 3 != 0)
            nlines += 1;
        content.setLayout(new GridLayout(nlines, 3));
        
        for (int i=0; i<lexikon.size(); i++ ) {
            JButton button = new JButton ((String)lexikon.get(i));
            button.setFont(font);
            
            // Exactly one listener is attached per button, so a caller-supplied listener replaces
            // the printing behaviour here rather than adding to it.
            if (alis != null) {
                button.addActionListener(alis);
            }
            else {
                button.addActionListener(this);  
            }
            // The "lex_" prefix lets a shared listener tell lexicon clicks apart from other
            // commands it receives.
            button.setActionCommand("lex_"+lexikon.get(i));
            content.add(button); 
        }
        final JScrollPane scroller = new JScrollPane(content);
        getContentPane().add(scroller, BorderLayout.CENTER);
        
    }
    
    public static void main(String args[]) 
        throws Exception {
       
        String line;
        String lexName;
        Vector lex = new Vector();
        int i;
        lexName = null;
        // Only the value after "-l" is read and other arguments are skipped; if "-l" appears more
        // than once the last value wins, and a trailing "-l" with no value leaves lexName null.
        for (i=0; i<args.length; i++) {
            if (args[i].equals("-l") && i+1 < args.length) {
                i++;
                lexName = args[i];
            }
        }
        if (lexName == null) {
            System.out.println("USAGE: LexButtons -l lexicon");
            System.exit(1);
        }
       
        LineNumberReader lnr = new LineNumberReader(new FileReader(lexName)); 

        // Every line becomes one entry, so blank lines in the file also get a button; a missing or
        // unreadable file ends main with the exception.
        while((line = lnr.readLine()) != null) {
            System.out.println (line);
            lex.addElement(line);
        }
        lnr.close();
        LexButtons oBtn = new LexButtons(lex);
        oBtn.addWindowListener( new WindowAdapter() {
                public void windowClosing(WindowEvent e){
                    System.exit(0); 
                }
            });
        oBtn.pack();
        oBtn.setVisible(true);
    }

    /**
     * Prints the action command, such as "lex_" followed by the entry text.
     */
    public void actionPerformed( ActionEvent e ) {
        try {
            String command = e.getActionCommand ();
           
           System.out.println(command);           
        }
        catch (Exception ex){
            System.out.println("Exception occured"+ex);
        }
    }
}
