/*
 * Shows statistics for the current selection of a WaveView: start, end, duration and the matching
 * frequency in three-decimal fields, minimum, maximum, average and standard deviation as labels,
 * and a histogram plot below. The constructor builds everything once through svCreateComponents.
 * processWave later re-reads the selection and rewrites the same components in place, so it needs
 * them to be built first. One document listener is shared by the four fields, and it tells them
 * apart by a name property stored on each field's document.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This class displays information about a selection
 */

public class SelectionInfo extends JFrame implements ActionListener {



	/**
	 * Row headers for the four value fields; each one is also stored as the name property on its
	 * field's document.
	 */
	private static String startString    = "start [sec]";
	private static String endString    = "end [sec]";
	private static String durationString = "d [sec]";
	private static String freqString = "f [Hz]";

	private static String minString = "  min  : ";
	private static String maxString = "  max  : ";
	private static String avString  = "  av   : ";
	private static String varString = "  stdv : ";

	static int verbose = 0;

	static int xsize = 800;
	static int ysize = 550;

	MyDocumentListener myDocumentListener;

	DecimalField startField, endField, durationField, freqField;
	JLabel minLabel, maxLabel, avLabel, varLabel;
	/**
	 * Source of the selection times and statistics. Only the one-argument constructor sets it, and
	 * both svCreateComponents and processWave need it to be non-null.
	 */
	WaveView wv = null;

	JPanel wavePanel;
	
	SigPlot histoPlot = null;
	/**
	 * Constructor for SelectionInfo. 
	 * Shows the statistics of the current selection of the given WaveView.
	 */

	public SelectionInfo(WaveView wv) {
		super();
		System.out.println("creating  SelectionInfo ");

		this.wv = wv;
		this.setName("SelectionInfo");
		this.setTitle("SelectionInfo "+wv.getName());
		Component contents = svCreateComponents();
		getContentPane().add(contents, BorderLayout.CENTER);
		System.out.println("SelectionInfo completed ");
	}

	public SelectionInfo() {

	}
	/**
	 * Registers this window for Enter presses and adds the shared document listener. It also tags
	 * the document with name so the listener can tell the fields apart, which means
	 * myDocumentListener must already exist when this runs.
	 */
	void prepareLabelField(JTextField textField, JLabel label, String name) {
		textField.addActionListener(this);
		textField.getDocument().addDocumentListener(myDocumentListener);
		textField.getDocument().putProperty("name", name);
		label.setLabelFor(textField);
	}

	/**
	 * Creates the component
	 */
	public Component svCreateComponents() {
		Statistic stat = this.wv.getStatisticSelection();
		System.out.println("got Statistic");
		// Created before the prepareLabelField calls below, which register it on every field's
		// document.
		myDocumentListener = new SelectionInfo.MyDocumentListener();

		// A number format for the default locale, fixed to exactly three decimals, so 0.5 shows as
		// 0.500 (some locales use a comma as the decimal separator).
		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		df.setMaximumFractionDigits(3);
		df.setMinimumFractionDigits(3);
		System.out.println("create fields");
		int numColumns = 6;
		float start = this.wv.getSelectionStartTime();
		float end = this.wv.getSelectionEndTime();
		float duration = end-start;
		startField = new DecimalField(start, numColumns, df);
		endField = new DecimalField(end, numColumns, df);
		durationField = new DecimalField(duration, numColumns, df);
		// Frequency is the reciprocal of the duration: a selection from 1.5 to 2.0 s gives d 0.5 s
		// and f 2.0 Hz. When start equals end, the float duration is 0 and 1.0/duration is
		// Infinity rather than an exception.
		freqField = new DecimalField(1.0/duration, numColumns, df);
		System.out.println("create labels");

		JLabel startLabel = new JLabel(startString);
		JLabel endLabel = new JLabel(endString);
		JLabel durationLabel = new JLabel(durationString);
		JLabel freqLabel = new JLabel(freqString);

		System.out.println("fill labels");
		minLabel = new JLabel(minString+stat.getMin());
		maxLabel = new JLabel(maxString+stat.getMax());
		avLabel =  new JLabel(avString +Pretty.pretty(stat.getAv()));
		// The stdv label shows the square root of the value returned by getVar.
		double sdv = Math.sqrt(stat.getVar());
		varLabel = new JLabel(varString+Pretty.pretty(sdv));

		System.out.println("prepare fields");
		prepareLabelField(startField, startLabel, startString);
		prepareLabelField(endField,	  endLabel, endString);
		prepareLabelField(durationField,  durationLabel, durationString);
		prepareLabelField(freqField,  freqLabel, freqString);
		System.out.println("layout fields");
		JPanel flTextPanel = new JPanel();
		flTextPanel.setLayout(new GridLayout(0,1)); 

		flTextPanel.add(startField);
		flTextPanel.add(endField);
		flTextPanel.add(durationField);
		flTextPanel.add(freqField);

		JPanel flLabelPanel = new JPanel();
		flLabelPanel.setLayout(new GridLayout(0,1)); 
		flLabelPanel.add(startLabel);
		flLabelPanel.add(endLabel);
		flLabelPanel.add(durationLabel);
		flLabelPanel.add(freqLabel);
		JPanel flStatLabelPanel = new JPanel();
		flStatLabelPanel.setLayout(new GridLayout(0,1)); 
		flStatLabelPanel.add(minLabel);
		flStatLabelPanel.add(maxLabel);
		flStatLabelPanel.add(avLabel);
		flStatLabelPanel.add(varLabel);

		JPanel fl = new JPanel();
		fl.setLayout(new GridLayout(1,0)); 
		fl.add(flLabelPanel); fl.add(flTextPanel);   fl.add(flStatLabelPanel);

		JPanel flEmpty = new JPanel();
		flEmpty.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Stacks the value grid above the histogram; GridLayout gives both rows equal height.
		flEmpty.setLayout(new GridLayout(0,1));// vertical
		flEmpty.add(fl);  
		System.out.println("Get histogram");

		histoPlot = new SigPlot("Histogram");
		histoPlot.setPreferredSize(new Dimension(200, 100));
		histoPlot.setPlotVector(stat.getHisto());
		flEmpty.add(histoPlot);
		return flEmpty;
	}// component

	/**
	 * Re-reads the selection and its statistics, then updates the labels, fields and histogram in
	 * place, deriving duration and frequency the same way as at construction.
	 */
	void processWave() {
		Statistic stat = this.wv.getStatisticSelection();

		minLabel.setText(minString+stat.getMin());
		maxLabel.setText(maxString+stat.getMax());
		avLabel.setText(avString +SEUtils.pretty(stat.getAv()));
		double sdv = Math.sqrt(stat.getVar());
		varLabel.setText(varString+SEUtils.pretty(sdv));
		
		float start = this.wv.getSelectionStartTime();
		float end   = this.wv.getSelectionEndTime();
		float duration = end - start;
		startField.setValue(start);
		endField.setValue(end);
		durationField.setValue(duration);
		freqField.setValue(1.0/duration);
		
		histoPlot.setPlotVector(stat.getHisto());
	}
	/**
	 * Clean up on exit
	 */
	void cleanup() {

		// Ends the whole JVM, not just this window.
		System.exit(0);
	}

	/**
	 * Insert and remove edits both go to calculateValue; attribute changes are ignored.
	 */
	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			if (SelectionInfo.verbose>0) System.out.println("change occured");
			calculateValue(e);
		}

		public void removeUpdate(DocumentEvent e) {
			if (SelectionInfo.verbose>0) System.out.println("change occured");
			calculateValue(e);
		}

		public void changedUpdate(DocumentEvent e) {
		}

		private void calculateValue(DocumentEvent e) {
			Document document = e.getDocument();
			if (document.getProperty("name").equals(startString)
					|| document.getProperty("name").equals(endString)) {

			}
		}
	}

	/**
	 * This gets called when an action is fired in one of the text fields
	 */
	public void actionPerformed(ActionEvent e) {

		if (SelectionInfo.verbose>0)
			System.out.println("Event at " + e.getSource());
		try {
			String com = e.getActionCommand();
			System.out.println("command: " + com);


		} catch (Exception ex) {
			System.out.println("Exception occured" + ex
					+ " in SelectionInfo->actionPerformed");
		}
	}
}
