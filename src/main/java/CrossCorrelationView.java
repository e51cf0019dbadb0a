/*
 * Computes and plots the cross-correlation of two sample channels of an SpdcObject over a lag
 * window from leftBorder to rightBorder, inside a Swing frame. Radio buttons pick the two channels
 * and one of four modes, and the border text fields write the static lag limits through a document
 * listener. A mode or channel change, an action from a border field, or processWaves starts a
 * SwingWorker that runs displayCorrelation. That method fills ccf and then calls displayResults,
 * which draws it together with any kept reference curves. Keep stores the current ccf array, and
 * Clear drops all kept arrays and redraws.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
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

import javax.swing.AbstractButton;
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

public class CrossCorrelationView extends JFrame implements ActionListener,ItemListener {
    static final String keepButtonText = "Keep";
    static final String clearButtonText = "Clear";
    /**
     * The mode strings also serve as the radio action commands; corr and ncor average raw
     * products, cov and ncov subtract the product of the means, and the n forms divide by the
     * zero-lag value.
     */
    static final String [] covModesText = {"corr","cov","ncor","ncov"};
    private static String leftBorderString = "left border";
    private static String rightBorderString = "right border";
    static int verbose=0;
    static int xsize =800, ysize=550;
    static int realXsize = 300, realYsize = 200;
    /**
     * These limits are static, so every frame shares them; the defaults -50 and 50 give 101 lags.
     */
    static int leftBorder = -50,rightBorder=50;
    /**
     * Entry j holds the value for lag j+leftBorder.
     */
    double[] ccf=null;
    JPanel wavePanel;
    MyDocumentListener myDocumentListener;
    SigPlot corrPlot=null;
    private WholeNumberField leftBorderField;
    private WholeNumberField rightBorderField;
    private String currentMode=covModesText[0];
    private JProgressBar progressBar;
    private JButton keepButton,clearButton;
    private Vector referencePlots = new Vector();
    private SpdcObject spdc = null;
    /**
     * Entry 0 selects the channel read as wav1 and entry 1 the channel read as wav2.
     */
    private int [] channelIndex = {0,0};

    /**
     * Both entries get the same channel, so the first result is an autocorrelation.
     */
    public CrossCorrelationView (SpdcObject obj,int channel) {
	super("CrossCorrelationView");
	spdc = obj;
	System.out.println("creating  CrossCorrelationView ");
	channelIndex[0] = channel;
	channelIndex[1] = channel;
	Component comp = svCreateComponents();
	getContentPane().add(comp, BorderLayout.CENTER);
    }


    /**
     * With no SpdcObject, numChannel is 0 and no channel buttons are built.
     */
    public CrossCorrelationView () {
	this("CrossCorrelationView",0,0);
    }

    public CrossCorrelationView (String name,int ch0,int ch1) {
	super(name);
	System.out.println("creating  CrossCorrelationView " + name);
	setName(name);
	channelIndex[0] = ch0;
	channelIndex[1] = ch1;
	Component comp = svCreateComponents();
	getContentPane().add(comp, BorderLayout.CENTER);
    }

    /**
     * myDocumentListener must already exist here; the "name" property is what calculateValue uses
     * to tell the two fields apart.
     */
    void prepareLabelField(JTextField tf,JLabel l, String name) {
	tf.addActionListener(this);
	tf.getDocument().addDocumentListener(myDocumentListener);
	tf.getDocument().putProperty("name", name);
	l.setLabelFor(tf);
    }


    public Component svCreateComponents() { 
	// The listener is created first because prepareLabelField attaches it to both border fields
	// further down.
	myDocumentListener = new MyDocumentListener();
	DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance();
	format.setMaximumFractionDigits(3);
	format.setMinimumFractionDigits(3);

	wavePanel = new JPanel();
	wavePanel.setLayout(new GridLayout(1,1));
	corrPlot = new SigPlot("real");
	corrPlot.setPreferredSize(new Dimension(realXsize,realYsize));
	wavePanel.add(corrPlot);
	Container panelZero = new JPanel();
	System.out.println("spdc = "+spdc);
	int numChannel = (spdc == null) ? 0 : spdc.numChannel; // no channel buttons without an SpdcObject
	// Row i of this grid holds the buttons for channel slot i, one column per channel.
	panelZero.setLayout(new GridLayout(2,numChannel));
	ButtonGroup[] chGroup = new ButtonGroup[2];
	RadioListener myListener = new RadioListener();
	for(int i=0;i<2;i++) {
	    chGroup[i] = new ButtonGroup();
	    for(int j = 0; j < numChannel;j++) {
		JRadioButton b = new JRadioButton("ch" + j);
		if(j == channelIndex[i]) b.setSelected(true);
		// The command "ch <slot> <channel>" is parsed back into two numbers by RadioListener.
		b.setActionCommand("ch "+i+" "+j);
		b.addActionListener(myListener);
		chGroup[i].add(b);
		panelZero.add(b);
	    }
	}

	Container panelOne = new JPanel();
	panelOne.setLayout(new GridLayout(1,covModesText.length));
	ButtonGroup covGroup = new ButtonGroup();
	for(int i=0;i<covModesText.length;i++) {
	    JRadioButton b = new JRadioButton(covModesText[i]);
	    if(i==0) b.setSelected(true);
	    b.setActionCommand(covModesText[i]);
	    b.addActionListener(myListener);
	    covGroup.add(b);
	    panelOne.add(b);
	}

	Container panelMain = new JPanel();
	panelMain.setLayout(new GridLayout(2,1));
	panelMain.add(panelZero);
	panelMain.add(panelOne);

	JLabel leftLabel= new JLabel(leftBorderString);
	JLabel rightLabel= new JLabel(rightBorderString);
	int nwidth=6;
	// The fields start from the current static borders, so a new frame shows limits left by
	// earlier edits.
	leftBorderField = new WholeNumberField(leftBorder,nwidth);
	rightBorderField = new WholeNumberField(rightBorder,nwidth);
	prepareLabelField(leftBorderField,leftLabel,leftBorderString);
	prepareLabelField(rightBorderField,rightLabel,rightBorderString);

	Container thresholdPanel1 = new JPanel();
	thresholdPanel1.setLayout(new GridLayout(0,1));
	thresholdPanel1.add(leftBorderField);
	thresholdPanel1.add(rightBorderField);

	Container thresholdDescPanel = new JPanel();
	thresholdDescPanel.setLayout(new GridLayout(0,1));
	thresholdDescPanel.add(leftLabel);
	thresholdDescPanel.add(rightLabel);
	Container thresholdPanel = new JPanel();
	thresholdPanel.setLayout(new BorderLayout());
	thresholdPanel.add(thresholdPanel1,BorderLayout.EAST);
	thresholdPanel.add(thresholdDescPanel,BorderLayout.CENTER);
	progressBar = new JProgressBar(0,100);
	progressBar.setValue(0);
	progressBar.setStringPainted(true);
	thresholdPanel.add(progressBar,BorderLayout.SOUTH);

	keepButton = new JButton(keepButtonText);
	keepButton.setActionCommand(keepButtonText);
	keepButton.addActionListener(this);
	keepButton.setEnabled(true);
	clearButton = new JButton(clearButtonText);
	clearButton.setActionCommand(clearButtonText);
	clearButton.addActionListener(this);
	clearButton.setEnabled(true);
	Container controlButPanel = new JPanel();
	controlButPanel.add(keepButton);
	controlButPanel.add(clearButton);

	Container controlPanel = new JPanel();	
	controlPanel.setLayout(new BorderLayout());
	controlPanel.add(panelMain,BorderLayout.NORTH);
	controlPanel.add(thresholdPanel,BorderLayout.CENTER);
	controlPanel.add(controlButPanel,BorderLayout.SOUTH);

	JPanel topPanel = new JPanel();
	topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	topPanel.add(wavePanel);
	topPanel.add(controlPanel);

	return topPanel;
    }


    /**
     * The computation runs on the worker thread, and each call starts a separate worker.
     */
    public void displayCorrelationTask() {
        SwingWorker displayWorker = new SwingWorker() {
            public Object construct() {
                displayCorrelation();
                return null;
            }
        };
        displayWorker.start();
    }

    void processWaves() {
	displayCorrelationTask();
    }



    void displayCorrelation() {
        int i,j,k,temp;
        // With the defaults -50 and 50, length is 50-(-50)+1 = 101.
        int length = rightBorder-leftBorder + 1;
        corrPlot.setXrange(leftBorder,rightBorder);
	double[] xgrid = {leftBorder,0,rightBorder};
	double[] ygrid = {-1,0,1};
	corrPlot.setXGrid(xgrid,rightBorder);
	progressBar.setValue(progressBar.getMinimum());
	progressBar.setMaximum(length);
        int mybegin,myend;
        ccf = new double[rightBorder-leftBorder+1];
	short[] wav1 = spdc.wave[channelIndex[0]].samples;
	short[] wav2 = spdc.wave[channelIndex[1]].samples;
	if(verbose>0) System.out.println("currentMode: <"+currentMode+">");
        for(j=0;j<length;j++) {
            ccf[j]=0.0;
	    progressBar.setValue(j);
            // For lag i, k stays inside both arrays: k >= max(0,-i) and k < min(wav1.length,
            // wav2.length-i); for example, with 1000 samples each, lag -50 sums k = 50..999 and
            // lag 50 sums k = 0..949.
            i= j+leftBorder;
            mybegin = 0;
            if(i < 0) mybegin -= i;   /* leftBorder */
            myend = wav1.length;
            temp = wav2.length - i;     /* rightBorder */
            if(temp < myend) myend = temp;
	    if (currentMode.equals("ncor") || currentMode.equals("corr")) {
		if(j==0) System.out.println("correlation");
		for(k=mybegin;k < myend;k++) {
		    // The shorts are promoted to int before the product, and a product of two shorts
		    // always fits in an int.
		    ccf[j] += (double)(wav1[k]*wav2[k+i]);
		}
		// Dividing by the overlap count turns the sum into a mean product, so lags with fewer
		// overlapping samples stay comparable.
		ccf[j] /= (double)(myend - mybegin);
	    }
	    else {
		if(j==0) System.out.println("covariance");
		double av1 =0 ,av2 = 0;
		for(k=mybegin;k < myend;k++) {
		    ccf[j] += (double)(wav1[k]*wav2[k+i]);
		    av1 += (double)wav1[k];
		    av2 += (double)wav2[k+i];
		}
		ccf[j] /= (double)(myend - mybegin);
		// The mean product minus the product of the means, taken over the same overlap, gives the
		// covariance.
		ccf[j] -=  (av1/ (double)(myend - mybegin))* (av2/(double)(myend - mybegin));
	    }
        }

	// normalize to the value at zero lag
	if(currentMode.equals("ncor") || currentMode.equals("ncov")) {
	    // Index -leftBorder is lag zero (index 50 for the defaults), so this step needs leftBorder
	    // <= 0 <= rightBorder; afterwards the zero-lag value is 1, which fits the -1/0/1 y grid.
	    double ztemp = ccf[-leftBorder];		
	    for(j=0;j<length;j++) {	
		ccf[j] /= ztemp;
		corrPlot.setYGrid(ygrid);
	    }
	}
	progressBar.setValue(progressBar.getMaximum());
	displayResults();
    }


    void displayResults() {
        // setPlotVector sets the current curve, then each kept array is overlaid on it.
        corrPlot.setPlotVector(ccf);
	for(int i=0;i<referencePlots.size();i++) {
	    corrPlot.addPlotVector((double[])referencePlots.get(i));
	}
        repaint();
    }
    
    void cleanup() {
	System.exit(0);
    }

    /**
     * Typing only updates the static borders; the new window takes effect on the next computation.
     */
    class MyDocumentListener implements DocumentListener {
	public void insertUpdate(DocumentEvent e) {
	    if(verbose>0) System.out.println("change occured");
	    calculateValue(e);
	}
        public void removeUpdate(DocumentEvent e) {
	    if(verbose>0)System.out.println("change occured");
	    calculateValue(e);
	}
	public void changedUpdate(DocumentEvent e) {
	    // we won't ever get this with a PlainDocument
	}

	private void calculateValue(DocumentEvent e) {
	    Document pane = e.getDocument();
	    if(pane.getProperty("name").equals(leftBorderString)) {
		leftBorder = leftBorderField.getValue();
	    }
	    else if(pane.getProperty("name").equals(rightBorderString)) {
		rightBorder = rightBorderField.getValue();
	    }
	}
    }



    /**
     * Keep and Clear are matched by their command text; any other command, such as Enter in a
     * border field, starts a recomputation.
     */
    public void actionPerformed(ActionEvent e) {
	if(verbose>0) System.out.println("Event at "+e.getSource());
        try {
	    String cmdString=e.getActionCommand();
	    System.out.println("command: "+cmdString);
	      if (cmdString.equals(keepButtonText)) {
		  System.out.println("keep current correlation");
		  // Each run of displayCorrelation allocates a new ccf, so the stored array is not
		  // overwritten later; the kept curve shows on the next display.
		  referencePlots.add(ccf);
	      }
	      else if(cmdString.equals(clearButtonText)) {
		  System.out.println("clear references");
		  referencePlots.clear();
		  displayResults();
	      }
	      else {
		  displayCorrelationTask();
	      }
	}  
        catch (Exception exception) {
	    System.out.println("Exception occured"+exception+
			       " in CrossCorrelationView->actionPerformed");
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// The event source is cast to an AWT Checkbox and only its label is printed.
	Checkbox source = (Checkbox)e.getItemSelectable();
	String label = source.getLabel();
	System.out.println("Checkbox " + label);
    }


    /**
     * Mode commands are checked first; anything else is treated as a channel command.
     */
    class RadioListener implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    String temp = event.getActionCommand().trim();
	    System.out.println(temp);
	    for(int i=0;i<covModesText.length;i++) {
	        if(temp.equals(covModesText[i])) {
		     currentMode = covModesText[i];
		     displayCorrelationTask();
		     return;
	        }
	    }
	    // channel commands have the form "ch <group> <channel>"
	    int index0 = temp.indexOf(" ");
	    int index1 = temp.lastIndexOf(" ");
	    // For "ch 1 3", index0 is 2 and index1 is 4, so stemp0 is " 1" and stemp1 is " 3", and
	    // channelIndex[1] becomes 3.
	    String stemp0 = temp.substring(index0,index1);
	    String stemp1 = temp.substring(index1);
	    int i0 = (new Integer(stemp0.trim())).intValue();
	    int i1 = (new Integer(stemp1.trim())).intValue();
	    System.out.println("index "+i0+" "+i1);
	    channelIndex[i0] = i1;
	    displayCorrelationTask();
	}
    }

    /**
     * Loads one wave file into an SpdcObject, opens a frame with channel 0 against itself, and
     * ends the JVM through cleanup when the window closes.
     */
    public static void main(String[] args) throws Exception { 
	System.out.println("RB correlation viewer "+" Version 0.0");
	String fname="singen.voc";
	try {
	    // If the look and feel cannot be set, the exception is ignored and the default look stays.
	    UIManager.setLookAndFeel(
	    UIManager.getCrossPlatformLookAndFeelClassName());
	}
	catch (Exception exc) {}
	SpdcObject spdc = new SpdcObject("test", fname);
	spdc.readWaveMultiFiles(new String[] {fname});
	final CrossCorrelationView cView = new CrossCorrelationView(spdc, 0);
        cView.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent we) { 
		    cView.cleanup();
	       }
        }
							 );
	cView.setSize(xsize,ysize);
	cView.setVisible(true);


	Utterance utterance = new Utterance(fname);
	utterance.readWave(fname);
	double[] wav1 = new double[utterance.wave.length];
	for(int i=0;i< utterance.wave.length;i++)
	    wav1[i] = (double)utterance.wave[i];
	// Starts the first correlation after the frame is visible.
	cView.processWaves();	
    }

    
}
