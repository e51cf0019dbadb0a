/*
 * Window for testing a graph against typed sentences, where the left area shows okay or FAIL
 * beside each line of the right input area. The check button sends each input line, split into
 * words, to ShowNodes.entryInNet. The random button fills the input with generated sentences,
 * taking their count from the number field. Both actions run through actionPerformed, which
 * dispatches on the action command and catches and prints any exception, so a failure leaves the
 * window open and usable.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GraphTester.java
 * display a text input area for sentences (utterances)
 * and check the sentences for allowance by the graph
 *
 */


public class GraphTester extends JFrame implements 
 	 ActionListener, DocumentListener, ItemListener {

    /**
     * Action commands to dispatch on. The buttons carry them as their default commands because
     * their labels are the same text.
     */
    private static final String check = "check";  
    private static final String random = "random";  
    private static final String numAlt = "numAlt";  

    int verbose = 0; 

    int nRandom = 10;
    /**
     * Is null when the window is started from main; check and random then only print the caught
     * exception.
     */
    ShowNodes showNodes = null;
    JTextArea inputArea;
    JTextArea okayArea;

    boolean asAlternatives = false;
    WholeNumberField numAltField;

    public GraphTester(ShowNodes showNodes) {
        super( "Graph Tester" );
	this.showNodes = showNodes;
        Component box = createComponents(); 
	getContentPane().add( box, "Center" );    
    }

    
    /**
     * Graph tester without reference to ShowNodes
     */
    public static void main( String[] a) {
	GraphTester g = new GraphTester(null );
	g.setVisible( true );
	g.pack();
    }


    /**
     * Basic components: sentence and result areas,
     * buttons and field for the number of random sentences
     */
    public Component createComponents() {

	JPanel panel = new JPanel();
	panel.setLayout( new BorderLayout() );

        JPanel buttontextPanel = new JPanel();
	panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
	inputArea = new JTextArea();
	inputArea.setPreferredSize( new Dimension( 300, 200 ) ); 
	inputArea.setLineWrap( false );
	inputArea.setWrapStyleWord( true );
	// font
	Font font = new Font( "SansSerif", Font.PLAIN, 11 );
	inputArea.setFont( font );
	inputArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	inputArea.getDocument().addDocumentListener(this);
	
	okayArea = new JTextArea();
	okayArea.setPreferredSize( new Dimension( 30, 200 ) ); 
	okayArea.setLineWrap( false );
	okayArea.setWrapStyleWord( true );
	// font
	okayArea.setFont( font );
	okayArea.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
	okayArea.getDocument().addDocumentListener(this);
	
	// buttons
	JButton check = new JButton( "check" );
	check.addActionListener( this );
	buttontextPanel.add( check );
        JButton random = new JButton( "random" );
	random.addActionListener( this );
	buttontextPanel.add( random );

	Checkbox cb1 = new Checkbox("Alternatives", asAlternatives);
	cb1.addItemListener( this );
        // number of random sentences
        numAltField = new WholeNumberField(nRandom, 4 );
        numAltField.addActionListener( this );
        numAltField.setActionCommand( numAlt );

        buttontextPanel.add( numAltField );


	// Both areas sit in one scrolling panel, so result lines scroll together with the input lines.
	JPanel centerPanel = new JPanel();
	centerPanel.add( okayArea );
	centerPanel.add( inputArea );
	JScrollPane scroll = new JScrollPane( centerPanel);
	
	panel.add("Center", scroll );
	panel.add("South", buttontextPanel );
	
	return panel;
    }


    
    /* DocumentListener methods  */

    public void insertUpdate(DocumentEvent ev) {

	if (verbose > 0) System.out.println( "change occured" );
    }

    public void removeUpdate(DocumentEvent ev) {

        if (verbose > 0) System.out.println( "change occured" );
    }

    public void changedUpdate(DocumentEvent ev) {} 

    private void calculateValue(DocumentEvent ev) {

        ev.getDocument();
    }


    public void actionPerformed( ActionEvent ae )  { 

	if (verbose > 1) System.out.println( "Event at " + ae.getSource() );   

	try {
	    String buttonName = ae.getActionCommand();
	    System.out.println( "command: " + buttonName );
                   
	    if (buttonName.equals( check )) {
		
		// void list
		okayArea.setText( "" );
	
		String txt = inputArea.getText(); 
		String ss[] = txt.split("\n");
		
		System.out.println( txt );
                
		for( int l=0; l<ss.length; l++ ) {

		    System.out.println( "" + l + ": " + ss[l] );
		    // Trims first and then splits on runs of whitespace, so "  a  b " gives [a, b], while
		    // an empty line gives a single empty word.
		    String[] s = ss[l].trim().split("\\s+"); // one or more space chars
			
		    for( int i=0; i<s.length; i++ ) 
			System.out.println( "" + i + " <" + s[i] + ">" );
			
		    boolean isInNet = showNodes.entryInNet( s );
		    System.out.println( isInNet );
			
		    if (isInNet)
			okayArea.append( "okay\n" );
		    else
			okayArea.append( "FAIL\n" );
		}
	    }
	    else if (buttonName.equals( random )) {
                
                inputArea.setText( "" );
                okayArea.setText( "" );
		// Reads the count on every press, so edits to the field take effect on the next press.
		nRandom = numAltField.getValue();
	
		for( int l=0; l<nRandom; l++ ) {
                    
		    String s =  showNodes.getRandomSentence() + "\n"; 
		    // Widens the input area to the longest sentence so far, newline included.
		    inputArea.append( s );
		    // change size of inputArea
		    if (s.length() > inputArea.getColumns())
			inputArea.setColumns( s.length() );
                    
		    // Adds an empty result line per sentence, which keeps the columns aligned for a later
		    // check.
		    okayArea.append( "\n" );
		}
		// Sets the row count to the number of sentences, so both areas grow to show every one.
		inputArea.setRows( nRandom );
		okayArea.setRows( nRandom );

		repaint();
	    }
	    else 
		System.out.println( "Unknown command <" + buttonName + ">" );   
	}
	
	catch (Exception ex) {
	    System.out.println("Exception occured" + ex + " in GraphTester->actionPerformed" );
	    ex.printStackTrace();
	}
	
    }



   /**
     *callback function for checkbox
     */
    public void itemStateChanged( ItemEvent e ) {

	Checkbox source = ( Checkbox ) e.getItemSelectable();
	String lab = source.getLabel();
	System.out.println( "Checkbox " + lab );
	// Stores the Alternatives checkbox state in asAlternatives.
	asAlternatives = source.getState();
    }
}
