/*
 * Holds one mono 16-bit signal as a short array: it loads the signal from a file, edits it with
 * undo, plays it and writes it back. read() first asks Java Sound to decode the file, converting
 * it to 16-bit mono if needed. If Java Sound rejects the file, read() loads the raw bytes itself
 * and parses a NIST-style text header when the file name or first bytes mark one. On either path
 * the bytes are assembled into samples in the chosen byte order. Edits that replace the array push
 * the old one on undoStack, and every edit counts in samplesHaveChanged. Playback shares one
 * static audio line across all instances, guarded by the class lock.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Stack;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Wave {
    /**
     * Values above zero turn on extra progress output in read and the edit methods.
     */
    static int verbose = 0;

    /**
     * Sample count above which keepOrg clears the undo stack before pushing, so only one long
     * array is held for undo.
     */
    static int MAXLONGSTACK = 200000;

    /**
     * Initial byteOrderMotorola of each new instance; changing it affects only waves created
     * afterwards.
     */
    static boolean byteOrderMotorolaDefault = true;

    /**
     * Playback line shared by all waves; playCore opens it on demand and closes it after each
     * playback, and resetAudio also closes it.
     */
    static SourceDataLine line = null;

    /**
     * Format the shared line was opened with; playCore compares its sample rate with the wave's to
     * decide whether to reopen the line.
     */
    static AudioFormat format;

    static DataLine.Info info;

    /**
     * Linear gain turned into decibels in playCore; 0.9 gives 20*log10(0.9), about -0.92 dB.
     */
    static double defGain = 0.9;

    String name = "UNK";

    String fileName = "UNK";

    String channelName;

    String transcription = null; // as read from label file or waveheader



    short[] samples = null;

    float sampleRate = 16000f;

    /**
     * A counter, not a flag: edits increment it, undo decrements it, undoAll zeroes it, and any
     * positive value counts as changed.
     */
    int samplesHaveChanged = 0;

    boolean Nist = false; // is this a SPHERE/NIST file

    /**
     * True means high byte first; it drives sample assembly in read and byte packing for raw
     * saves.
     */
    boolean byteOrderMotorola = byteOrderMotorolaDefault;

    MlfEntry mE = null;

    /**
     * Text lines describing headers and label files, appended by read, readSamLabelFile and
     * updateWaveInfo and never cleared here.
     */
    Vector waveInfo = new Vector();

    /**
     * Earlier sample arrays saved by keepOrg, restored newest first by undo.
     */
    Stack undoStack = new Stack();

    /**
     * While null, saveSamples writes headerless bytes; read sets it when Java Sound decodes the
     * file, and setAudioFormat sets it too.
     */
    AudioFormat audioFormat = null;

    AudioFileFormat audioFileFormat = null;
    
    private boolean isReadOnly = false; // by default all waves can be edited

    static void setDefaultByteOrderMotorola(boolean byteOrderMotorolaDefault) {
	Wave.byteOrderMotorolaDefault = byteOrderMotorolaDefault;
    }

    Wave() {
    }

    Wave(float sampleRate) {
	this.sampleRate = sampleRate;
    }

    /**
     * Copies the caller's array, so later writes to that array do not reach this wave.
     */
    Wave(short[] samples) {
	this.samples = new short[samples.length];
	System.arraycopy(samples, 0, this.samples, 0, samples.length);
	System.out.println("New wave from short[] of size " + this.samples.length);
    }

    /**
     * Every element must be a Short, or the cast throws ClassCastException.
     */
    Wave(Vector samples) {
	this.samples = new short[samples.size()];
	for (int i = 0; i < this.samples.length; i++) {
	    this.samples[i] = ((Short) samples.get(i)).shortValue();
	}
	System.out.println("New wave from Vector of size " + this.samples.length);
    }
    
    public void setReadOnly(){
    	isReadOnly = true;
    }
    
    public boolean isReadOnly(){
    	return isReadOnly;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public String getFileName() {
	return fileName;
    }

    /**
     * Returns the internal array itself; writing into it bypasses the undo stack and the change
     * counter.
     */
    public short[] getSignal() {
	return samples;
    }

    public int getLength() {
	return samples.length;
    }

    public void setSamplesHaveChanged() {
	samplesHaveChanged++;
    }

    public void setSamplesHaveChanged(int count) {
	samplesHaveChanged = count;
    }

    public boolean getSamplesHaveChanged() {
	return samplesHaveChanged > 0;
    }

    public float getSampleRate() {
	return sampleRate;
    }

    public MlfEntry getMlfEntry() {
	return mE;
    }

    public void setMlfEntry(MlfEntry mE) {
	this.mE = mE;
    }

    /**
     * Fixes 16-bit signed big-endian mono WAVE output, so the next saveSamples writes a WAVE file
     * with a header instead of raw bytes.
     */
    public void setAudioFormat(int sampleRate) {
	audioFormat = new AudioFormat(sampleRate, 16, 1, true, true);
	audioFileFormat = new AudioFileFormat(AudioFileFormat.Type.WAVE, audioFormat, AudioSystem.NOT_SPECIFIED);
	this.sampleRate = sampleRate;
	updateWaveInfo();
    }

    public static void main(String[] args) throws Exception {

	System.out.println("Wave class, Version 1.2");
	Wave W[] = new Wave[4];
	W[0] = new Wave();
	System.out.println("W : " + W[0].fileName);
    }

    double duration() {
	// simple Get Method
	if (samples == null) {
	    // -1 signals that no samples have been loaded.
	    return -1;
	}
	// For example, 32000 samples at 16000 Hz give 2.0.
	return (double) samples.length / (double) sampleRate;
    }

    /**
     * Clamps end to the last valid index, for example 150 becomes 99 for 100 samples; returns 0
     * when no samples are loaded.
     */
    int confirmEnd(int end) {
	if (samples == null) {
	    return 0;
	}
	if (end >= samples.length) {
	    end = samples.length - 1;
	}
	return end;
    }

    Statistic getStatistic(int st, int end) {
	// simple return statistic of wave

	System.out.println("Get Statistic");
	Statistic s = new Statistic();
	s.calc(samples, st, end);
	return s;
    }

    int[] getLabelBorders() {
	// Get Start and End positions of all labels in MlfEntry in samples

	int ret[] = new int[2 * mE.wordCount()];
	System.out.println("Borders: ");
	// Slot 2i holds the start and 2i+1 the end of word i, each scaled by sampleRate /
	// Mlf.timeFactor and truncated.
	for (int i = 0; i < mE.wordCount(); i++) {

	    // A negative label time stays -1 instead of being scaled.
	    if (mE.start(i) < 0) {
		ret[2 * i] = -1;
	    } else {
		ret[2 * i] = (int) (mE.start(i) * sampleRate / Mlf.timeFactor);
	    }
	    if (mE.end(i) < 0) {
		ret[2 * i + 1] = -1;
	    } else {
		ret[2 * i + 1] = (int) (mE.end(i) * sampleRate / Mlf.timeFactor);
	    }
	    System.out.print("start[" + i + "]: " + mE.start(i));
	    System.out.print(" = " + ret[2 * i] + "samples ");
	    System.out.print("end[" + i + "]: " + mE.end(i));
	    System.out.println(" = " + ret[2 * i + 1] + "samples ");
	}
	return ret;
    }

    String[] getLabelsForBorders() {
	// Get Label names for Borders array
	// same size as getLabelBorders() array, actual labels at start marks

	String ret[] = new String[2 * mE.wordCount()];
	for (int i = 0; i < mE.wordCount(); i++) {
	    ret[2 * i] = mE.words(i);
	    // End slots stay null so indices match the getLabelBorders array.
	    ret[2 * i + 1] = null;
	}
	return ret;
    }

    void saveSamples(String fName) throws IOException {
	// save Sample Data, however, store fName as new fileName first

	fileName = fName;
	saveSamples();
    }

    void saveSamples() throws IOException {
	// save samples in fileName, raw or in the current audio format

	System.out.println("saving " + fileName);
	// Without an audio format the samples are written raw; a wave read with a NIST header is
	// refused with an IOException.
	if (audioFormat == null) {

	    if (Nist) {
		throw new IOException("sorry, Nist save mode  not implemented");
	    }
	    // Raw format
	    System.out.println("Saving raw data");
	    DataOutputStream out = new DataOutputStream(new FileOutputStream(
		    new File(fileName)));
	    // Headerless 16-bit output in the byteOrderMotorola order.
	    out.write(SEUtils.packShort(samples, byteOrderMotorola));
	    out.close();
	} else {
	    System.out.println("Saving in format " + audioFormat);

	    // Packs the samples in the format's own byte order; the frame count samples.length assumes
	    // two-byte mono frames.
	    byte[] ret = SEUtils.packShort(samples, audioFormat.isBigEndian());
	    File f = new File(fileName);
	    ByteArrayInputStream bais = new ByteArrayInputStream(ret);
	    // Writes a file with a header, of the type held in audioFileFormat.
	    AudioSystem.write(new AudioInputStream(bais, audioFormat,
		    samples.length), audioFileFormat.getType(), f);

	}
    }

    /**
     * Copies every label line into waveInfo; a line starting with LB0: sets transcription to the
     * trimmed text after its last comma, so "LB0: 12,a,hello" gives "hello". Open and read
     * failures are printed, not thrown.
     */
    public void readSamLabelFile(String labelFileName) {
	System.out.println("reading label file " + labelFileName);

	waveInfo.add("# Information extracted from label file <"
		+ labelFileName + ">");

	LineNumberReader labelFile = null;
	try {
	    labelFile = new LineNumberReader(new FileReader(labelFileName));
	} catch (Exception e) {
	    System.out.println("Exception occured" + e
		    + " while opening label file " + labelFileName);
	}
	try {
	    String line;
	    while ((line = labelFile.readLine()) != null) {
		waveInfo.add(line);
		if (line.startsWith("LB0:")) {
		    // keep only the text after the last comma
		    transcription = line.substring(line.lastIndexOf(",") + 1)
			    .trim();
		}

	    }

	    labelFile.close();
	} catch (Exception e) {
	    System.out.println("Exception occured" + e
		    + " while reading label file " + labelFileName);
	}

    }

    void read(String f) throws IOException {
	// read Sample Data, however, store f as new fileName first

	fileName = f;
	read();
    }

    void read() throws IOException {
	// read samples including header & length data
	// try first to use JAVA Audio System Library, if this fails, use own
	// Readers

	int audioDataOffset = 0;

	String s;

	if (verbose > 0) {
	    System.out.println("reading " + fileName);
	}
	File f = new File(fileName);
	if (!f.exists()) {
	    System.out.println("Can't find file " + fileName);
	    waveInfo.add("# file not found");
	    return;
	}
	// File size in bytes; later replaced by the decoded byte count, or reduced by the NIST header
	// length.
	int len = (int) f.length();
	if (verbose > 0) {
	    System.out.println("File: " + fileName + " len = " + len);
	}

	// An empty file leaves samples unchanged.
	if (len == 0) {
	    System.out.println("Empty file: " + fileName + " len = " + len);
	    waveInfo.add("# Empty file");
	    return;
	}

	byte buffer[] = null;

	// try first JAVA mode:

	if (verbose > 0) {
	    System.out.println("Trying JAVA known audio types");
	}
	try {
	    AudioInputStream audioIn = AudioSystem.getAudioInputStream(f);
	    audioFormat = audioIn.getFormat();
	    // A multi-channel or non-16-bit source is wrapped in a conversion stream to 16-bit signed
	    // mono, keeping its rate and byte order.
	    if (audioFormat.getSampleSizeInBits() != 16 || audioFormat.getChannels() != 1) {
		audioFormat = new AudioFormat(audioFormat.getSampleRate(), 16, 1, true, audioFormat.isBigEndian());
		audioIn = AudioSystem.getAudioInputStream(audioFormat, audioIn);
	    }
	    // Taken from the file itself, so a later save keeps the original file type.
	    audioFileFormat = AudioSystem.getAudioFileFormat(f);

	    sampleRate = audioFormat.getSampleRate();
	    // samples are decoded as 16-bit (2 byte) single-channel (mono)
	    if (verbose > 0) {
		System.out
			.println("audioFormat.getFrameSize() = "
				+ audioFormat.getFrameSize());
		System.out
			.println("audioIn.getFrameLength()   = "
				+ audioIn.getFrameLength());
	    }
	    byteOrderMotorola = audioFormat.isBigEndian();

	    // Frame size times frame count; 16000 two-byte frames give 32000 bytes, which become 16000
	    // samples.
	    len = (int) (audioFormat.getFrameSize() * audioIn.getFrameLength());
	    buffer = new byte[len];
	    // Fewer bytes may arrive than requested; the rest of the buffer stays zero and becomes
	    // silent samples.
	    int len2 = audioIn.readNBytes(buffer, 0, len);

	    audioIn.close();
	    System.out.println("File: " + fileName + " len = " + len + " got = " + len2);

	    // Runs before samples are rebuilt below, so any length it records is that of the previous
	    // signal, or none on a first read.
	    updateWaveInfo();
	} catch (UnsupportedAudioFileException e) {
	    // then our own modes:
	    if (verbose > 0) {
		System.out.println("Trying build-in audio types");
	    }
	    // Fallback path: the whole file is loaded, header included.
	    buffer = new byte[len];
	    DataInputStream in = new DataInputStream(new FileInputStream(f));
	    in.readFully(buffer);
	    //
	    // is NIST Style?
	    // either *.nis or *.wvb or else first characters are
	    // 'NIST_'
	    //
	    if (fileName.endsWith(".nis") || fileName.endsWith(".wvb")) {
		Nist = true;
	    }
	    int cnt = 0;
	    s = "";
	    // Gathers at most eight characters of the first line to test for the NIST_ marker.
	    while (buffer[cnt] != '\n' && cnt < 8) {
		s = s + (char) buffer[cnt++];
	    }
	    if (verbose > 0) {
		System.out.println("label: " + s);
	    }
	    if (s.startsWith("NIST_")) {
		if (verbose > 0) {
		    System.out.println("Detect NIST mode");
		}
		Nist = true;
	    }

	    if (Nist) {
		waveInfo.add("# Information extracted from NIST header");
		// Skips the newline; the second header line holds the header length in bytes as decimal
		// text.
		cnt++;
		s = "";
		while (buffer[cnt] != '\n') {
		    s = s + (char) buffer[cnt++];
		}
		if (verbose > 0) {
		    System.out.println("length: " + s);
		}
		int headerLength = new Integer(s.trim()).intValue();

		// Audio starts after the header, and len becomes the payload size; a 1024-byte header in a
		// 33024-byte file leaves 32000 bytes.
		audioDataOffset = headerLength;
		len -= headerLength;

		// Every header line goes into waveInfo until the line end_head.
		do {
		    // read head until end_head
		    // extracting needed information (e.g. sample_rate,
		    // labels...
		    cnt++;
		    s = "";
		    while (buffer[cnt] != '\n') {
			s = s + (char) buffer[cnt++];
		    }

		    waveInfo.add(s);
		    if (s.startsWith("sample_rate")) {
			// The value is the text after the last space, so "sample_rate -i 16000" gives 16000.
			sampleRate = new Float(s.substring(s.lastIndexOf(" "))
				.trim()).floatValue();
		    } else if (s.startsWith("sample_byte_format")) {
			// Byte ordering in sound data
			String sample_byte_format = s.substring(
				s.lastIndexOf(" ")).trim();
			if (verbose > 0) {
			    System.out.println("byte_format: "
				    + sample_byte_format);
			}
			// 01 = least significant byte first - Intel
			// 10 = most significant byte first - Motorola
			//
			if (sample_byte_format.equals("01")) {
			    // Only "01" switches to low byte first; any other value keeps the current order.
			    byteOrderMotorola = false;
			}
		    } else if (s.startsWith("orthography")
			    || s.startsWith("transliteration")) {
			// orthography: SAMPA Transcription
			// transliteration: usual orthography
			transcription = s.substring(s.indexOf(" ")).trim();
			// Drops the key and the type token, so "orthography -s5 hello" gives "hello".
			transcription = transcription.substring(
				transcription.indexOf(" ")).trim();

		    }
		} while (!s.equals("end_head"));

	    } else {
		// With no header, the default sample rate is kept and the whole file is treated as
		// samples.
		waveInfo.add("# No header information, using default settings");
		waveInfo.add("sampleRate " + sampleRate);
		waveInfo.add("length " + len + " samples");
	    }
	}
	System.out.println("audioFormat = " + audioFormat);
	System.out.println("audioFileFormat = " + audioFileFormat);

	// Two bytes per sample; an odd trailing byte is ignored.
	int len2 = len / 2;
	if (verbose > 0) {
	    System.out.println("byteOrderMotorola: " + byteOrderMotorola);
	}
	samples = new short[len2];
	int value;
	for (int i = 0; i < len2; i++) {
	    int s1, s2;

	    if (byteOrderMotorola) { // Word = short extracted from bytearray,
		// samples are 16 Bit, but in bytes
		s1 = 0xff & buffer[audioDataOffset++]; // first (8 bit more
		// significant (left)
		// byte)
		s2 = 0xff & buffer[audioDataOffset++]; // second byte, least
		// significant byte
		// (8 bit right)
		value = (s1 << 8) | s2;
	    } else {
		s1 = 0xff & buffer[audioDataOffset++]; // first
		s2 = 0xff & buffer[audioDataOffset++];
		// Low byte first: bytes 0x34, 0x12 give 0x1234.
		value = (s2 << 8) | s1;
	    }
	    // The cast keeps the low 16 bits, so 0xFFFF becomes -1.
	    samples[i] = (short) value;
	}

    }

    void updateWaveInfo() {
	// Appends each time it is called, so repeated calls add duplicate lines.
	waveInfo.add("# " + audioFileFormat);
	waveInfo.add("# Information extracted from Audio header");
	waveInfo.add("# " + audioFormat);
	waveInfo.add("sampleRate " + sampleRate);
	if (samples != null) {
	    waveInfo.add("# Length: ");
	    waveInfo.add("length " + samples.length + " samples");
	}

    }

    double sampleToRelative(int sample) {
	// Position as a fraction of the signal; 8000 of 16000 gives 0.5, the form play(double, double)
	// takes back.
	return (double) sample / (double) (samples.length);
    }

    void playSeg(int seg) {
	// Uses the same scaling as getLabelBorders, but without its -1 handling of negative times.
	play((int) (mE.start(seg) * sampleRate / Mlf.timeFactor),
		(int) (mE.end(seg) * sampleRate / Mlf.timeFactor));
    }

    void play(double st, double end) {

	// Fractions from 0 to 1 of the signal length, truncated to sample indices.
	play((int) (st * samples.length), (int) (end * samples.length));
    }

    void play(int st, int end) {
	// Copied into finals so the anonymous worker can read them; play itself returns once the
	// worker is started.
	final int start = st;
	final int stop = end;
	System.out.println("playing from " + st + " to " + end);

	SwingWorker worker = new SwingWorker() {
	    public Object construct() {
		playCore(start, stop);
		return null;
	    }
	};
	worker.start();

    }

    static void resetAudio() {
	if (line != null) {
	    System.out.println("Closing audio line");

	    // drain lets queued audio finish before the shared line is closed, so the next playCore
	    // opens a fresh one.
	    line.drain();
	    line.stop();
	    line.close();
	    line = null;
	}
    }

    void playCore(int start, int end) {
      // The line and format are static, so the class lock lets only one wave play at a time.
      synchronized (Wave.class) { // one line for all waves
	if (end > samples.length) {
	    end = samples.length;
	}

	// A line open at another sample rate cannot play this wave and is reopened.
	if (line != null && format.getSampleRate() != sampleRate) {
	    line.drain();
	    line.stop();
	    line.close();
	    line = null;
	}

	try {
	    if (line == null) {
		format = new AudioFormat(sampleRate, 16, 1, true,
			true);
		info = new DataLine.Info(SourceDataLine.class, format);

		System.out.println("Got DataLine.Info: " + info);
		line = (SourceDataLine) AudioSystem.getLine(info);
		line.open(format);
		FloatControl volCtrl = (FloatControl) line
			.getControl(FloatControl.Type.MASTER_GAIN);
		// Gain in decibels is 20*log10(defGain).
		volCtrl.setValue((float) (Math.log(defGain) / Math.log(10) * 20));
	    }
	    line.start();
	    int ix = start;
	    byte buffer[] = new byte[512];
	    // Writes only as many bytes as the line reports free; if start is not below end, nothing
	    // is written.
	    while (ix < end) {
		int av = line.available();

		if (av > 0) {
		    System.out.print(".");
		    System.out.flush();

		    // Trims the last chunk: with ix 990, end 1000 and 512 free bytes, only 20 bytes are
		    // sent.
		    if (ix + av / 2 > end) {
			av = (end - ix) * 2;
			System.out.println("corrected av = " + av);
		    }

		    if (av > buffer.length) {
			buffer = new byte[av];
		    }
		    for (int i = 0; i < av / 2; i++) {
			// High byte first, matching the big-endian line format.
			buffer[2 * i] = (byte) (samples[ix] >> 8);
			buffer[2 * i + 1] = (byte) (samples[ix] & 0xff);
			ix++;
			// Stops at the end of the array.
			if (ix >= samples.length) {
			    break;
			}
		    }
		    line.write(buffer, 0, av);
		}
	    }
	    line.drain();
	    line.stop();
	    // The line is closed after every playback, so each call reopens it.
	    line.close();
	    line = null;
	} catch (LineUnavailableException e) {
	    System.out.println("LineUnavailableException");
	}
      }
    }

    /**
     * Removes samples in [st, end): cut(2, 5) on 10 samples leaves 7; needs 0 <= st <= end <=
     * length.
     */
    void cut(int st, int end) {
	if (verbose > 0) {
	    System.out.println("cutting from " + st + " to " + end);
	}
	short samples1[] = new short[samples.length + st - end];
	System.arraycopy(samples, 0, samples1, 0, st);
	System.arraycopy(samples, end, samples1, st, samples.length - end);
	// The full array is saved before it is replaced, so undo restores it.
	keepOrg();
	samples = samples1;
	samplesHaveChanged++;
    }

    void keep(int st, int end) {
	if (verbose > 0) {
	    System.out.println("keeping from " + st + " to " + end);
	}
	// Keeps only samples in [st, end).
	short samples1[] = new short[end - st];
	System.arraycopy(samples, st, samples1, 0, samples1.length);
	keepOrg();
	samples = samples1;
	samplesHaveChanged++;
    }

    void insert(short[] smp, int where) {
	if (verbose > 0) {
	    System.out.println("inserting ");
	}
	short samples1[] = new short[samples.length + smp.length];
	// A negative position appends smp at the end; otherwise smp goes before index where.
	if (where < 0) {
	    System.arraycopy(samples, 0, samples1, 0, samples.length);
	    System.arraycopy(smp, 0, samples1, samples.length, smp.length);
	} else {
	    System.arraycopy(samples, 0, samples1, 0, where);
	    System.arraycopy(smp, 0, samples1, where, smp.length);
	    System.arraycopy(samples, where, samples1, where + smp.length,
		    samples.length - where);
	}
	keepOrg();
	samples = samples1;
	samplesHaveChanged++;
    }

    void add(short smp[]) {
	if (verbose > 0) {
	    System.out.println("adding ");
	}
	// Works over the shorter length and wraps on overflow: 30000 + 10000 becomes -25536. The edit
	// is in place with no keepOrg, so undo returns the array saved by the last replacing edit.
	for (int i = 0; i < samples.length && i < smp.length; i++) {
	    int smp1 = samples[i];
	    smp1 += smp[i];
	    samples[i] = (short) smp1;
	}
	samplesHaveChanged++;
    }

    void sadd(short s) {
	if (verbose > 0) {
	    System.out.println("adding ");
	}
	int smp1;
	for (int i = 0; i < samples.length; i++) {
	    smp1 = samples[i];
	    smp1 += s;
	    samples[i] = (short) smp1;
	}
	samplesHaveChanged++;
    }

    void mult(short smp[]) {
	if (verbose > 0) {
	    System.out.println("multiplying ");
	}
	for (int i = 0; i < samples.length && i < smp.length; i++) {
	    int smp1 = samples[i];
	    // Products wrap to 16 bits in the same way.
	    smp1 *= smp[i];
	    samples[i] = (short) smp1;
	}
	samplesHaveChanged++;
    }

    void smult(short s) {
	if (verbose > 0) {
	    System.out.println("multiplying ");
	}
	int smp1;
	for (int i = 0; i < samples.length; i++) {
	    smp1 = samples[i];
	    smp1 *= s;
	    samples[i] = (short) smp1;
	}
	samplesHaveChanged++;
    }

    void smult(float s) {
	if (verbose > 0) {
	    System.out.println("multiplying ");
	}
	int smp1;
	for (int i = 0; i < samples.length; i++) {
	    smp1 = samples[i];
	    // Adds 0.5 and truncates toward zero: 2.6 becomes 3, but -2.7 becomes -2.
	    smp1 = (int) (s * smp1 + 0.5);
	    samples[i] = (short) smp1;
	}
	samplesHaveChanged++;
    }

    void move(short smp[]) {

	if (verbose > 0) {
	    System.out.println("adding ");
	}
	keepOrg();
	// Saves the old array for undo and holds a copy of smp, not smp itself.
	samples = new short[smp.length];
	System.arraycopy(smp, 0, samples, 0, smp.length);
	samplesHaveChanged++;
    }

    void clone(int factor) {

	if (verbose > 0) {
	    System.out.println("cloning ");
	}

	// Repeats the signal factor times: 3 samples with factor 2 give 6, and factor 0 gives none.
	short samples1[] = new short[samples.length * factor];
	for (int i = 0; i < factor; i++) {
	    System.arraycopy(samples, 0, samples1, i * samples.length,
		    samples.length);
	}
	keepOrg();
	samples = samples1;
	samplesHaveChanged++;
    }

    void keepOrg() {
	// long signals drop the older undo history to limit memory use
	if (samples.length > MAXLONGSTACK) {
	    undoStack.clear();
	}
	// Stores the current array itself; callers then replace samples rather than write into it.
	undoStack.push(samples);
    }

    boolean undo() {
	if (undoStack.empty()) {
	    return false;
	}
	// Restores the most recently saved array and returns false when nothing is saved.
	samples = (short[]) undoStack.pop();
	samplesHaveChanged--;
	return true;
    }

    public void undoAll() {
	// Pops down to the oldest saved array, the earliest state still held, and resets the counter.
	while (!undoStack.empty()) {
	    samples = (short[]) undoStack.pop();
	}
	samplesHaveChanged = 0;
    }

}
