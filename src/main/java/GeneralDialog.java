/*
 * Shows a modal AWT yes/no dialog with a question, Yes and No buttons and an optional checkbox,
 * and keeps the answer for the caller to read after it closes. The caller builds it, calls
 * setVisible(true), which blocks because the dialog is modal, and then reads getResult and
 * getCheckboxResult. The button listener stores the answer and disposes the dialog, which lets
 * that call return. The checkbox listener keeps the checkbox state current while the dialog is
 * open.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class GeneralDialog extends Dialog implements ActionListener,
ItemListener {

    /**
     * False until a button is pressed; afterwards true only if that button was Yes.
     */
    boolean result;
    boolean checkBoxState = false;

    
    public GeneralDialog( Frame parent, String question ) {
	this(parent, question, null );
    }


    /**
     * construct a yes / no dialog 
     *  
     * @param parent parent
     * @param question the question to be answered
     * @param checkBoxLabel  label for a checkbox to be asked (null)                  
     *
     */
    public GeneralDialog( Frame parent, String question, String checkBoxLabel ) {

        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // actionPerformed disposes it. parent must not be null, because its location is read
        // below.
        super( parent, "Yes/No", true );
        setBackground( Color.lightGray );
        setLayout( new BorderLayout() );
	Point pozi = parent.getLocation();
	// Offsets the dialog 30 pixels right of and below the parent's corner, e.g. a parent at (100,
	// 50) places it at (130, 80).
	setLocation( pozi.x+30, pozi.y+30 );

        // question area
        JTextField tf = new JTextField( question );
	add( "Center", tf );

        // Add buttons
	JPanel bp = new JPanel();
        bp.setLayout( new FlowLayout( FlowLayout.CENTER ) );

        JButton buttonYes = new JButton( "Yes" );
        buttonYes.addActionListener( this );
        bp.add( buttonYes );

        JButton buttonNo = new JButton( "No" );
        buttonNo.addActionListener( this );
        bp.add( buttonNo );

	// The checkbox is added only when a label is given; without one, checkBoxState stays false.
	if (checkBoxLabel != null) {
            Checkbox cb = new Checkbox(checkBoxLabel);
            cb.addItemListener( this );
            bp.add( cb );
	}

        add( "South", bp );
        pack();
    }

    
    /* test code */
    public static void main( String[] arg ) throws Exception {

        String question1 = "simple version ";
	String question2 = "Enable auto save";
        GeneralDialog yesno;

        JFrame jf = new JFrame();
        jf.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                System.exit( 0 );
            }
        } );
        jf.pack();
        jf.setVisible( true );

        // simple yesno
        yesno = new GeneralDialog( jf, question1 );
        // Blocks here until a button is pressed, since the dialog is modal.
        yesno.setVisible( true );  
        JOptionPane.showMessageDialog( jf, "Return: " + yesno.getResult());

       // complex 
        yesno = new GeneralDialog( jf, "complex version ", question2 );
        yesno.setVisible( true );
        JOptionPane.showMessageDialog( jf, "Return: " + yesno.getResult());

        System.exit(0);       
    }


   /**
    * function performed for all buttons
    */
    public void actionPerformed( ActionEvent e) {        
        // A JButton's default action command is its label text, so the Yes button gives true and
        // the No button gives false.
        result = e.getActionCommand().equals( "Yes" ); 
        // Hiding and disposing ends the modal wait in the caller, and the result fields stay
        // readable afterwards.
        setVisible( false ); 
        dispose();
    }

 
    public boolean getResult () { return result; } 
    public boolean getCheckboxResult () { return checkBoxState; } 

 
    /**
     *callback function for checkbox
     *                                     
     */
    public void itemStateChanged( ItemEvent e ) {

	Checkbox source = ( Checkbox ) e.getItemSelectable();
	String lab = source.getLabel();
	System.out.println( "Checkbox " + lab );
	// Stores the latest checked state so that getCheckboxResult reports it after the dialog
	// closes.
	checkBoxState = source.getState();
    }

}
