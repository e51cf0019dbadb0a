/*
 * Provides a Swing window for choosing input and output channels of an SpdcObject, a calculation
 * mode and two numeric operands, then running the calculation. Radio buttons write the chosen
 * channels into channelIndex and the mode into currentMode. The two text fields write the static
 * scalarAdd and scalarMult through a document listener. The Calc button passes all of these to
 * spdc.calculate and then refreshes the output channel in the SpdcShow, if one was given. The
 * channel buttons are built once, at construction, from spdc.numChannel.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Window for applying calculations to the channels of an SpdcObject.
 */

public class Calculator extends JFrame 
    implements ActionListener, ItemListener {

    /**
     * Used as button action commands and compared against in actionPerformed.
     */
    final static String calcButtonText = "Calc";
    final static String clearButtonText = "Clear";

    /**
     * Also stored as each field's document "name" property, which is how MyDocumentListener tells
     * the two fields apart.
     */
    private static String scalarAddString = "scalar add";
    private static String scalarMultString = "scalar mult";

    static int verbose=0;
    static int xsize=800;
    static int ysize=550;
    static int realXsize=300;
    static int realYsize=200;

    /**
     * Initial field values that MyDocumentListener overwrites on every edit; being static, they
     * are shared by all Calculator windows and carried into new ones.
     */
    static int scalarAdd      = 0;
    static int scalarMult     = 1;

    double[] ccf=null;

    JPanel wavePanel;
    MyDocumentListener myDocumentListener;

    private WholeNumberField           scalarAddField;
    private WholeNumberField           scalarMultField;
    /**
     * Starts at the first mode, matching the mode button preselected in svCreateComponents.
     */
    private String                     currentMode=SpdcObject.calcModesText[0];
    private JProgressBar               progressBar;
    private JButton                    calcButton, clearButton;
    private Vector                     referencePlots = new Vector();
    private SpdcObject                  spdc = null;
    private SpdcShow                   spdcShow = null;
    /**
     * Slots 0 and 1 are the input channels and slot 2 is the output; radio group i writes slot i.
     * The constructors set only the two inputs, so the output starts at channel 0.
     */
    private int[]                      channelIndex= { 0,0,0 };


    /**  
     * Creates a calculator window The name of application will be
     * "Calculator".
     */
    public Calculator(SpdcObject spdc, int channelIndex) {
        super("Calculator");
	// spdc must be set before svCreateComponents, because the number of channel buttons is read
	// from it there.
	this.spdc = spdc;
        System.out.println("creating  Calculator ");
        this.channelIndex[0] = channelIndex;
        this.channelIndex[1] = channelIndex;
        Component contents = svCreateComponents();
        getContentPane().add(contents, BorderLayout.CENTER);
    }

    /**  
     * Creates a calculator window The name of application will be
     * "Calculator".
     */
    public Calculator(SpdcShow spdcShow, SpdcObject spdc, int channelIndex) {
        super("Calculator");
	this.spdcShow = spdcShow;
	this.spdc = spdc;
        System.out.println("creating  Calculator ");
        this.channelIndex[0] = channelIndex;
        this.channelIndex[1] = channelIndex;
        Component contents = svCreateComponents();
        getContentPane().add(contents, BorderLayout.CENTER);
    }

    /** 
     * Creates a calculator window This default calculator will be
     * called "Calculator".
     */
    public Calculator() {
        // Delegates to the named constructor, so spdc stays null.
        this("Calculator",0,0);
    }

    /**  
     * Creates a calculator window.
     */
    public Calculator(String windowName, int channelIndex0, int channelIndex1) {
        // spdc is never set here, so svCreateComponents builds no channel buttons, and a later
        // setSpdcObject does not add them.
        super(windowName);
        System.out.println("creating  Calculator "+windowName);
        this.setName(windowName);
        this.channelIndex[0] = channelIndex0;
        this.channelIndex[1] = channelIndex1;
        Component contents = svCreateComponents();
        getContentPane().add(contents, BorderLayout.CENTER);
    }
    
    /**
     * Only swaps the object used by Calc; the channel buttons already built are not rebuilt.
     */
    void setSpdcObject(SpdcObject spdc) {
        this.spdc = spdc;
    }

    /**
     * Relies on myDocumentListener already existing, which is why svCreateComponents creates it
     * before calling this. Pressing Enter in the field also reaches actionPerformed, but the
     * field's action command matches neither button text.
     */
    void prepareLabelField(JTextField f, JLabel l, String s) {
	f.addActionListener(this);
	f.getDocument().addDocumentListener(myDocumentListener);
	f.getDocument().putProperty("name", s);
	l.setLabelFor(f);
    }

    /** 
     * Called from constructor, this method creates and arranges the
     * components.
     */
    public Component svCreateComponents() {
	// Must come before the prepareLabelField calls below, which register this listener on each
	// field's document.
	myDocumentListener = new MyDocumentListener();
	DecimalFormat numFormat = 
	    (DecimalFormat)NumberFormat.getNumberInstance();
        numFormat.setMaximumFractionDigits(3);
        numFormat.setMinimumFractionDigits(3);

        //create the radio buttons
	JPanel pp = new JPanel();
	System.out.println("spdc = "+spdc);
	int numChannel = (spdc == null) ? 0 : spdc.numChannel; // no channel buttons without an SpdcObject
	// Three rows, one per channelIndex slot, with one column per channel.
	pp.setLayout(new GridLayout(3,numChannel));
	ButtonGroup  group[]=new ButtonGroup[3];
	RadioListener myListener = new RadioListener();
	// Each button's command has the form "ch i j", meaning row i selects channel j; for example,
	// "ch 2 1" makes channel 1 the output.
	for (int i=0; i<group.length; i++) {
	    group[i]=new ButtonGroup();
	    for (int j=0; j<numChannel; j++) {
		JRadioButton button = new JRadioButton("ch"+j);
		if (j==channelIndex[i])                      button.setSelected(true);
		button.setActionCommand("ch "+i+" "+j);
		button.addActionListener(myListener);
		group[i].add(button);
		pp.add(button);
	    }
	}

	JPanel pm = new JPanel();
	pm.setLayout(new GridLayout(1,4));
	ButtonGroup  gm;
	gm=new ButtonGroup();
	// The command is the mode text itself, so RadioListener can recognise it before attempting to
	// parse a channel command.
	for (int i=0; i<SpdcObject.calcModesText.length; i++) {
	    JRadioButton button = new JRadioButton(SpdcObject.calcModesText[i]);
	    if (i==0)                       button.setSelected(true);
	    button.setActionCommand(SpdcObject.calcModesText[i]);
	    button.addActionListener(myListener);
	    gm.add(button);
	    pm.add(button);
	}

	JPanel pr = new JPanel();
	pr.setLayout(new GridLayout(2,1));
	pr.add(pp);
	pr.add(pm);

	JLabel scalarAddLabel    = new JLabel(scalarAddString);
	JLabel scalarMultLabel    = new JLabel(scalarMultString);

        int fieldSize=6;
	// Fields start from the current static values, so a new window shows the operands last typed
	// in any window.
	scalarAddField    = new WholeNumberField(scalarAdd,fieldSize);
	scalarMultField    = new WholeNumberField(scalarMult,fieldSize);
        prepareLabelField(scalarAddField, scalarAddLabel,   scalarAddString);
        prepareLabelField(scalarMultField, scalarMultLabel,   scalarMultString);
	
	JPanel p3 = new JPanel();
	p3.setLayout(new GridLayout(0,1));
	p3.add(scalarAddField);
	p3.add(scalarMultField);

	JPanel p4 = new JPanel();
	p4.setLayout(new GridLayout(0,1));
	p4.add(scalarAddLabel);
	p4.add(scalarMultLabel);
	
	JPanel p2 = new JPanel();
	p2.setLayout(new BorderLayout());
	p2.add(p3, BorderLayout.EAST);
	p2.add(p4, BorderLayout.CENTER);

	progressBar = new JProgressBar(0, 100);
	progressBar.setValue(0);
	progressBar.setStringPainted(true);
	p2.add(progressBar, BorderLayout.SOUTH);
        
	//create the buttons
	calcButton = new JButton(calcButtonText);
	calcButton.setActionCommand(calcButtonText);
	calcButton.addActionListener(this);
	calcButton.setEnabled(true);
        
	clearButton = new JButton(clearButtonText);
	clearButton.setActionCommand(clearButtonText);
	clearButton.addActionListener(this);
	clearButton.setEnabled(true);
        
	//panel for buttons
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(calcButton);
	buttonPanel.add(clearButton);
        
	//create left panel
	final JPanel leftPane = new JPanel();
	leftPane.setLayout(new BorderLayout());
	leftPane.add(pr, BorderLayout.NORTH);
	leftPane.add(p2, BorderLayout.CENTER);
	leftPane.add(buttonPanel, BorderLayout.SOUTH);
        
	//Put everything together.
	JPanel pane = new JPanel();
	pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	pane.add(leftPane);
	
	return pane;
    }

    //--------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------- displayCorrelationTask ----
    //--------------------------------------------------------------------------------------------------
    public void displayCorrelationTask() {
	SwingWorker worker = new SwingWorker() {
		public Object construct() {
		    displayCorrelation();
		    return null;
		}
	    };
	worker.start();
    }

    //--------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------- processWaves ----
    //--------------------------------------------------------------------------------------------------
    void processWaves() {
	displayCorrelationTask();
    }


    //--------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------- displayCorrelation --
    //--------------------------------------------------------------------------------------------------
    void displayCorrelation() {
    }


    //--------------------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------- displayResults --
    //--------------------------------------------------------------------------------------------------
    void displayResults() {
	repaint();
    }

    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------- cleanup --
    //--------------------------------------------------------------------------------------------------
    void cleanup() {
	// Ends the whole JVM, not just this window.
	System.exit(0);
    }

    /**
     * Standalone start: loads one wave file into a fresh SpdcObject and shows a calculator on
     * channel 0.
     */
    public static void main(String argv[]) throws Exception {
	String name_wave;
	System.out.println("RB correlation viewer  Version 0.0");
	name_wave="singen.voc";

	// use the cross-platform look and feel
	try { UIManager.setLookAndFeel(
           UIManager.getCrossPlatformLookAndFeelClassName()); } 
	catch (Exception e) { }
	
	SpdcObject spdc = new SpdcObject("test", name_wave);
	spdc.readWaveMultiFiles(new String[] {name_wave});
	Calculator app = new Calculator(spdc, 0);
	final Calculator bar = app;
	// Closing the window calls cleanup, which exits the program.
	app.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    bar.cleanup();
		}
	    });
	app.setSize(xsize, ysize);
	app.setVisible(true);
    }


    /**
     * Insertions and removals both re-read the edited field into its static operand.
     */
    class MyDocumentListener implements DocumentListener {
	public void insertUpdate(DocumentEvent e) {
	    if (verbose>0) System.out.println("change occured");
	    calculateValue(e);
	}
	public void removeUpdate(DocumentEvent e) {
	    if (verbose>0) System.out.println("change occured");
	    calculateValue(e);
	}
	public void changedUpdate(DocumentEvent e) {
	}
	/**
	 * Chooses the operand by the "name" property set in prepareLabelField.
	 */
	private void calculateValue(DocumentEvent e) {
	    Document document = e.getDocument();
	    // scalar add
	    if (document.getProperty("name").equals(scalarAddString)) {
		scalarAdd = scalarAddField.getValue();
	    } else 
	    if (document.getProperty("name").equals(scalarMultString)) {
		scalarMult = scalarMultField.getValue();
	    } 

	}
    }

    /** Listens to the radio buttons. */
    class RadioListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    String temp = e.getActionCommand().trim();
	    System.out.println(temp);
	    int i;
	    // Mode commands are matched first and return early, so only channel commands reach the
	    // parsing below.
	    for (i=0; i<SpdcObject.calcModesText.length; i++) {
		if (temp.equals(SpdcObject.calcModesText[i])) {
		    currentMode = SpdcObject.calcModesText[i];
		    return;
		}
	    }
	    // For "ch 2 1", from is 2 and to is 4, so s1 is " 2" and s2 is " 1", which sets
	    // channelIndex[2] to 1.
	    int from = temp.indexOf(" ");
	    int to   = temp.lastIndexOf(" ");
	    String s1 = temp.substring(from,to);
	    String s2 = temp.substring(to);
	    int index = new Integer(s1.trim()).intValue();
	    int channel = new Integer(s2.trim()).intValue();
	    System.out.println("index "+index+" "+channel);
	    channelIndex[index]=channel;
        }
    }

    /**
     * Handles the two buttons and Enter in the text fields. Any exception, such as calling Calc
     * while spdc is null, is caught and its stack trace printed.
     */
    public void actionPerformed(ActionEvent e) {
        if (verbose>0)  
            System.out.println("Event at "+e.getSource());
        try {
            String command=e.getActionCommand();

            System.out.println("command: "+command);

            if (command.equals(calcButtonText)) {
                System.out.println("calc");
		System.out.println("In:  "+channelIndex[0]+", "+channelIndex[1]);
		System.out.println("Out: "+channelIndex[2]);
		System.out.println("CMD: "+currentMode);
		spdc.calculate(currentMode,  
			channelIndex[0], channelIndex[1], channelIndex[2],
			scalarAdd, scalarMult
			);
		// Redraws only the output channel, and only when the window was opened from an SpdcShow.
		if (spdcShow != null) spdcShow.updateWaveView(channelIndex[2]);
            } else if (command.equals(clearButtonText)) {
                System.out.println("clear references");
		
            } 
        } catch (Exception exc) {
            System.out.println("Exception occured"+exc+" in Calculator->actionPerformed");
	    exc.printStackTrace();
        }
    }

    /**
     * Casts the source to an AWT Checkbox; any other ItemSelectable would raise
     * ClassCastException.
     */
    public void itemStateChanged(ItemEvent e) {
	String s=((Checkbox)e.getItemSelectable()).getLabel();
	System.out.println("Checkbox "+s);
    }

}
