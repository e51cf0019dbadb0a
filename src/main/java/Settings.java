/*
 * Window for choosing channels and a time-tick spacing, then passing that spacing to SpdcShow. It
 * shows one radio button per channel in SpdcObject, with the given channel selected at the start;
 * the buttons share no group, so several can be on together. A shared document listener copies
 * edits to the xTic and scalar mult fields into static values on every keystroke, so Apply uses
 * whatever is typed even without Enter. Apply starts a SettingsClosure worker that calls
 * applySettings, which passes xTic to updateSettings for each selected channel. Closing the window
 * hides and disposes it through SettingsClosure2.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This class shows and applies display settings for selected channels
 */

public class Settings extends JFrame implements ActionListener, ItemListener {

	/**
	 * Used both as the button label and as its action command, which actionPerformed compares
	 * against.
	 */
	final static String applyButtonText = "Apply";
	final static String clearButtonText = "Reset";

	private static String xTicString = "xTic [sec]";
	private static String scalarMultString = "scalar mult";

	static int verbose = 0;

	static int xsize = 800;
	static int ysize = 550;
	static int realXsize = 300;
	static int realYsize = 200;
	
	/**
	 * These are static, so all Settings windows share them and keep them between windows: a new
	 * window's fields start from the last values entered.
	 */
	static double xTic = 0.1;
	static int scalarMult = 1;
	double ccf[] = null;

	JPanel wavePanel;

	MyDocumentListener myDocumentListener;
	private WholeNumberField    scalarMultField;
	private DecimalField    xTicField;

	private String currentMode = SpdcObject.calcModesText[0];
	private JButton applyButton;
	private JButton clearButton;

	private Vector referencePlots = new Vector();

	private SpdcObject spdc = null;
	private SpdcShow spdcShow = null;
	
	/**
	 * Only slot 0 is read here, to choose which radio button starts selected; the constructor
	 * fills slots 0 and 1 with the given channel.
	 */
	private int[] channelIndex = {0,0,0}; 

	/**
	 * Constructor for Settings. Builds the settings window for the given
	 * SpdcShow with the given channel preselected.
	 */
	public Settings(SpdcShow spdcShow, SpdcObject spdc, int channelIndex) {
		super("Settings");

		this.spdcShow = spdcShow;
		this.spdc = spdc;
		System.out.println("creating  Settings ");
		this.channelIndex[0] = channelIndex;
		this.channelIndex[1] = channelIndex;
		// Built after spdc is stored, because svCreateComponents sizes the channel row from
		// spdc.numChannel.
		Component contents = svCreateComponents();
		getContentPane().add(contents, BorderLayout.CENTER);
		addWindowListener(new SettingsClosure2(this));
	}

	public Settings() {

	}

	void setSpdcObject(SpdcObject spdc) {
		this.spdc = spdc;
	}
	
	void prepareLabelField(JTextField textField, JLabel label, String name) {
		textField.addActionListener(this);
		textField.getDocument().addDocumentListener(myDocumentListener);
		textField.getDocument().putProperty("name", name);
		label.setLabelFor(textField);
	}
	JRadioButton[] cb          = null;
	/**
	 * Creates the component
	 */
	public Component svCreateComponents() {
		// Must exist before prepareLabelField registers it on the two fields.
		myDocumentListener = new Settings.MyDocumentListener();

		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
		df.setMaximumFractionDigits(3);
		df.setMinimumFractionDigits(3);
		JPanel flSelectTypes = new JPanel();
		System.out.println("spdc = "+spdc);
		flSelectTypes.setLayout(new GridLayout(1, spdc.numChannel));

		RadioListener myListener = new RadioListener();
		// One button per channel, indexed the same way as the channels that applySettings walks
		// through. With no ButtonGroup, each button toggles on its own.
		cb = new JRadioButton[spdc.numChannel];


		for (int i = 0; i<spdc.numChannel ; i++){
			cb[i] = new JRadioButton("ch"+i);
			if (i == channelIndex[0])
				cb[i].setSelected(true);
			cb[i].setActionCommand("ch "+i);
			cb[i].addActionListener(myListener); 
			flSelectTypes.add(cb[i]);
		}

		JPanel chSelectionPane = new JPanel();
		chSelectionPane.setLayout(new GridLayout(2,1));
		chSelectionPane.add(flSelectTypes);
		JLabel xTicLabel =  new JLabel(xTicString);
		JLabel scalarMultLabel =  new JLabel(scalarMultString);

		int numColumns = 6;

		xTicField =  new DecimalField(xTic, numColumns, df); 
		scalarMultField =  new WholeNumberField(scalarMult, numColumns); 

		prepareLabelField(xTicField, xTicLabel, xTicString);
		prepareLabelField(scalarMultField, scalarMultLabel, scalarMultString);

		JPanel tickLabelPanel = new JPanel();
		tickLabelPanel.setLayout(new GridLayout(0,1)); 

		// The field goes in the EAST panel and its label in CENTER, so the label takes the spare
		// width.
		tickLabelPanel.add(xTicField);

		JPanel tickTextPanel = new JPanel();
		tickTextPanel.setLayout(new GridLayout(0,1)); 
		tickTextPanel.add(xTicLabel);

		JPanel tickPanel = new JPanel();
		tickPanel.setLayout(new BorderLayout()); 
		tickPanel.add(tickLabelPanel, BorderLayout.EAST);	
		tickPanel.add(tickTextPanel,  BorderLayout.CENTER);	
		
		applyButton = new JButton(Settings.applyButtonText);
		applyButton.setActionCommand(Settings.applyButtonText);
		applyButton.addActionListener(this);
		applyButton.setEnabled(true);

		clearButton = new JButton(Settings.clearButtonText);
		clearButton.setActionCommand(Settings.clearButtonText);
		clearButton.addActionListener(this);
		clearButton.setEnabled(true);


		JPanel btEmpty = new JPanel();
		btEmpty.add(applyButton);	
		btEmpty.add(clearButton);	
		JPanel jpEmpty = new JPanel();
		jpEmpty.setLayout(new BorderLayout());
		// add top panels
		jpEmpty.add(chSelectionPane, BorderLayout.NORTH);	

		jpEmpty.add(tickPanel,  BorderLayout.CENTER);	

		jpEmpty.add(btEmpty,    BorderLayout.SOUTH);	
		JPanel flEmpty = new JPanel();
		flEmpty.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		flEmpty.add(jpEmpty);
		return flEmpty;
	}// component

	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			if (Settings.verbose>0) System.out.println("change occured");
			calculateValue(e);
		}

		public void removeUpdate(DocumentEvent e) {
			if (Settings.verbose>0) System.out.println("change occured");
			calculateValue(e);
		}

		public void changedUpdate(DocumentEvent e) {
		}

		/**
		 * Tells the two fields apart by the name property set in prepareLabelField and copies the
		 * edited field's value into the matching static.
		 */
		private void calculateValue(DocumentEvent e) {
			Document document = e.getDocument();
			if (document.getProperty("name").equals(xTicString)) {
				xTic = xTicField.getValue();
				System.out.println("xtic: "+xTic);
			} else if (document.getProperty("name").equals(scalarMultString)) {
				scalarMult = scalarMultField.getValue();

			}

		}

	}

	/**
	 * This gets called when buttons are hit
	 */
	public void actionPerformed(ActionEvent e) {

		if (Settings.verbose>0)
			System.out.println("Event at " + e.getSource());
		try {
			String com = e.getActionCommand();
			System.out.println("command: " + com);

			// Apply runs applySettings through a SettingsClosure worker rather than inside this
			// handler.
			if (com.equals(Settings.applyButtonText)) {
				System.out.println("apply");
				new SettingsClosure(this).start();
			} else if (com.equals(Settings.clearButtonText)) {
				System.out.println("clear references");

			} 


		} catch (Exception ex) {
			// Any exception from handling a command is printed with its stack trace and is not
			// rethrown.
			System.out.println("Exception occured" + ex
					+ " in Settings->actionPerformed");
			ex.printStackTrace();
		}
	}

	/**
	 * apply the settings to the selected channels
	 */
	void applySettings() {
		// cb and spdc.numChannel must agree, as they do when svCreateComponents built cb from this
		// same spdc.
		for (int i=0; i<spdc.numChannel; i++) {
			if (cb[i].isSelected()) {
				this.spdcShow.updateSettings(i,xTic);
			}
		}
	}

	/**
	 * hide and dispose this window
	 */
	void cleanup() {
		// Hides only this window and releases its native resources; the application keeps running.
		setVisible(false);
		dispose();
	}

	public void itemStateChanged(ItemEvent e) {
		Checkbox checkbox = (Checkbox) e.getItemSelectable();
		String checkboxLabel = checkbox.getLabel();

		System.out.println("Checkbox "+ checkboxLabel);
	}

	class RadioListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String at = e.getActionCommand().trim();
			System.out.println(at);
			// Action commands are first matched against the calculation mode names, and the first
			// match becomes currentMode.
			for (int i = 0; i < SpdcObject.calcModesText.length; i++) {
				if (at.equals(SpdcObject.calcModesText[i])) {
					currentMode = SpdcObject.calcModesText[i];
					return;
				}
			}
			// if we got here then we got a button [0...n]
			String num = at.substring(at.indexOf(" ")).trim();

			int index = new Integer(num).intValue();
			System.out.println("index " +index);
		}

	}


}
