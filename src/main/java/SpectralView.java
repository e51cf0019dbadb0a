/*
 * Computes and plots frame-averaged spectral analyses of a sampled signal. processWave stores the
 * samples and hands displaySpectrum to a SwingWorker. displaySpectrum cuts the samples into
 * overlapping frames and pre-emphasizes and windows each one. It takes the FFT magnitude and
 * phase, an LPC envelope, the autocorrelation and the cepstra, and averages them over all frames.
 * displayResults then draws the enabled curves. The analysis parameters are static fields
 * rewritten by the text fields and the window combo box. A checkbox in the modes table triggers a
 * recompute, one in the options table only a redraw, and Keep and Save work on the latest results.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class SpectralView extends JFrame implements ActionListener, ItemListener {

    static final String keepButtonText = "Keep";
    static final String clearButtonText = "Clear";
    private static String lpcOrderString = "lpc order";
    private static String frameSizeString = "frame";
    private static String frameShiftString = "shift";
    private static String preemphaseString = "preemphase";
    private static String windowString = "window";

    /**
     * Window names come from Feature; windowType starts at the first one and is replaced when the
     * combo box fires.
     */
    static String[] windowNames = Feature.getWindowNames();
    static final String aboutText = "Example Institute Spectral viewer";
    static final String version = "1.2";


    /**
     * Any value above 0 turns on the per-frame and progress trace output.
     */
    static int verbose = 0;
    static int xsize = 800;
    static int ysize = 550;
    static int realXsize = 300;
    static int realYsize = 200;

    /**
     * Analysis parameters are static, so every SpectralView shares them; calculateValue overwrites
     * them as the user types, and they take effect on the next displaySpectrum. With 512 and 256,
     * consecutive frames overlap by half.
     */
    static int frameSize = 512;
    static int frameShift = 256;
    static int lpcOrder = 16;

    /**
     * Spacing in Hz of the frequency grid lines; displaySpectrum raises it to 1000 for sample
     * rates above 8000.
     */
    static int baseFreq = 500;
    static double preemphaseCoeff = 0.95f;
    static String windowType = windowNames[0];

    /**
     * Remembered across save dialogs so the next chooser opens where the last one finished.
     */
    static File currentDirectory = null;
    /**
     * Keys double as checkbox labels so itemStateChanged can look them up; modes select which
     * curves are computed and shown, options only change how computed curves are drawn.
     */
    Hashtable modes = new Hashtable();
    Hashtable options = new Hashtable();
    /**
     * Used only inside displaySpectrum to size the frequency axis; the double-taking constructors
     * truncate into it.
     */
    int sampRate = 8000;

    /**
     * Stays null until processWave; displaySpectrum reads its length, so it must not run before
     * samples are set.
     */
    double[] samples = null;
    int frameCount = 0;

    JPanel wavePanel;
    MyDocumentListener myDocumentListener;
    SigPlot realPart = null;
    SigPlot acfPlot = null;
    SigPlot cepPlot = null;
    WholeNumberField lpcOrderField;
    WholeNumberField frameSizeField;
    WholeNumberField frameShiftField;
    DecimalField preemphaseField;

    private JProgressBar progressBar;
    private JButton keepButton;
    private JButton clearButton;
    private JComboBox windowList = new JComboBox(windowNames);
    /**
     * Each entry is the logSpect array reference captured by Keep; reassigning the logSpect field
     * in a later analysis leaves stored entries untouched.
     */
    private Vector referencePlots = new Vector();
    private double[] logSpect;
    private double[] logLpcSpect;

    /**
     * Frame averages are reallocated on every displaySpectrum, so their lengths follow the current
     * fftN and lpcOrder.
     */
    private double[] avPhase;
    private double[] avAcf;
    private double[] avMag;
    private double[] avLpcMag;
    private double[] avLpcCep;
    private double[] avFFTCep;


    /**
     * The delegated constructor builds the UI with the default rate first; the given rate only
     * matters once displaySpectrum runs.
     */
    public SpectralView(String t, double r) {

        this(t);
        sampRate = (int) r;
    }

    public SpectralView(double r) {

        this("SpectralView");
        sampRate = (int) r;
    }

    public SpectralView() {

        this("SpectralView");
    }

    /**
     * modes and options must be filled before svCreateComponents, because one checkbox is built
     * per table entry; Hashtable enumeration order, not insertion order, decides checkbox
     * placement.
     */
    public SpectralView(String t) {

        super(t);
        System.out.println("creating  SpectralView " + t);
        setName(t);
        System.out.println("Fill modes");
        modes.put("spect", new Boolean(true));
        modes.put("lpc", new Boolean(true));
        modes.put("phase", new Boolean(false));
        modes.put("acf", new Boolean(false));
        modes.put("lpcCep", new Boolean(false));
        modes.put("FFTCep", new Boolean(false));

        options.put("log", new Boolean(true));
        options.put("warp", new Boolean(false));


        Component waveComp = svCreateComponents();
        getContentPane().add(waveComp, BorderLayout.CENTER);
        // SpectralMenue receives this frame, and its menu commands arrive in actionPerformed by
        // action command.
        setJMenuBar((new SpectralMenue(this)).getMenuBar());

        SigPlot.setPlotColor(new Color[]{Color.red, Color.black, Color.green, Color.orange});
    }


    /**
     * The document listener writes the value into the static parameter on every edit, and Enter
     * reaches actionPerformed with the field text as command, for example "16", which matches no
     * named branch and recomputes. The "name" property is how calculateValue tells the four fields
     * apart; myDocumentListener must exist before this is called.
     */
    void prepareLabelField(JTextField field, JLabel label, String name) {

        field.addActionListener(this);
        field.getDocument().addDocumentListener(myDocumentListener);
        field.getDocument().putProperty("name", name);

        label.setLabelFor(field);
    } // prepareLabelField	

    public Component svCreateComponents() {

        myDocumentListener = new MyDocumentListener();

        // Three fixed fraction digits make the pre-emphasis field show 0.95 as 0.950.
        DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setMinimumFractionDigits(3);

        // A combo box fires with the action command "comboBoxChanged", which actionPerformed
        // matches to pick up the new window.
        windowList.addActionListener(this);
        //		create panels to display data
        wavePanel = new JPanel();
        // One column and any number of rows, so the ACF and cepstrum plots stack under the
        // spectrum when displayResults adds them.
        wavePanel.setLayout(new GridLayout(0, 1));

        realPart = new SigPlot("real");
        realPart.setPreferredSize(new Dimension(realXsize, realYsize));

        acfPlot = new SigPlot("ACF");
        acfPlot.setPreferredSize(new Dimension(realXsize, realYsize));

        cepPlot = new SigPlot("cep");
        cepPlot.setPreferredSize(new Dimension(realXsize, realYsize));

        // Only the spectrum plot is shown at first; acfPlot and cepPlot join or leave the panel in
        // displayResults according to the modes.
        wavePanel.add(realPart);

        JPanel myCheckboxPanel = new JPanel();
        myCheckboxPanel.setLayout(new GridLayout(0, 3));

        System.out.println("Modes: ");
        Enumeration e = modes.keys();
        while (e.hasMoreElements()) {
            String n = (String) e.nextElement();
            Boolean b = (Boolean) modes.get(n);
            System.out.println(n + " " + b);
            Checkbox c = new Checkbox(n, b.booleanValue());
            c.addItemListener(this);
            myCheckboxPanel.add(c);
        }
        e = options.keys();
        while (e.hasMoreElements()) {
            String n = (String) e.nextElement();
            Boolean b = (Boolean) options.get(n);
            System.out.println(n + " " + b);
            Checkbox c = new Checkbox(n, b.booleanValue());
            c.addItemListener(this);
            myCheckboxPanel.add(c);
        }

        JLabel lpcOrderLabel = new JLabel(lpcOrderString);
        JLabel frameSizeLabel = new JLabel(frameSizeString);
        JLabel frameShiftLabel = new JLabel(frameShiftString);
        JLabel perempahsisLabel = new JLabel(preemphaseString);
        JLabel windowLabel = new JLabel(windowString);

        int numColumns = 6;

        lpcOrderField = new WholeNumberField(lpcOrder, numColumns);
        frameSizeField = new WholeNumberField(frameSize, numColumns);
        frameShiftField = new WholeNumberField(frameShift, numColumns);
        preemphaseField = new DecimalField(preemphaseCoeff, numColumns,
                numberFormat);

        prepareLabelField(lpcOrderField, lpcOrderLabel, lpcOrderString);
        prepareLabelField(frameSizeField, frameSizeLabel, frameSizeString);
        prepareLabelField(frameShiftField, frameShiftLabel, frameShiftString);
        prepareLabelField(preemphaseField, perempahsisLabel, preemphaseString);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridLayout(0, 1));
        fieldPanel.add(lpcOrderField);
        fieldPanel.add(frameSizeField);
        fieldPanel.add(frameShiftField);
        fieldPanel.add(preemphaseField);
        fieldPanel.add(windowList);

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayout(0, 1));
        labelPanel.add(lpcOrderLabel);
        labelPanel.add(frameSizeLabel);
        labelPanel.add(frameShiftLabel);
        labelPanel.add(perempahsisLabel);
        labelPanel.add(windowLabel);

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(fieldPanel, BorderLayout.EAST);
        controlPanel.add(labelPanel, BorderLayout.CENTER);

        // The maximum of 100 is a placeholder; displaySpectrum resets it to the expected frame
        // count.
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        controlPanel.add(progressBar, BorderLayout.SOUTH);

        //		Keep button

        keepButton = new JButton(keepButtonText);
        // The action commands equal the button texts, which is what actionPerformed compares
        // against.
        keepButton.setActionCommand(keepButtonText);
        keepButton.addActionListener(this);
        keepButton.setEnabled(true);
        clearButton = new JButton(clearButtonText);
        clearButton.setActionCommand(clearButtonText);
        clearButton.addActionListener(this);
        clearButton.setEnabled(true);

        JPanel buttonHold = new JPanel();
        buttonHold.add(keepButton);
        buttonHold.add(clearButton);

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(myCheckboxPanel, BorderLayout.NORTH);
        rightPanel.add(controlPanel, BorderLayout.CENTER);
        rightPanel.add(buttonHold, BorderLayout.SOUTH);

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagLayout gbag = new GridBagLayout();
        mainPanel.setLayout(gbag);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // The wave panel takes all extra space (weights 1) and spans every row; the control column
        // below gets weight 0 and keeps its preferred size.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbag.setConstraints(wavePanel, gbc);
        mainPanel.add(wavePanel);


        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbag.setConstraints(rightPanel, gbc);
        mainPanel.add(rightPanel);


        return mainPanel;
    }

    /**
     * Each call starts a new worker; because displaySpectrum is synchronized, overlapping requests
     * run one after the other rather than mixing their averages.
     */
    public void displaySpectrumTask() {
        SwingWorker worker = new SwingWorker() {


            public Object construct() {
                displaySpectrum();
                return null;
            }
        };
        worker.start();
    }


    /**
     * Only the reference is kept, so later changes to the caller's array show up in the next
     * analysis.
     */
    void processWave(double[] samples) {

        this.samples = samples;
        displaySpectrumTask();
    }


    synchronized void displaySpectrum() {   // one worker at a time on the averages

        if (sampRate > 8000) {
            baseFreq = 1000;
        }

        // One grid line per baseFreq up to Nyquist, e.g. 8000 Hz gives 8000/2/500+1 = 9 lines at
        // 0..4000, and 16000 Hz gives 16000/2/1000+1 = 9 lines at 0..8000.
        double[] xGrid = new double[sampRate / 2 / baseFreq + 1];
        String[] xLabel = new String[xGrid.length];
        for (int i = 0; i < xGrid.length; i++) {
            xGrid[i] = i * baseFreq;
            xLabel[i] = "" + (int) xGrid[i];
        }
        // Fixed dB levels for the log display.
        double yGrid[] = {100, 80, 60, 40, 20, 0};
        double zGrid[] = {0, 0, 0};
        realPart.setXGrid(xGrid, sampRate / 2);
        realPart.setXLabel(xLabel);
        realPart.setYGrid(yGrid);


        progressBar.setValue(progressBar.getMinimum());
        // Expected frame count, e.g. 8000 samples with shift 256 gives 31.
        progressBar.setMaximum(samples.length / frameShift);

        if (verbose > 0) {
            System.out.println("progressBar new value " + progressBar.getValue());
            System.out.println("setting progressBarMax to " + progressBar.getMaximum());
        }


        // Smallest power of two not below frameSize: 512 stays 512, 400 becomes 512.
        int fftN = 1;
        while (fftN < frameSize) fftN = fftN * 2;   // for fft

        int i = 0;
        double[] buffer = new double[frameSize];


        // Arrays for average calculation
        avMag = new double[fftN / 2 + 1];
        avPhase = new double[fftN / 2 + 1];
        avAcf = new double[lpcOrder + 1];
        avLpcMag = new double[fftN / 2 + 1];
        avFFTCep = new double[fftN / 2];
        avLpcCep = new double[lpcOrder];

        // The do-while guarantees at least one frame, so the later division by frameCount never
        // divides by zero.
        frameCount = 0;
        do {
            // A signal shorter than one frame is copied whole into the start of buffer, with the
            // fresh array's zeros after it, and the loop then ends after this single frame.
            if (samples.length >= frameSize) {
                for (int h = 0; h < frameSize; h++) {
                    buffer[h] = samples[i + h];
                }
            } else {
                for (int h = 0; h < samples.length; h++) {
                    buffer[h] = samples[h];
                }
            }

            frameCount++;
            if (verbose > 0) System.out.println("frame  " + frameCount);
            progressBar.setValue(frameCount);


            // preemphase
            Feature.preemphase(buffer, preemphaseCoeff);

            // window samples
            Feature.window(buffer, windowType);

            // Zero-Padding to buffer
            double[] padded = FFT.zeroPad(buffer);

            // calculate spectrum
            double[][] resultFFT = FFT.fftDens2(padded);
            double[] mag = resultFFT[0];
            double[] phase = resultFFT[1];

            // accumulate spectral values
            Vis.vadd(avMag, mag, avMag);
            // Phase is averaged linearly per bin, without unwrapping.
            Vis.vadd(avPhase, phase, avPhase);


            // The FFT cepstrum is only computed when its mode is on, so switching it on goes
            // through itemStateChanged, which recomputes.
            if ((Boolean) modes.get("FFTCep")) {
                double[] logMag = FFT.logSpect(mag);
                double[] c = FFT.DCT(logMag, fftN / 2);
                Vis.vadd(avFFTCep, c, avFFTCep);
            }
            // LPC analysis
            double[] acf = Feature.CalcAcf(buffer, lpcOrder);
            // Row 0 holds the predictor coefficients and row 2 the gains; the entry at index
            // lpcOrder is the gain for the full order.
            double[][] coeffs = Feature.Durbin3(acf, lpcOrder);
            double[] lpcCoef = coeffs[0];
            double[] lpcGain = coeffs[2];

            // calculate spectral envelope
            double[][] resultFFTe = FFT.fftDens2(FFT.zeroPad(lpcCoef, fftN));
            double[] lpcMag = resultFFTe[0];
            double[] lpcPhase = resultFFTe[1];

            Vis.vinvers(lpcMag);
            Vis.vsmult(lpcGain[lpcOrder], lpcMag);
            Vis.vadd(avLpcMag, lpcMag, avLpcMag);


            Vis.vadd(avAcf, acf, avAcf);

            double[] lpcCep = Feature.Cepstral(lpcCoef, lpcOrder);


            Vis.vadd(avLpcCep, lpcCep, avLpcCep);


            // Frames start at 0, shift, 2·shift, … while start+frameSize stays below the length:
            // with 1024 samples, frame 512 and shift 256, the frames start at 0 and 256, so two
            // frames.
            i += frameShift;
        } while (i + frameSize < samples.length);

        progressBar.setValue(progressBar.getMaximum());

        // Sums become means; conversion to dB happens afterwards, so the log curves show the dB
        // value of the averaged linear magnitudes.
        Vis.vsmult(1.0 / (double) frameCount, avMag);
        Vis.vsmult(1.0 / (double) frameCount, avPhase);
        Vis.vsmult(1.0 / (double) frameCount, avAcf);
        Vis.vsmult(1.0 / (double) frameCount, avLpcMag);
        Vis.vsmult(1.0 / (double) frameCount, avLpcCep);
        Vis.vsmult(1.0 / (double) frameCount, avFFTCep);

        logSpect = FFT.dBlogSpect(avMag);
        logLpcSpect = FFT.dBlogSpect(avLpcMag);

        displayResults();
    }


    class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            System.out.println("keep current spectrum");
            referencePlots.add(logSpect);
        }
    }

    /**
     * Rebuilds every plot from the stored averages, so it needs a finished displaySpectrum;
     * options changes call it directly because both linear and log arrays already exist.
     */
    void displayResults() {

        realPart.clearPlotVector();
        acfPlot.clearPlotVector();
        cepPlot.clearPlotVector();

        if ((Boolean) modes.get("spect")) {
            if ((Boolean) options.get("log")) {
                realPart.addPlotVector(logSpect);
            } else {
                realPart.addPlotVector(avMag);
            }
        }
        if ((Boolean) modes.get("lpc")) {
            if ((Boolean) options.get("log")) {
                realPart.addPlotVector(logLpcSpect);
            } else {
                realPart.addPlotVector(avLpcMag);
            }
        }
        if ((Boolean) modes.get("phase")) {
            realPart.addPlotVector(avPhase);
        }
        if ((Boolean) modes.get("acf")) {
            acfPlot.addPlotVector(avAcf);
            // Adding a component that is already in the panel moves it rather than duplicating it,
            // and removing one that is absent has no effect, so this can run on every redraw.
            wavePanel.add(acfPlot);
        } else {
            wavePanel.remove(acfPlot);
        }
        // The cepstrum panel is shown when either cepstrum mode is on; the two curves are then
        // added independently.
        if ((Boolean) modes.get("lpcCep") | (Boolean) modes.get("FFTCep")) {
            wavePanel.add(cepPlot);
        } else {
            wavePanel.remove(cepPlot);
        }
        if ((Boolean) modes.get("lpcCep")) {
            cepPlot.addPlotVector(avLpcCep);
        }
        if ((Boolean) modes.get("FFTCep")) {
            cepPlot.addPlotVector(avFFTCep);
        }

        // draw kept plots

        for (int i = 0; i < referencePlots.size(); i++) {
            realPart.addPlotVector((double[]) referencePlots.get(i));
        }

        realPart.setText(frameCount + " frames used", 30, 10);

        wavePanel.revalidate();
        repaint();
    }

    /**
     * Ends the whole VM when the window closes.
     */
    void cleanup() {

        System.exit(0);
    }

    public static void main(String args[]) throws Exception {

        System.out.println("FB spectrum viewer  Version 1.0");

        // The input file name is fixed here; Utterance reads it after the frame is visible.
        String fileName = "singen.voc";

        // A failing look-and-feel setup is ignored and the default is kept.
        try {
            UIManager.setLookAndFeel(
                    UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
        }

        final SpectralView mf = new SpectralView();
        mf.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                mf.cleanup();
            }
        });
        mf.setSize(xsize, ysize);
        mf.setVisible(true);

        Utterance u = new Utterance(fileName);
        u.readWave(fileName);
        // The samples are copied element by element into a new double array, the type processWave
        // takes.
        double[] wave = new double[u.wave.length];
        for (int i = 0; i < u.wave.length; i++) wave[i] = u.wave[i];

        mf.processWave(wave);
    }


    // Now implement the listener object
    class MyDocumentListener implements DocumentListener {
        // Gives notification that there was an insert into the document.  The
        // range given by the DocumentEvent can be used to obtain the source
        // element.
        public void insertUpdate(DocumentEvent e) {
            if (verbose > 0) System.out.println("change occured");
            calculateValue(e);
        }

        // Gives notification that a portion of the document has been
        // removed.  The range is given in terms of what the view last
        // saw (that is, before updating sticky positions).
        public void removeUpdate(DocumentEvent e) {
            if (verbose > 0) System.out.println("change occured");
            calculateValue(e);
        }

        // Gives notification that an attribute or set of attributes changed.
        public void changedUpdate(DocumentEvent e) {
        }


        /**
         * Only the matching static parameter is updated, with no recompute. Because this fires per
         * keystroke, typing 512 briefly stores 5 and 51, and the final value applies on the next
         * recompute.
         */
        private void calculateValue(DocumentEvent e) {
            Document sourceDocument = e.getDocument();

            if (sourceDocument.getProperty("name").equals(lpcOrderString)) {
                lpcOrder = lpcOrderField.getValue();
            } else if (sourceDocument.getProperty("name").equals(frameSizeString)) {
                frameSize = frameSizeField.getValue();
            } else if (sourceDocument.getProperty("name").equals(frameShiftString)) {
                frameShift = frameShiftField.getValue();
            } else if (sourceDocument.getProperty("name").equals(preemphaseString)) {
                preemphaseCoeff = preemphaseField.getValue();
                System.out.println("preemphaseCoeff = " + preemphaseCoeff);
            }

        }
    }


    // process action from menu
    public void actionPerformed(ActionEvent event) {
        if (verbose > 0) System.out.println("Event at " + event.getSource());
        try {
            String actionCommand = event.getActionCommand();

            System.out.println("command: " +  actionCommand);

            if (actionCommand.equals( keepButtonText )) {
                System.out.println("keep current spectrum");
                // The reference is only stored; it appears on the next displayResults, while Clear
                // redraws at once.
                referencePlots.add(logSpect);
            } else if (actionCommand.equals( clearButtonText )) {
                System.out.println("clear references");
                referencePlots.clear();
                displayResults();
            } else if (actionCommand.equals("comboBoxChanged")) {
                    windowType = (String) windowList.getSelectedItem();
                    System.out.println(windowType);
                    displaySpectrumTask();

            } else if (actionCommand.equals("F_Save")) {

                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(currentDirectory);
                fileChooser.setDialogTitle("Save sprectral view");
                fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                if (fileChooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
                    try {
                        FileWriter file = new FileWriter(fileChooser.getSelectedFile());
                        PrintWriter out = new PrintWriter(file);
                        out.println("#spectrum");
                        saveSignal(out, realPart);
                        out.println("#acf");
                        saveSignal(out, acfPlot);
                        out.println("#cepstrum");
                        saveSignal(out, cepPlot);
                        out.close();
                        file.close();

                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(this, "Exception " + ex);
                    }
                    // The chosen directory is remembered even when writing failed.
                    currentDirectory = fileChooser.getCurrentDirectory();
                }
            } else if (actionCommand.equals("H_Version")) {
                JOptionPane.showMessageDialog(this, "Current version: " + version);
            } else if (actionCommand.equals("H_About")) {
                JOptionPane.showMessageDialog(this, aboutText);
            } else {
                displaySpectrumTask();
            }
        } catch (Exception ex) {
            System.out.println("Exception occured" + ex + " in SpectralView->actionPerformed");
        }
    }

    /**
     * Prints one column per plot signal and one row per sample index. Shorter signals leave empty
     * cells, and the loop ends after a row in which no signal had a value. With lengths 3 and 2,
     * rows 0 and 1 are full, row 2 has a blank second cell, and row 3 is all blanks and ends the
     * loop.
     */
    public void saveSignal(PrintWriter out, SigPlot signal) {

        double[][] sigs = signal.getPlotSignals();
        System.out.println("sigs.size : " + sigs.length);

        int line = 0;
        boolean done = true;

        while (done) {
            done = false;
            for (int i = 0; i < sigs.length; i++) {
                if (line < sigs[i].length) {
                    out.print(sigs[i][line] + "\t ");
                    done = true;
                } else {
                    out.print("\t ");
                }
            }
            line++;
            out.println();
        }
    }


    /**
     * Mode changes recompute everything because some curves are only computed when enabled, while
     * option changes just redraw.
     */
    public void itemStateChanged(ItemEvent event) {
        Checkbox box = (Checkbox) event.getItemSelectable();
        String label = box.getLabel();
        System.out.println("Checkbox " + label);
        if (modes.containsKey(label)) {
            modes.put(label, new Boolean(box.getState()));
            displaySpectrumTask();
        }
        if (options.containsKey(label)) {
            options.put(label, new Boolean(box.getState()));
            displayResults();
        }
    }


}
