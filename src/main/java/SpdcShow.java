/*
 * A Swing viewer for multi-channel audio that shows each channel as a waveform, plays it back and
 * edits its transcription in an MLF. main parses the command line into a shared list of input
 * files, loads the optional MLF and graph, then calls setUp, createComponents and createFileList
 * in that order to build the window. setUp loads the current group of files, starting at
 * posFileList, into the shared SpdcObject. Navigation only moves the selection in the file list,
 * whose listener saves pending changes through checkChanges and reloads every view through
 * activateNewFile. Each line of the transcription area belongs to one channel and to one file-list
 * entry, and checkMlfChange writes those lines back into the MLF.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Caret;

/**
 * The main frame, which also serves as action listener for every button and menu item and as focus
 * listener for the wave views. Most state is static and shared with the inner classes and helper
 * windows.
 */
public class SpdcShow extends JFrame  implements 
                                       ActionListener, 
				       FocusListener {
  
  /**
   * Compared as a plain string against the running java.version in main.
   */
  final static String requiredJavaVersion = "1.3.0";

  final static String version     = "2.99";
  final static String versionDate = "Mai 24 2006";
  final static String extendSelection  = "extend selection";
  final static String calcCorrelation  = "calculate correlation";
  final static String settingsMenu     = "settings";
  final static String endChannelLabel  = ") ";
  /**
   * Appended to the MLF file name to form the name of the periodic backup written by
   * checkMlfChange.
   */
  final static String mlfAutoSaveMarker = "_as";
  /**
   * Placeholder file name: main fills the list with it when started without arguments, and
   * WaveFileList.append replaces the first placeholder it finds with a real file.
   */
  final static String emptyWaveName = "LEER";
  final static String aboutText = "FH-Friedberg Multi-channel audio viewer";
  
  /**
   * Zoom slider bounds; the position slider reuses ZOOM_MIN and ZOOM_MAX as its range, so a
   * position value divided by ZOOM_MAX gives a fraction of the signal.
   */
  final static int ZOOM_INIT = 15;
  final static int ZOOM_MIN  =  1;
  final static int ZOOM_MAX  = 30;
  

  /**
   * main sets this to true before it reads any option, so after main starts it is true whether or
   * not -t is given.
   */
  static boolean transcribeMode = false;
  /**
   * Once the user ticks the checkbox in the save dialog, later changed channels are saved without
   * asking for the rest of the session.
   */
  static boolean audioAutoSave  = false;
  static boolean mlfAutoSave    = false;
  
  /**
   * When there are more channels than this, each transcription line is prefixed with its channel
   * label.
   */
  static int minShowChannelNumber = 4;

  /**
   * checkMlfChange writes a backup whenever the count of unsaved MLF changes is a positive
   * multiple of this value, for example after 8, 16 or 24 changes.
   */
  static int mlfAutoSaveCount = 8;

  static int verbose   = 0;
  static int xsize     = 800;
  static int ysize     = 550;
  static int xstart    =  10;
  static int ystart    =  50;

  static int waveViewXsize = 2000;
  static int waveViewYsize =  110;

  static int sliderXsize   =  100;
  static int sliderYsize   =   10;

  /**
   * Fraction of the global sample range added above the maximum and below the minimum to give the
   * vertical view range (see setUp).
   */
  static double viewFactor = 0.05;

  static SpdcObject spdc;
  /**
   * Ordered list of input file names. WaveFileList is built on this same Vector instance, so
   * appending through the list window also grows this list.
   */
  static Vector    inFileList = new Vector();
  /**
   * Index of the first file of the group shown now; with fileListInc channels the group covers
   * posFileList up to posFileList + fileListInc - 1.
   */
  static int   posFileList    =  0;
  static String infoText      = "";

  static boolean multiFiles = false;
      
  static Mlf mlf   = null;
  static Graph graph = null;

  /**
   * Vertical display range shared by all wave views, recomputed by setUp from the global extremes
   * of the loaded signals.
   */
  static short  wMax = 0,
                wMin = 0;
  /**
   * Number of files loaded side by side as channels; zero means all channels come from a single
   * file (see setUp).
   */
  static int mainNumChannel = 0;
  /**
   * Step used by prev/next navigation; main sets it equal to mainNumChannel so each step moves to
   * the next whole group of files.
   */
  static int   fileListInc = 1;
  static float defaultSampleRate = (float)16000.0;
  static private JFrame frame;
  /**
   * Waves added through addInternalWave, passed to readWaveMultiFiles in setUp together with the
   * file names.
   */
  static Vector      internalWaves = new Vector();

  /* ------------------------------------------------------- */
  /* These are the components that we need to update or read */
  /*         from after the frame has been initialized       */
  /* ------------------------------------------------------- */

  WaveView                 ch[];
  /**
   * One WaveView per channel, created in createComponents and rebuilt from spdc by fillWaveView.
   */
  JLabel                   label;
  JTextArea                tInfo;
  JTextArea                tFileInfo;
  /**
   * Holds one line per channel; edits set transcriptionChanged through MyDocumentListener.
   */
  JTextArea                transTextArea;
  Caret                    transTextCaret;
  JSlider                  zoomSlider;
  JSlider                  positionSlider;
  JPanel                   wavePane;
  /**
   * These are created after setUp in main and stay null until then, so any code that uses them
   * needs that order.
   */
  WaveFileList             fileList  = null;
  Calculator               calc      = null;
  Settings                 settings  = null;
  File                     fileOpenDirectory = null;
  TabbedFileInfo           fileInfo  = null;
  boolean                  showFileList = false;
  boolean                  showFileInfo = false;
  /**
   * Set by any edit of transTextArea and by lex_ insertions, and cleared by fillTextPanes and
   * checkMlfChange; only while it is true does checkMlfChange copy text into the MLF.
   */
  boolean                  transcriptionChanged = false;
  int                      activeChannel        = 0;
  /**
   * Spacing of the automatic time grid in seconds, converted to samples by multiplying with the
   * sample rate in fillWaveView.
   */
  double                   xticDistance         = 0.1;
  
  /** 
   * This is the sample SpdcShow constructor
   * 
   */
  public SpdcShow() {		
    // The frame hands itself to an ExternServer as soon as it is built, before setUp or
    // createComponents have run.
    super("FB multi channel viewer" + " " + version);
    new ExternServer(this);

  }

  /**
   * Returns the samples of channel 0 only.
   */
  public short[] getSignal() {
    return spdc.getSignal(0);
  }

  /**
   * Gives each internal wave a name from its position, "#0", "#1" and so on. Appending that name
   * to the file list can fill a placeholder slot, which reloads the views.
   */
  public void addInternalWave(Wave w) {
    w.setName("#" + internalWaves.size());
    internalWaves.add(w);
    fileList.append(w.getName());
  }

  public void updateWaveView(int channel) {
    ch[channel].updateView();
  }
  
  /**
   * Turns a grid spacing in seconds into samples, for example 16000 Hz times 0.1 s gives a tick
   * every 1600 samples, then redraws that channel.
   */
  public void updateSettings(int channel, double xGridSize) {
    ch[channel].setAutoXGrid((int)(spdc.wave[channel].getSampleRate() * xGridSize));
    ch[channel].updateView();
  }

  /**
   * checks for unsaved samples and files
   */
  
  void cleanup(boolean exit) {
    // Sample changes are handled first, so a refused or failed audio save does not stop the MLF
    // question that follows.
    checkChanges();      
    if (mlf != null && mlf.unsavedChangesCount() > 0) {
      String question = "Saving MLF " 
                        + mlf.mlfFileName + "?"; 
      GeneralDialog    dialog = new GeneralDialog(this, question);
      dialog.setVisible(true);
      if ( dialog.getResult() ) {
	mlf.save();
      }
    }
    // With exit false (menu "save") the same checks run but the program keeps going.
    if (exit) {
      System.exit(0);
    }
  }

  /**
   * This creates our components and adds them to the panel
   * which is returned
   */
  
  public Component createComponents() {

    int     i;

    wavePane = new JPanel();
    // Views, names and buttons use a GridLayout with one row per channel, so row i of each column
    // belongs to channel i.
    GridLayout waveLayout = new GridLayout(spdc.numChannel,1);
    wavePane.setLayout(waveLayout);
    ch      = new WaveView[spdc.numChannel];

    for (i=0; i<spdc.numChannel; i++) {
      ch[i]  = new WaveView(spdc.channelName[i]);
      ch[i].setPreferredSize(new Dimension(waveViewXsize, waveViewYsize));
      ch[i].addFocusListener(this);
      // A single Y tick at 0.0 draws only the zero line.
      double ticSettings[] = {0.0};
      ch[i].setYGrid(ticSettings);
      // A time grid every tenth of a second: sampleRate / 10 samples.
      ch[i].autoXgrid = (int) (spdc.sampleRate / 10);
      ch[i].addMenuSeparator();
      // The channel index is appended after a space so actionPerformed can read it back with
      // lastIndexOf(" ").
      ch[i].addMenuItem(extendSelection + " " + i, this);
      ch[i].addMenuItem(calcCorrelation + " " + i, this);
      ch[i].addMenuItem(settingsMenu    + " " + i, this);
      wavePane.add(ch[i]);
    }

    // Loads the signals into the views just created; spdc must already be set up, which main
    // ensures by calling setUp first.
    fillWaveView();

    Font fonts = new Font("SansSerif", Font.PLAIN, 24);

    JPanel     namePane  = new JPanel();
    GridLayout nameLayout = new GridLayout(spdc.numChannel,1);
    namePane.setLayout(nameLayout);
    for (i=0; i<spdc.numChannel; i++) {
      JLabel nameLabel = new JLabel(spdc.channelName[i]);
      nameLabel.setFont(fonts);
      namePane.add(nameLabel);
    }

    JPanel     buttonPane  = new JPanel();
    // With the row count fixed at numChannel and two buttons added per channel, GridLayout makes
    // two columns, so each row holds "play all" and "play win" for one channel.
    GridLayout buttonLayout = new GridLayout(spdc.numChannel,1);
    buttonPane.setLayout(buttonLayout);
    JButton     button = null;
    
    for (i=0; i<spdc.numChannel; i++) {
      button = new JButton("play all");
      buttonPane.add(button);
      button.addActionListener(this);
      // The command is the action name, a space and the channel index; actionPerformed cuts it at
      // position 9, for example "play_win 2" becomes "2".
      button.setActionCommand("play_all" + " " + i);
      button.setToolTipText(ToolTipText.play);
      
      button = new JButton("play win");
      buttonPane.add(button);
      button.addActionListener(this);
      button.setActionCommand("play_win" + " " + i);
      button.setToolTipText(ToolTipText.playWin);
    }

    JPanel pane = new JPanel();
    pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    GridBagLayout       gbl = new GridBagLayout();
    pane.setLayout(gbl);
    GridBagConstraints  gbc = new GridBagConstraints();
    // The GridBag rows are: file info and transcription across the full width, then names, waves
    // and play buttons with weights 0.05, 0.90 and 0.02, then the navigation buttons, the sliders
    // and the time info.
    gbc.fill  = GridBagConstraints.BOTH;

    tFileInfo = new JTextArea(infoText);
    tFileInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
    tFileInfo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    gbl.setConstraints(tFileInfo, gbc);
    pane.add(tFileInfo);

    MyDocumentListener dl = new MyDocumentListener();
    transTextArea = new JTextArea();

   transTextArea.setLineWrap(true);
   transTextArea.setWrapStyleWord(true);
   transTextArea.setFont(new Font("SansSerif", Font.PLAIN, 11));

    transTextArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // The listener is attached before fillTextPanes fills the area, which is why fillTextPanes
    // clears transcriptionChanged after calling setText.
    transTextArea.getDocument().addDocumentListener(dl);
    transTextCaret = transTextArea.getCaret();

    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    gbl.setConstraints(transTextArea, gbc);
    pane.add(transTextArea);
    fillTextPanes();

    gbc.weightx     = 0.05 * 1.0;
    gbc.weighty     = 1.0;
    gbc.gridwidth   = 1;
    gbl.setConstraints(namePane, gbc);
    pane.add(namePane);

    gbc.weightx     = 0.90 * 1.0;
    gbc.gridwidth   = 7;
    gbl.setConstraints(wavePane, gbc);
    pane.add(wavePane);

    gbc.weightx     = 0.02 * 1.0;
    gbc.gridwidth   = GridBagConstraints.REMAINDER;
    gbl.setConstraints(buttonPane, gbc);
    pane.add(buttonPane);
    
    JButton     nextFile = new JButton("list");
    nextFile.addActionListener(this);
    nextFile.setActionCommand("file_list");
    nextFile.setToolTipText(ToolTipText.list);
    
    gbc.weightx     = 0.05 * 1.0;
    gbc.weighty     = 0.01;
    gbc.gridwidth   = 1;
    gbl.setConstraints(nextFile, gbc);
    pane.add(nextFile);

    nextFile = new JButton("info");
    nextFile.addActionListener(this);
    nextFile.setActionCommand("file_info");
    nextFile.setToolTipText(ToolTipText.info);

    gbc.weightx     = 0.05 * 1.0;
    gbc.gridwidth   = 1;
    gbl.setConstraints(nextFile, gbc);
    pane.add(nextFile);
    
    nextFile = new JButton("prev");
    nextFile.addActionListener(this);
    nextFile.setActionCommand("prev_file");
    nextFile.setToolTipText(ToolTipText.prev);

    gbc.weightx     = 0.05 * 1.0;
    gbc.gridwidth   = 1;
    gbl.setConstraints(nextFile, gbc);
    pane.add(nextFile);
    
    nextFile = new JButton("next");
    nextFile.addActionListener(this);
    nextFile.setActionCommand("next_file");
    nextFile.setToolTipText(ToolTipText.next);
    
    gbc.weightx     = 0.05 * 1.0;
    gbc.gridwidth   = 1;
    gbl.setConstraints(nextFile, gbc);
    pane.add(nextFile);
    
    JLabel zoom = new JLabel("ZOOM",  SwingConstants.CENTER);
    zoom.setAlignmentX(Component.CENTER_ALIGNMENT);
    zoomSlider = new JSlider(JSlider.HORIZONTAL, ZOOM_MIN, ZOOM_MAX, ZOOM_INIT);
    zoomSlider.addChangeListener(new SliderListener());
    zoomSlider.setMajorTickSpacing(10);
    zoomSlider.setMinorTickSpacing(1);
    zoomSlider.setPaintTicks(false);
    zoomSlider.setPaintLabels(false);
    zoomSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    zoomSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));
    
    JLabel position = new JLabel("POSITION",  SwingConstants.CENTER);
    position.setAlignmentX(Component.CENTER_ALIGNMENT);
    positionSlider = new JSlider(JSlider.HORIZONTAL, ZOOM_MIN, ZOOM_MAX, 1);
    positionSlider.addChangeListener(new PositionSliderListener());
    positionSlider.setMajorTickSpacing(10);
    positionSlider.setMinorTickSpacing(1);
    positionSlider.setPaintTicks(true);
    positionSlider.setPaintLabels(true);
    positionSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    positionSlider.setPreferredSize(new Dimension(sliderXsize, sliderYsize));

    JPanel timePane = new JPanel();
    timePane.setLayout(new BoxLayout(timePane, BoxLayout.Y_AXIS));
    timePane.add(zoom);
    timePane.add(zoomSlider);
    timePane.add(position);
    timePane.add(positionSlider);

    gbc.weightx     = 0.20 * 1.0;
    gbc.gridwidth   = 2;
    gbl.setConstraints(timePane, gbc);
    pane.add(timePane);
    
    tInfo = new JTextArea("hallo");
    tInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
    tInfo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    gbl.setConstraints(tInfo, gbc);
    pane.add(tInfo);

    // Divides the pane height, less 5 pixels, among the channels and applies it as each view's
    // preferred height.
    waveViewYsize  =  (wavePane.getSize().height - 5) / spdc.numChannel;
    
    for (i=0; i<spdc.numChannel; i++) {
      ch[i].setPreferredSize(new Dimension(waveViewXsize, waveViewYsize));
    }

    tInfo.setText(timeInfo());
    // Changing the value away from ZOOM_INIT fires SliderListener, which applies zoom 1 to every
    // channel and fills tInfo.
    zoomSlider.setValue(1);

    fileInfo = new TabbedFileInfo(spdc);
    fileInfo.pack();
    return pane;

  }
  
  void createFileList() {
    // The list window gets the shared inFileList, so its entries and the file indices stay in
    // step.
    fileList = new WaveFileList(inFileList);
    fileList.pack();
    fileList.setLocation(xsize, 0);
  }
  
  void setActiveWave() {
    System.out.println("set active wave view");
  }

  /**
   * Rebuilds the transcription area from the channels' transcriptions and puts the caret at the
   * end of the first line.
   */
  void fillTextPanes() {
    int i;
    tFileInfo.setText(infoText);
    String transString = "";
    int caretPos = 0;



  boolean displayTexts = false;
  boolean displayLabel = false;

  // Text is shown when transcribe mode is on or when at least one channel has a transcription.
  if (transcribeMode) displayTexts = true;


  // Labels are shown when there are more than minShowChannelNumber channels or when any channel
  // lacks a transcription.
  if (spdc.numChannel > minShowChannelNumber) displayLabel = true;
  
	for (i = 0; i < spdc.numChannel; i++) {
	  if (spdc.wave[i].transcription == null) {
	    displayLabel = true;
	  }
	  else {
	    displayTexts = true;
	  }
	}
  
  if (displayTexts) {
		for (i = 0; i < spdc.numChannel; i++) {
		  if (spdc.wave[i].transcription != null || transcribeMode) {
			if (i > 0) transString += "\n";
			
			
			  if (displayLabel) {
				
				if (spdc.wave[i].channelName != null) {
				  transString += spdc.wave[i].channelName + endChannelLabel;
				}
				else {
				  transString +=  "CH" + i + endChannelLabel;
				}
			  }
			  if (spdc.wave[i].transcription != null) {
				transString += spdc.wave[i].transcription;
			  }
			// Puts the caret one character before the end of the first line; for "CH0) hello" the
			// length is 10, so the caret goes to 9.
			if (i == 0) caretPos = transString.length() - 1;
		}
	  }
  }
    transTextArea.setText(transString);
    transTextArea.setCaretPosition(caretPos);
    // The setText above fires the document listener, so this reset keeps a freshly loaded text
    // from counting as an unsaved edit.
    transcriptionChanged = false;
  }
  
  void fillWaveView() {

    int i;

    for (i=0; i<spdc.numChannel; i++) {
      ch[i].setWave(spdc.wave[i]);
      ch[i].setYRange(wMin, wMax);

      // Label borders and the automatic grid are set only for waves that carry label data (mE is
      // not null).
      if (spdc.wave[i].mE != null) {

	int[] borders = spdc.wave[i].getLabelBorders();
	String[] labels = spdc.wave[i].getLabelsForBorders();
	ch[i].setXGrid(borders,labels);
	ch[i].setAutoXGrid((int) (spdc.wave[i].getSampleRate() * xticDistance));
      }
    }



    
  }
  
  /**
   * Start and end are fixed at fractions 0 and 1 of the duration, so the text always describes the
   * whole signal, whatever the zoom or position.
   */
  String timeInfo() {
    String timeString = "";

    Dimension waveViewSize = wavePane.getSize();
    
    /* start and end are fixed to the whole signal */
      
    double intStart = 0.0;
    double intEnd   = 1.0;
    
    double sStart = (intStart)* spdc.duration();
    double sEnd   = (intEnd  )* spdc.duration();
    
    timeString =  "start: \t" + Pretty.pretty(sStart);
    timeString += "\nend: \t" + Pretty.pretty(sEnd);
    timeString += "\ndur: \t" + Pretty.pretty(sEnd - sStart);
    return timeString;
      }

    /**
     * checks unsaved samples and unsaved mlf
     */
    
  public void checkChanges() {
    // The transcription is checked only in transcribe mode; otherwise edits in the text area are
    // never copied into the MLF.
    checkSampleChange();
    if (transcribeMode) {
      checkMlfChange();
    }
  }


  /**
   * checks for unsaved sample change
   */

  void checkSampleChange() {
    System.out.println("checkSampleChange");
    /* check samples */
    
    for (int i=0; i<spdc.numChannel; i++) {
      // Each changed channel is handled in one of three ways. Read-only waves are reverted with
      // undoAll. Waves whose file name is "UNK" are offered a save dialog. All other waves are
      // saved to their own file, after a question unless auto save is on.
      if (spdc.wave[i].getSamplesHaveChanged()) {
	if (spdc.wave[i].isReadOnly()) {
	  String message = "sorry, ";
	  if (spdc.wave[i].name.equals("UNK")) {
	    message = message + "channel " + i;
	  } else {
	    message = message + spdc.wave[i].name;
	  }
	  JOptionPane.showMessageDialog(this, message + " is read only, can not save it");
	  spdc.wave[i].undoAll();
	} else if (spdc.wave[i].getFileName() == "UNK") {
	  JFileChooser fc = new JFileChooser();
	  fc.setCurrentDirectory(fileOpenDirectory);
	  fc.setDialogTitle("Saving internal wave " + spdc.wave[i].getName());
	  fc.setDialogType(JFileChooser.SAVE_DIALOG);
	  // If the dialog is cancelled, the changed flag stays set, so the question comes back at the
	  // next check.
	  int returnVal = fc.showDialog(this, null);
	  if (returnVal == JFileChooser.APPROVE_OPTION) {
	    fileOpenDirectory = fc.getCurrentDirectory();	    
	    String outFileName = fc.getSelectedFile().getAbsolutePath();
	    try {
	      spdc.wave[i].saveSamples(outFileName);
	    }
	    catch (Exception exception) {
	      JOptionPane.showMessageDialog(this, "Exception occured in saveSamples() :" + exception );
	    }
	    // The flag is cleared even when saveSamples threw, so a failed save is not offered again.
	    spdc.wave[i].setSamplesHaveChanged(0);
	  }
	} else {
	  if (! audioAutoSave) {
	    String question = "Saving "     
	                      + spdc.wave[i].fileName + "?"; 
	    GeneralDialog    dialog = new GeneralDialog(this, question, "Enable auto save");
	    dialog.setVisible(true);
	    // The checkbox result is stored before the yes/no answer is read, so auto save can be
	    // turned on even when this save is declined.
	    audioAutoSave = dialog.getCheckboxResult();
	    if ( ! dialog.getResult() ) {
	      // A declined save keeps the channel's changed flag set and moves on to the next channel.
	      continue;
	    }
	  }

	  try {
	    spdc.wave[i].saveSamples();
	  }
	  catch (Exception exception) {
	    JOptionPane.showMessageDialog(this, "Exception occured in saveSamples() :" + exception );
	  }
	  spdc.wave[i].setSamplesHaveChanged(0);
	}
      }
    }
  }

  /**
   * checks for unsaved mlf change
   */
  
  public void checkMlfChange() {

    int i;

    // Copies each text line into the MLF entry of the matching file, counted from posFileList.
    if (transcriptionChanged) {
      
      System.out.println("transcriptionChanged = " + transcriptionChanged);

      String transString = transTextArea.getText();
      // StringTokenizer skips empty lines, so only non-empty lines are counted and paired with
      // files in order.
      StringTokenizer tokenizer = new StringTokenizer(transString, "\n");
      i = 0;
      while (tokenizer.hasMoreTokens()) {
	String token = tokenizer.nextToken();
	int endChannelPos = token.indexOf(endChannelLabel);
	if (endChannelPos >= 0) {
	  // Skips past the channel label and its 2-character ") " terminator; for "CH1) yes" the token
	  // becomes "yes".
	  token = token.substring(endChannelPos + 2);
	}
	mlf.updateEntry((String) inFileList.get(posFileList + i), token);
	i++;
	
	/* we make a regular autobackup to avoid dataloss by crash */
	
	if (mlf.unsavedChangesCount() > 0 &&
	    (mlf.unsavedChangesCount() % mlfAutoSaveCount) == 0) {
	  System.out.println("Autosave of mlf file after " + mlf.unsavedChangesCount() + " changes");
	  // The backup goes to the MLF name with "_as" appended, so the main MLF file is written only
	  // by an explicit save.
	  mlf.save(mlf.mlfFileName + mlfAutoSaveMarker);
	}
      }
      transcriptionChanged = false;
    }
  }

  
  /**
   * Initializes all WaveView objects 
   * and updates labels of WaveFileList
   * 
   */
  
  public void activateNewFile() throws Exception {
    
    /* 
     * first we need to free unused memory from previous
     * signals and make some space available
     *
     */
    
    SEUtils.logMemStats();
    // The memory statistics are logged before and after an explicit collection, before the next
    // set of signals is read.
    System.gc();
    SEUtils.logMemStats();
    
    int i;    
    for (i=0; i<spdc.numChannel; i++) {
      // Views are reset before setUp replaces spdc, and fillTextPanes and fillWaveView run after
      // it, because both read the new spdc and its wMin/wMax.
      ch[i].reset();
    }
    setUp();  
    fillTextPanes();
    fillWaveView();
    fileList.updateIndex();
      fileInfo.updateInfo(spdc);

    // Resets zoom to 1; if the slider already stands at 1, no change event fires.
    zoomSlider.setValue(1);
    wavePane.revalidate();
    repaint();
  }
  
  /**
   * activates a given channel for transcription
   */
  
  public void activateChannelForTrans(int line) {
    try {
      // getLineEndOffset includes the newline, so subtracting 1 puts the caret just before it, at
      // the end of that channel's text. A bad line index throws, and the exception is only
      // printed.
      transTextArea.setCaretPosition((transTextArea.getLineEndOffset(line)) - 1);
    }
    catch (Exception exception) {
      System.out.println("Exception occured in focusGained :" + exception );
    }
  }
  
  public void focusGained(FocusEvent e) {
    if (transcribeMode) {
      // The channel is found from the name of the focused component and used as the transcription
      // line.
      int line = spdc.getChannelIndex(e.getComponent().getName());
      System.out.println("Focus gained: " + line);
      if (verbose > 0) {
	System.out.println("Focus gained: " + line);
      }
      activateChannelForTrans(line);
    }
  }
  
  public void focusLost(FocusEvent e) {
  }
  

  /**
   * handles all actions, eg buttons and so on
   */
		    
  public void actionPerformed(ActionEvent e) {
    int i;

    try {
      String command = e.getActionCommand();
      System.out.println(command);

      // Commands are tested in turn, and each branch returns after it handles its command.
      // Anything unmatched is reported as not implemented, and any exception is caught and printed
      // at the end.
      if (command.startsWith("play_all")) {
	String channelString = command.substring(9);
	i = (new Integer(channelString)).intValue();
	activateChannelForTrans(i);
	spdc.playChannel(i);
	return;
      }
      if (command.startsWith("play_win")) {
	String channelString = command.substring(9);
	i = (new Integer(channelString)).intValue();
	activateChannelForTrans(i);

	// Plays only the part now visible, from plotRegionStart over plotRegionLength samples.
	spdc.playChannel(i, ch[i].plotRegionStart, ch[i].plotRegionStart + ch[i].plotRegionLength);
	return;
      }
      
      // prev_file and next_file only move posFileList and the list selection; the selection
      // listener in WaveFileList then saves changes and loads the files.
      if (command.startsWith("prev_file")) {
	
	if (posFileList == 0) {
	  return;
	}
	
	checkChanges();
	// Moves back by one group and clamps at 0; for example, with fileListInc 4 and position 2 the
	// result is 0.
	posFileList = posFileList - fileListInc;
	if (posFileList < 0) posFileList = 0;
	System.out.println("prev_file: " + inFileList.get(posFileList));
	fileList.updateIndex();
	return;
      } 

      if (command.startsWith("next_file")) {
	// The last valid start is size - fileListInc; for 12 files in groups of 4 that is 8, so
	// next_file stops there and clamps larger values to it.
	if (posFileList == inFileList.size() - fileListInc) {
	  return;
	}
	
	checkChanges();
	posFileList = posFileList + fileListInc;
	if (posFileList > inFileList.size() - fileListInc) posFileList = inFileList.size() - fileListInc;
	System.out.println("next_file: " + inFileList.get(posFileList));
	fileList.updateIndex();
	return;
      } 
      

      if (command.startsWith("file_list")) {
	System.out.println("choose from file list");
	showFileList = ! showFileList;
	fileList.setVisible(showFileList);
	return;
      }

      if (command.startsWith("file_info")) {
	System.out.println("display infos");
	showFileInfo = ! showFileInfo;
	fileInfo.setVisible(showFileInfo);
	return;
      }

      if (command.startsWith("reset_zoom")) {
	zoomSlider.setValue(ZOOM_INIT);
	return;
      }

      // Lexicon words arrive as "lex_" followed by the word. "#clear" empties the text and leaves
      // one blank line per channel. A trailing ".." inserts the word but keeps the caret on the
      // same line.
      if (command.startsWith("lex_")) {
	boolean advanceLine = true;
	String transString = command.substring(4);
	
	if (transString.equals("#clear")) {
	  // After clearing, numChannel - 1 lines of "\n " are added, so the area has one line per
	  // channel.
	  transTextArea.setText(null);

	  for (int l=0; l<spdc.numChannel-1; l++) {
	    transTextArea.append("\n ");
	  }
	  transTextArea.setCaretPosition(0);
	  return;
	}

	// a trailing ".." keeps the caret on the current line
	if (transString.endsWith("..")) {
	  advanceLine = false;
	  transString = transString.substring(0, transString.length() - 2);
	}

	// The word is padded with one space on each side so consecutive insertions stay separate.
	String insertString = " " + transString + " ";
	System.out.println("insert word <" + insertString + ">");
	System.out.println("getDot = " + transTextCaret.getDot());
	transTextArea.insert(insertString, transTextArea.getCaretPosition());
	transcriptionChanged = true;

	// Moves the caret to the end of the next line, but only while the current line is not the last
	// channel line; on the last line the caret stays where the insertion left it.
	if (advanceLine) {
	  int lineNumber = transTextArea.getLineOfOffset(transTextArea.getCaretPosition());
	  if (lineNumber < spdc.numChannel - 1) {
	    System.out.print("old lineNumber = " + lineNumber);
	    System.out.print(" out of  " + transTextArea.getLineCount());
	    if (lineNumber < transTextArea.getLineCount()) {
	      lineNumber = lineNumber + 1;
	    }
	  System.out.println(" new lineNumber = " + lineNumber);
	  transTextArea.setCaretPosition((transTextArea.getLineEndOffset(lineNumber)) - 1);
	  }
	}
	
	return;
      }
      
      
      if (command.startsWith(calcCorrelation)) {
	int index = command.lastIndexOf(" ");
	String channelString = command.substring(index);
	// Reads the channel index from the text after the last space, as added in createComponents.
	i = (new Integer(channelString.trim())).intValue();
	CrossCorrelationView view = new CrossCorrelationView(spdc, i);
	view.setSize(550,250);
	view.setVisible(true);
	view.pack();
	view.processWaves();
	return;
      }

      if (command.startsWith(settingsMenu)) {
	int index = command.lastIndexOf(" ");
	String channelString = command.substring(index);
	i = (new Integer(channelString.trim())).intValue();
	// The Settings window is created once, for the channel of the first request, and reused after
	// that.
	if (settings == null) {
	  settings = new Settings(this, spdc, i);
	  settings.setSize(200,140);
	}
	settings.setVisible(true);
	settings.pack();
	return;
      }
      
      if (command.startsWith(extendSelection)) {
	int index = command.lastIndexOf(" ");
	String channelString = command.substring(index);
	i = (new Integer(channelString.trim())).intValue();
	
	// Copies one view's selection times to every other channel, so all views mark the same time
	// interval.
	float selectionStart = ch[i].getSelectionStartTime();
	float selectionEnd   = ch[i].getSelectionEndTime();
	
	System.out.println("extend the selection [" + selectionStart + ", " + selectionEnd + "] from view " + i + " to all views");
	for (int ii=0; ii<spdc.numChannel; ii++) {
	  if (ii != i) {
	    
	    ch[ii].setSelectionTime(selectionStart, selectionEnd);
	  }
	}

	repaint();
	return;
      }
      
      if (command.equals("F_Open")) {
	
	JFileChooser fc = new JFileChooser();
	fc.setMultiSelectionEnabled(true);
	fc.setCurrentDirectory(fileOpenDirectory);
	int returnVal = fc.showDialog(this, null);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  File[] file = fc.getSelectedFiles();
	  if (file != null) {
	    // Each chosen file goes through fileList.append, which fills a placeholder slot and
	    // reloads if one is free, or else adds the file at the end.
	    for (int ff=0; ff<file.length; ff++) {
	      fileList.append(file[ff].getAbsolutePath());
	    }
	    fileOpenDirectory = fc.getCurrentDirectory();
	  } else {
	    JOptionPane.showMessageDialog(this, "No file was chosen.");
	  }
	}
	return;
      }
      
      
      if (command.equals("F_Save")) {
	cleanup(false);
	return;
      }

      if (command.equals("F_Exit")) {
	cleanup(true);
	return;
      }

      if (command.equals("F_ResetAudio")) {
	Wave.resetAudio();
	return;
      }

      if (command.equals("E_Calculator")) {
	System.out.println("Add Waves");
	calc = new Calculator(this, spdc, 0);
	calc.setSize(200,140);
	calc.setVisible(true);
	calc.pack();
	return;
      }

      if (command.equals("H_Version")) {
	     JOptionPane.showMessageDialog(this, "Current version: " + version + " from " + versionDate);
	    return;
      }

      if (command.equals("H_About")) {
        JOptionPane.showMessageDialog(this, aboutText);
 	     return;
      }
     
      if (command.equals("M_Save")) {
	if (mlf == null) {
	  JOptionPane.showMessageDialog(this, "No MLF loaded");
	} else {
	  // Pending text edits are copied into the MLF first, so the change count includes them.
	  checkMlfChange();
	  if (mlf.unsavedChangesCount() > 0) {
	    mlf.save();
	  } else {
	       JOptionPane.showMessageDialog(this, "MLF unchanged, no save necessary" );
	  }
	}
	return;
      }

      if (command.equals("M_Info")) {
	String message = "";
	if (mlf == null) {
	  message = "No MLF loaded";
	} else {
	  message = "current MLF:\n" + mlf.infoText();
	}
	     JOptionPane.showMessageDialog(this, message);
	     return;
      }

      if (command.equals("M_Statistic")) {
	if (mlf == null) {
	     JOptionPane.showMessageDialog(this, "No MLF loaded" );
	     return;
	} else {
	  MLFStatisticViewer msv = new MLFStatisticViewer(mlf);
	  msv.setVisible(true);
	}
	return;
      }

      if (command.equals("M_Clear")) {
	if (mlf != null) {
	  mlf.clear();
	}
	return;
      }

      if (command.equals("M_RemoveEntries")) {
	String message = "";
	if (mlf == null) {
	  message = message + "No MLF";
	} else {

	  message = message + "Removed entries:\n";
	  Iterator i1 = mlf.iterator();
	  MlfEntry mEntry;
	  // Matches are collected first and removed after the iteration, so the MLF is not changed
	  // while its iterator is in use; the comparison ignores case.
	  Vector removeEntries = new Vector();
	  String removeString = JOptionPane.showInputDialog("Transcription to be removed:", "muell");
	  while (i1.hasNext()) {
	    mEntry = (MlfEntry) i1.next();
	    String trans = mEntry.text();
	    String name  = mEntry.getName();
	    if (trans.equalsIgnoreCase(removeString)) {
	      System.out.println("Remove!! " + name);
	      message += name + "\n";
	      removeEntries.add(mEntry);
	    }
	  }
	  mlf.removeEntries(removeEntries);
	}
	JOptionPane.showMessageDialog(this, message);
	return;
      }

      if (command.equals("M_RenameFiles")) {
	
	String message = "";
	if (mlf == null) {
	  message = message + "No MLF";
	} else {
	  Iterator i2 = mlf.iterator();
	  MlfEntry mEntry;
	  while (i2.hasNext()) {
	    mEntry = (MlfEntry) i2.next();
	    String trans     = mEntry.text();
	    String name      = mEntry.getName();
	    String transName = Mlf.getTransFromFileName(name);
	    System.out.println(name);
	    System.out.println("trans:" + transName + " <> " + trans);
	    if (trans.equals(transName)) {
	      System.out.println("OKAY");
	    } else {
	      // Replacing spaces with underscores keeps the length, so cutting the old name at the
	      // underscored transcription and skipping transName.length() characters removes exactly
	      // the old part. For ".../a_b.wav" with transcription "c d", the result is ".../c_d.wav".
	      String underScoreTrans = trans.replaceAll(" ", "_");
	      int index = name.lastIndexOf(transName.replaceAll(" ", "_"));
	      String newName = name.substring(0, index) + 
		underScoreTrans +
		name.substring((index + transName.length()));
	      System.out.println(newName);
	      message = message + name + " -> " + newName;
	      File oldFile;
	      oldFile = new File(name);
	      if (oldFile != null) {
		File newFile;
		System.out.println(oldFile);
		newFile = new File(newName);

		// The entry is renamed and counted as an MLF change only when the file rename succeeds;
		// otherwise the permissions are added to the report.
		if (oldFile.renameTo(newFile)) {
		  mEntry.setName(newName);
		  mlf.newChange();
		  message += " OKAY\n";
		} else {
		  message += " Rename failed!\n";
		  message += "old, can write: " + oldFile.canWrite() + "\n";
		  message += "old, can read: " + oldFile.canRead() + "\n";
		  message += "new, can write: " + newFile.canWrite() + "\n";
		  message += "new file: " + newFile + "\n";
		}
		
		
	      } else {
		message += " file not found\n";
	      }
	    }
	  }
	}
	JOptionPane.showMessageDialog(this, message);
	return;
      }
	   
      if (command.equals("M_Fill")) {
	String mlfFileName;
	
	int fromLabels = 0;
	int fromNames  = 0;
	
	// Only files without an MLF entry are filled. A transcription is first looked for in a file
	// named like the wave with the extension replaced by "mlf", for example "x.wav" becomes
	// "x.mlf", and otherwise it is taken from the file name.
	for (int i2=0; i2<inFileList.size(); i2++) {
	  String waveName = (String) inFileList.elementAt(i2);
	  if (mlf.getEntry(waveName) == null) {
	    
	    int extPos = waveName.lastIndexOf(".");
	    mlfFileName = waveName.substring(0, extPos+1) + "mlf";
	    
	    boolean transNotSet = true;
	    
	    try {
	      Mlf mlfTmp = new Mlf(mlfFileName, null);
	      System.out.println("found mlf file "+ mlfFileName);
	      MlfEntry entry = mlfTmp.getEntry(waveName);
             mlf.updateEntry(waveName, entry.text());
	      transNotSet = false;
	      fromLabels++;
	    }
	    
	    catch (Exception ex) {
	    }
	    
	    if (transNotSet == true) {
	         mlf.updateEntry(waveName, Mlf.getTransFromFileName(waveName));
	      fromNames++;
	    }
	  }
	}
	JOptionPane.showMessageDialog(this, "MLF filled\n" +
				  fromNames + " from file names\n" +
				  fromLabels + " from labels fils");
	fillTextPanes();
	return;
      }
      
      if (command.equals("M_Open")) {
	JFileChooser fc = null;
	int returnVal;
	
	fc = new JFileChooser();
	fc.setCurrentDirectory(fileOpenDirectory);
	returnVal = fc.showDialog(this, null);
	
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  try {
	    File mlfName = fc.getSelectedFile();
	    // An existing file is parsed; a new name gets an empty MLF with that file name, so a later
	    // save creates the file.
	    if (mlfName.exists()) {
	      mlf = new Mlf(mlfName.getAbsolutePath(), null);
	    } else {
	      mlf = new Mlf();
	      mlf.setFileName(mlfName.getAbsolutePath());
	    }
	    fileOpenDirectory = fc.getCurrentDirectory();
	  }
	  catch (Exception exception) {
	        JOptionPane.showMessageDialog(this, "Exception " + exception);
	  }
	} else  if (returnVal == JFileChooser.CANCEL_OPTION) {
		JOptionPane.showMessageDialog(this, "No file was chosen.");
	}
	return;
      }
      
      if (command.equals("N_Show")) {
	graph.arrangeRect(xstart, ystart, xsize, ysize);
	ShowGraph showGraph;
	showGraph = new ShowGraph(graph);
	return;
      }
      
      if (command.equals("N_Check")) {
	// The search starts from node 0, and each covered entry is written on its own line of the
	// chosen file.
	graph.startNode = 0;
	Vector covered = graph.vFindCoveredEntries(mlf);
	
  	JFileChooser fc = new JFileChooser();
	fc.setCurrentDirectory(fileOpenDirectory);
	fc.setDialogTitle("list of accepted utterances");
	fc.setDialogType(JFileChooser.SAVE_DIALOG);
	int returnVal = fc.showDialog(this, null);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  
	  try {
	    FileWriter fout;
	    PrintWriter pout;
	    fout = new FileWriter(fc.getSelectedFile());
	    pout = new PrintWriter(fout);
	    
	    for (int i2=0; i2<covered.size(); i2++) {
	      pout.println(covered.elementAt(i2));
	    }
	    
	    pout.close();
	    fout.close();
	  }
	  catch (Exception e1) {
	    JOptionPane.showMessageDialog(this, "Exception " + e1);
	  }
	}
	return;
      }

      if (command.equals("N_Open")) {
	JFileChooser fc = null;
	File         netName = null;
	int returnVal;

	fc = new JFileChooser();
	fc.setCurrentDirectory(fileOpenDirectory);
	returnVal = fc.showDialog(this, null);
	
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  try {
	    // Turns on the graph's own verbose output before the graph is read.
	    Graph.verbose = 1;
	    netName = fc.getSelectedFile();
	    if (netName.exists()) {
	      graph = new Graph(netName.toString());
	    } else {
	      JOptionPane.showMessageDialog(this, "No such file " + netName);
	    }
	    fileOpenDirectory = fc.getCurrentDirectory();
	  }
	  catch (Exception exception) {
	    JOptionPane.showMessageDialog(this, "Exception " + exception);
	  }
	} else if (returnVal == JFileChooser.CANCEL_OPTION) {
		  JOptionPane.showMessageDialog(this, "No file was chosen.");
	}
	return;
      }

      if (command.equals("L_Open")) {
	JFileChooser fc = null;
	File         lexName = null;
	int returnVal;

	fc = new JFileChooser();
	fc.setCurrentDirectory(fileOpenDirectory);
	returnVal = fc.showDialog(this, null);
	
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	  try {
	    lexName = fc.getSelectedFile();
	    if (lexName.exists()) {
	      createNewLexicon(lexName.toString());
	    } else {
	      JOptionPane.showMessageDialog(this, "No such file " + lexName);
	    }
	    fileOpenDirectory = fc.getCurrentDirectory();
	  }
	  catch (Exception exception) {
	    JOptionPane.showMessageDialog(this, "Exception " + exception);
	  }
	} else if (returnVal == JFileChooser.CANCEL_OPTION) {
		  JOptionPane.showMessageDialog(this, "No file was chosen.");
	}
	return;
      }

      System.out.println("command <" + command + "> not implemented");
    } catch (Exception exception) {
      System.out.println("Exception occured " + exception + " in  SpdcShow->actionPerformed");
      exception.printStackTrace();
    }
    return;
    }

    /**
     * prints the command line options
     */

    static void printHelp() {
    System.out.println("USAGE:  [ arg1 arg2 ... ] input1 input2 ... ");
    System.out.println("  -v        :  verbose mode                         D=no"); 
    System.out.println("  -m        :  read files in multi directory mode   D=no"); 
    System.out.println("  -t        :  set transcribe mode                  D=" + transcribeMode); 
    System.out.println("  -n n      :  number of channels                   D=" + mainNumChannel); 
    System.out.println("  -f m      :  sampling frequency                   D=" + defaultSampleRate);
    System.out.println("  -sw       :  set byte order to Intel              D=Motorola");
    System.out.println("  -I file   :  read MLF file");
    System.out.println("  -l file   :  lexikon file");
    System.out.println("  -N file   :  graph (network) file");
    System.out.println("  -S name   :  list of input files ");
    
	
	}
  
    /**
     * MAIN 
     */
    
  public static void main(String args[]) throws Exception {

    int      i;
    String   name         = null,
      mlfName      = null,
      xArg         = null,
      inputList    = null,
      cFile        = null,
      lexicon      = null,
      graphName    = null,
      prefix       = "";
    
    // Settings are set up in four stages: the defaults, the no-argument case, then one pass over
    // the options, where options with a value consume the next argument through i++.
    System.out.println("FB multi channel viewer" + "  Version " + version);
    transcribeMode = true;


    

 
    // Without arguments the program starts with four placeholder channels, so files can later be
    // added through the list or drag and drop.
    if (args.length < 1) {
      	
	mainNumChannel = 4;
        fileListInc = mainNumChannel;
	for (i=1; i<=mainNumChannel; i++) inFileList.add(emptyWaveName);
      
      verbose     = 1;
    }


    for (i=0; i < args.length; i++) {

      if (args[i].equals("-h")) {

	printHelp();
	System.exit(0);

      } else if (args[i].equals("-v")) {
        verbose = 1;
      } else if (args[i].equals("-t")) {
        transcribeMode = true; 
	WaveView.autoSelectionPlay = true;
      } else if (args[i].equals("-m")) {
        multiFiles = true;
      } else if (args[i].equals("-f")) {
	defaultSampleRate = (new Float(args[++i])).floatValue();
      } else if (args[i].equals("-sw")) {
	Wave.setDefaultByteOrderMotorola(false);
      } else if (args[i].equals("-n")) {
        mainNumChannel = (new Integer(args[++i])).intValue();
        fileListInc = mainNumChannel;
      } else if (args[i].equals("-X")) {
	i++;
	xArg = args[i];
      } else if (args[i].equals("-l")) {
        i++;
	lexicon = args[i];
      } else if (args[i].equals("-I")) {
	i++;
	mlfName = args[i];
      } else if (args[i].equals("-N")) {
	i++;
	graphName = args[i];
      } else if (args[i].equals("-S")) {
	i++;
	inputList  = args[i];
      } else if (args[i].equals("-O")) {
	i++;
	prefix = args[i];
      } else if (args[i].equals("-cover")) {
	i++;
	cFile = args[i];
      } else if (! args[i].startsWith("-")) {
        inFileList.add(args[i]);
      } else {
	System.out.println("unknown option <" + args[i] + ">");
	printHelp();
	System.exit(0);
      }
    }

    /* ----------------------------------------------- */
    /* if a list of input files is set, we read those  */
    /* file and add them to the file list              */
    /* ----------------------------------------------- */


    if (inputList != null) {

      if (verbose > 0) System.out.println("fileListFile:" + inputList);

      LineNumberReader  in          = null;
      in                    = new LineNumberReader(new FileReader(inputList));
      
      // Each line of the list file becomes one input entry, with the -O prefix put in front of it.
      while ((name = in.readLine()) != null) {
	name = prefix + name;
	if (verbose > 0) System.out.println(name);
	inFileList.addElement(name);
      }
      in.close();
    }

    // if given a main wave file list containing less number of files than the default number
    // of channels, number of channels is set to the number of files present in the list
    if (inFileList.size() < mainNumChannel) {
          // With fewer files than channels, the channel count shrinks to the file count.
          // fileListInc keeps its earlier value.
          mainNumChannel = inFileList.size();
    }



      
    /* read graph and transcription (MLF) file */
      

    if (graphName != null) {
      graph = new Graph(graphName);
    }
    
    // In transcribe mode an MLF always exists: it is read if the file exists, and otherwise
    // created empty under that name or with no name.
    if (transcribeMode) {
      if (mlfName == null ) {
	System.out.println("creating  MLF");
	mlf = new Mlf();
      } else {
	if ((new File(mlfName)).exists()) {
	  mlf = new Mlf(mlfName, xArg);
	} else {
	  mlf = new Mlf();
	  mlf.setFileName(mlfName);
	}
      }
    } else if (mlfName != null) {
      mlf = new Mlf(mlfName, xArg);
    }

    /* Search for the files, which are covered by the graph */
    /* and write their list to the given file               */
    
    if (cFile != null) {
      System.out.println("Searching covered files");
      graph.startNode = 0;
      Vector covered = graph.vFindCoveredEntries(mlf);
      
      try {
	PrintWriter pout;
	pout = new PrintWriter(new FileWriter(cFile));
	for (int i2=0; i2<covered.size(); i2++) {
	  pout.println(covered.elementAt(i2));
	}
	pout.close();
      }
      catch (Exception e1) {
	System.out.println("Can not save list of covered files");
	System.out.println("Exception " + e1);
      }
      
      System.exit(0);
      
    }


    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception exc) {
    }
    
    final SpdcShow spdcFrame = new SpdcShow();
    
    spdcFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	spdcFrame.cleanup(true);
      }
    });


    
    String javaVersion = System.getProperty("java.version");
    System.out.println("javaVersion = " + javaVersion);
    
    // The comparison is lexicographic, character by character; for example "1.4.2" compares
    // greater than "1.3.0" because '4' is greater than '3'.
    if (javaVersion.compareTo(requiredJavaVersion) < 0) {
      System.out.println("version should be at least " + requiredJavaVersion);
      String question =   "JAVA version should be at least " + requiredJavaVersion + " \n"
	+ "Continue anyhow?";
      GeneralDialog    dialog = new GeneralDialog(spdcFrame, question);
      dialog.setVisible(true);
      if ( ! dialog.getResult() ) {
	System.exit(0);
      }
    }
    
    // setUp must run before createComponents, because the views are sized from spdc.numChannel.
    // createFileList comes after both, because the list fires activateNewFile, which needs the
    // views.
    spdcFrame.setUp();
    Component contents = spdcFrame.createComponents();
    
    spdcFrame.setDropTarget(new DropTarget(spdcFrame,
					   new FileDropTargetListener(spdcFrame)));

    spdcFrame.createFileList();
    
    spdcFrame.getContentPane().add(contents, BorderLayout.CENTER);
    spdcFrame.setJMenuBar(new RbMenue(spdcFrame).menuBar);
    
    spdcFrame.setSize(xsize, ysize);
    spdcFrame.setVisible(true);

    // The lexicon window is opened last, after the frame is visible.
    if (lexicon != null) {
      spdcFrame.createNewLexicon(lexicon);
    }
  }

  /**
   * reads a lexicon and creates a button for each lexicon entrance
   */
  
  void createNewLexicon(String lexicon) throws Exception {

    // Every line of the lexicon file, including empty ones, is passed in order to LexButtons
    // together with this frame.
    Vector      lines;
    String      name;
    LineNumberReader   in;
    LexButtons  lexButtons;

    lines = new Vector();
    in      = new LineNumberReader(new FileReader(lexicon));
    
    while ((name = in.readLine()) != null) {
      if (verbose > 0) {
	System.out.println(name);
      }
      lines.addElement(name);
    }
    in.close();
    
    lexButtons = new LexButtons(lines, this);
    lexButtons.pack();
    lexButtons.setLocation(xsize, 0);
    lexButtons.setVisible(true);
  }
  
  
    /**
     * sets up audio views and initializes them with first file from list
     */
    
    void setUp() throws Exception {
                
      // A new SpdcObject replaces the old one each time, so every reference to spdc must be
      // refreshed afterwards, as activateNewFile and the calculator update here do.
      spdc = new SpdcObject("test", (String) inFileList.get(posFileList));
      spdc.sampleRate = defaultSampleRate;
      
      // With mainNumChannel 0 the current entry is one file holding every channel; a guessed label
      // file is read only in single-file mode.
      if (mainNumChannel == 0) {
	
	String fileName = (String)inFileList.get(posFileList);		
	
	if (multiFiles) {
	  spdc.readWaveMultiFiles(fileName);
	} else {
	  spdc.readMultiWave(fileName);
	  String labName = spdc.guessLabelFile();
	  if (labName != null) {
	    spdc.readSpdcLabelFile(labName);
	  }
	}
      } else {
	String fileNames[] = new String[mainNumChannel];
	String channelNames[] = new String[mainNumChannel];
	
	for(int i=0;i<mainNumChannel;i++) {
	  // Reads mainNumChannel consecutive entries from posFileList and names the channels "CH0",
	  // "CH1" and so on.
	  fileNames[i] = (String) inFileList.get(posFileList+i);			
	  channelNames[i] = "CH"+i;
	}
	spdc.setChannelNames(channelNames);
	spdc.readWaveMultiFiles(fileNames, internalWaves);
      }
      
      infoText = "";
      if (mlf != null) {
        	spdc.setTranscriptions(mlf);
        // A leading "*" in the info line marks unsaved MLF changes.
        if (mlf.unsavedChangesCount() > 0) {
          infoText += "*";
        }
      }

      if (calc != null) {
	calc.setSpdcObject(spdc);
      }
      
      // Shows a 1-based position, for example "(5/12)" when posFileList is 4 of 12 entries.
      infoText += "(" + (posFileList + 1) + "/" + inFileList.size() + ")  " +  spdc.infoText(); 
      wMax = spdc.getGlobalMax();
      wMin = spdc.getGlobalMin();
      
      // Widens the range by viewFactor of its span on each side in long arithmetic. For min -1000
      // and max 1000 the span is 2000, giving -1100 and 1100. Results beyond the short range are
      // clamped, so 32000 becomes 32767.
      long newMax = (long) ((double) wMax + viewFactor * ((double) wMax-(double) wMin));
      long newMin = (long) ((double) wMin - viewFactor * ((double) wMax-(double) wMin));
      
      if (newMax > Short.MAX_VALUE) {
	wMax = Short.MAX_VALUE;
      } else {
	wMax = (short) newMax;
      }
      
      if (newMin < Short.MIN_VALUE) {
	wMin = Short.MIN_VALUE;
      } else {
	wMin = (short) newMin;
      }
  
      infoText += "  <MIN: " + wMin + " MAX : " + wMax + ">";
      
    }
    
  /**
   * Trims each name, changing the caller's array in place, and appends it through the file list,
   * which may fill a placeholder and reload.
   */
  public void addFilesToList(String fileNames[]) {
    System.out.println("In SpdcShow.addFilesToList  ****");
    
    for (int i1=0; i1<fileNames.length; i1++) {
      fileNames[i1] = fileNames[i1].trim();
      System.out.println(i1 + " " + fileNames[i1]);
      fileList.append(fileNames[i1]);
    }
    System.out.println("Done");
  }
  
  class SliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      
      JSlider source = (JSlider) e.getSource();
      
      // Acts only once the user releases the slider, not on every intermediate value while
      // dragging.
      if (!source.getValueIsAdjusting()) {
	
	int zoom = source.getValue();
	System.out.println("zoom = " + zoom);
	for (int i=0; i<spdc.numChannel; i++) {
	  ch[i].activateZoomFactor(zoom);
	}

	wavePane.repaint();
	tInfo.setText(timeInfo());
      }
    }
  }

  class PositionSliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      
      JSlider source = (JSlider) e.getSource();
      
      if (!source.getValueIsAdjusting()) {
	
	int position = source.getValue();
	System.out.println("position = " + position);
	for (int i=0; i<spdc.numChannel; i++) {
	  // The slider value is turned into a fraction of the signal; 15 out of ZOOM_MAX 30 moves
	  // every view to 0.5.
	  ch[i].movePosition(((double) position) / ((double)  ZOOM_MAX));
	}

	wavePane.repaint();
	tInfo.setText(timeInfo());
      }
    }
  }

  /**
   * Any insertion or removal in the transcription area marks it as changed, including text set by
   * program code.
   */
  class MyDocumentListener implements DocumentListener{
      public void changedUpdate(DocumentEvent e) {
      }
      public void insertUpdate(DocumentEvent e) {
	    	 transcriptionChanged = true;

	    
      }
      public void removeUpdate(DocumentEvent e) {
	  transcriptionChanged = true;
      }

      private void calculateValue(DocumentEvent e) {
      }
    }


  /* list of the wave files */
  public class WaveFileList extends JFrame implements ListSelectionListener {
      private JList list;
      private DefaultListModel listModel;
      /**
       * The same Vector as inFileList, so changes here are seen by navigation and setUp.
       */
      private Vector files;
    /**
     * Number of placeholder entries still present.
     */
    private int emptyCount = 0;
      
      public WaveFileList(Vector files) {
	  super("File List");
	  this.files = files;
	  this.listModel = new DefaultListModel();
	  for (int i2=0; i2<files.size(); i2++) {
		String s = (String) files.get(i2);
	      listModel.addElement(s);
		if (s.equals(emptyWaveName)) 
		  emptyCount++;
	  }	  
	  list = new JList(listModel);
	  list.setSelectionMode
	      (ListSelectionModel.SINGLE_SELECTION);
	  list.setSelectedIndex(posFileList);
	  list.addListSelectionListener(this);
	  JScrollPane listScrollPane =
	      new JScrollPane(list);
	  
	  //Add the scroll pane to this frame.
	  getContentPane().add(listScrollPane, BorderLayout.CENTER);
      }

      public void append(String s) {

	  // The first placeholder, if any, is replaced in both the Vector and the list model, and the
	  // views are reloaded at once. Without placeholders the name is only added at the end and
	  // nothing is reloaded.
	  if ( emptyCount > 0 ) {
		for (int i2=0; i2<files.size(); i2++) {
			String listString = (String) files.get(i2);
			if ( emptyWaveName.equals(listString) ) {
			    	files.set(i2, s);
				listModel.set(i2, s);

				emptyCount--;
				try {
				    
				    activateNewFile();
				}
				catch (Exception exception) {
				    System.out.println("Exception " + exception + " occured in valueChanged");
				}

				return;
			}
		}
			
	  } else {

		files.add(s);
		listModel.addElement(s);
	  }


      }
      
      public void updateIndex() {
	  // JList fires a selection event only when the index actually changes, so reselecting the
	  // current index does not reload.
	  list.setSelectedIndex(posFileList);
      }
      
      public void valueChanged(ListSelectionEvent e) {
	  
	  // Pending changes are saved before posFileList moves, so they are stored against the files
	  // of the group being left.
	  if (e.getValueIsAdjusting() == false) {
	      checkChanges();
	      posFileList = list.getSelectedIndex();
	      if (verbose > 0) {
		  System.out.println("index = " + posFileList);
		  System.out.println("Size = " + inFileList.size());
		  System.out.println("Inc = " + fileListInc);
	      }
	      // A selection too close to the end for a full group is moved back to the last full
	      // group. That new selection fires this listener again, and that second call does the
	      // loading.
	      if (posFileList > inFileList.size() - fileListInc) {
		  posFileList = inFileList.size() - fileListInc;
		  list.setSelectedIndex(posFileList);
		  return;
	      }
	      try {
		  
		  activateNewFile();
	      }
	      catch (Exception exception) {
		  System.out.println("Exception " + exception + " occured in valueChanged");
	      }
	  }
      }
  }

}
