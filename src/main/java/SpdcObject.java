/*
 * Holds a multichannel recording as an array of Wave objects, one per channel, and fills it from
 * several layouts. These are an explicit list of file names, one name expanded by an _cN pattern
 * or by sibling channel directories, an ASCII column file, or a single interleaved raw 16-bit
 * file. After loading, the accessors, min/max, info text, transcription lookup, playback and
 * calculate all index into wave. A read method must therefore run before any of them. Some readers
 * overwrite numChannel and channelName, while readWaveSPDC depends on the numChannel already set.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class SpdcObject {
	static int verbose=0;
	/**
	 * calculate compares the mode against these positions, so the order must stay add, mul, sadd,
	 * smul.
	 */
	static final String[] calcModesText = { "add", "mul", "sadd", "smul" };

	/**
	 * readWaveSPDC splits the raw file by this count, so it must be correct before that call; the
	 * other readers replace it.
	 */
	int numChannel = 4;
	float sampleRate = 16000f;
	String[] channelName = {"ch0","ch1","ch2","ch3"};

	String name=null;
	String inFile = null;
	Wave[] wave;


	public static void main(String[] argv) throws Exception {
		System.out.println("SpdcObject class, Version 2.0");
	}


	SpdcObject() {
		name = "ANONYMOUS";
	}

	SpdcObject(String name) {
		this.name = name;
	}

	SpdcObject(String name, String file) {
		this.name = name;
		this.inFile = file;
	}


	public void SetVerbose( int level ) {
		verbose=level;
	}

	public short[] getSignal(int ch) {
		return this.wave[ch].getSignal();
	}
	public float getSampleRate(int ch) {
		return this.wave[ch].getSampleRate();
	}
	public Wave getWave(int ch) {
		return this.wave[ch];
	}

	/**
	 * Loops over numChannel rather than wave.length, so the two must agree. It starts from
	 * Short.MIN_VALUE so that any sample can raise it.
	 */
	public short getGlobalMax() {
		short max = Short.MIN_VALUE;
		for (int c=0;c<numChannel;c++) max = Vis.vmax( max, wave[c].samples);
		return max;
	}
	public short getGlobalMin() {
		short min = Short.MAX_VALUE;
		for (int c=0;c<numChannel;c++) min = Vis.vmin( min, wave[c].samples);
		return min;
	}
	/**
	 * Returns -1 when no channel name matches.
	 */
	int getChannelIndex(String str) {
		// eg. get index from string "ch1"
		for (int i=0;i< this.numChannel;i++) {
			if ( this.channelName[i].equals(str)) return i;
		}
		return -1;
	}

	public void readWaveMultiFiles( String[] filenames) throws IOException {
		this.readWaveMultiFiles( filenames, null);
	}
	/**
	 * A name "#n" reuses the Wave at index n of waveList as it is, without reading it again. Any
	 * other name gets a new Wave at this object's sampleRate, which is then read. A non-numeric
	 * index makes parseInt throw.
	 */
	public void readWaveMultiFiles( String[] filenames, Vector waveList) throws IOException {
		// filename starting with # denotes index into waveList, eg. #2 => waveList element 2
		numChannel = filenames.length;
		System.out.println("readWaveMultiFiles:numChannel  "+ numChannel);
		wave = new Wave[numChannel];
		for (int c=0;c<filenames.length;c++) {
			if ( filenames[c].startsWith("#") ) {
				String tmp = filenames[c].substring(1);
				int cIndex = Integer.parseInt(tmp);
				wave[c] = (Wave)waveList.get(cIndex);
			} else {
				wave[c] = new Wave(sampleRate);
				wave[c].fileName = filenames[c];
				wave[c].read();
			}
		}
	}

	public void readWaveMultiFiles(String file) throws IOException {
//  old convention edu0005c2w0101.sw  new convention
// 	edu0005_datapool/c0/edu0005w0101.sw
// 	edu0005_datapool/c1/edu0005w0101.sw
		this.inFile = file;
		// The _c branch keeps numChannel and replaces the three characters from "_c" with "_c"
		// plus the channel number. For example, "a_c0x.sw" with 4 channels gives a_c0x.sw through
		// a_c3x.sw.
		int index = file.indexOf("_c");
// 	expand filename
		if ( index >= 0 ) {
			if (verbose>0) System.out.println("Using _cX convention");
			wave = new Wave[numChannel];
			for (int c=0;c<numChannel;c++) {
				wave[c] = new Wave(sampleRate);
				wave[c].fileName = file.substring(0,index) +"_c" +c+ file.substring(index+3);
				if (verbose>0) System.out.println("working on "+wave[c].fileName);
			}
		} else {
			if (verbose>0) System.out.println("Using parallel directories convention");
			String fileSeparator = System.getProperty("file.separator");
			System.out.println("File seperator = "+fileSeparator);
			// For path/c0/base.sw, path becomes the grandparent directory. Every entry listed
			// there becomes a channel, in the order File.list returns them.
			int endPath = file.lastIndexOf(fileSeparator);
			String baseName = file.substring(endPath+1);
			String tmp = file.substring(0,endPath);
			String path = tmp.substring(0,tmp.lastIndexOf(fileSeparator));
			System.out.println("baseName "+baseName);
			System.out.println("path     "+path);
			// List the subdirs in path
			String[] chName = new File(path).list();
			channelName = chName;
			numChannel = channelName.length;
			wave = new Wave[numChannel];
			for (int c=0; c<numChannel; c++) {
				wave[c] = new Wave(sampleRate);
				wave[c].fileName = path + fileSeparator   + chName[c] + fileSeparator + baseName;
				wave[c].channelName = chName[c];
				System.out.println(wave[c].fileName+"  "+wave[c].sampleRate);
			}
		}
 		// Reading happens only after every channel's file name is set.
 		for (int c=0;c<wave.length;c++) {
			wave[c].read();
		}
	}

	public void readSpdcLabelFile(String file) {
		wave[0].readSamLabelFile(file);
	}

	/**
	 * Only an extension whose third character is v or V is tried; that character becomes c, so
	 * "x.swv" becomes "x.swc". Returns null unless the file exists. inFile must already be set.
	 */
	public String guessLabelFile() {
		System.out.println("guessing label file name for " +inFile);

		String fileName=null;
		int lastIndex = inFile.lastIndexOf(".");
		String ext = inFile.substring(lastIndex+1);
		if (ext.length() < 3) return null;
		char c = ext.charAt(2);
		if ( c == 'v' || c=='V' ) {
			String tmp = ext.substring(0,2);
			ext = tmp +"c"; 
			fileName = inFile.substring(0,lastIndex+1) +ext;
			System.out.println("trying "+fileName);
			File file = new File(fileName);
			if (file.exists() ) {
				return fileName;
			}
		}
		return null;
	}

	public void readMultiWave(String filename) throws Exception {
// supports different wave file types by extension
		if ( filename.endsWith(".asc")) {
			this.readMultiWaveAscii(filename);
		} else {
			this.readWaveSPDC(filename);
		}
	}

	public void readMultiWaveAscii(String filename) throws Exception {
		// one line per sample, one whitespace separated column per channel
		System.out.println("read ascii file "+filename);
		// Makes two passes: the first line fixes the channel count and the line count fixes the
		// sample count, then the second pass parses the values.
		LineNumberReader linereader = new LineNumberReader( new FileReader(filename));
		// determine number of channels
		String line = linereader.readLine();
		StringTokenizer st = new StringTokenizer( line);
		this.numChannel = st.countTokens();

		while ( (line = linereader.readLine()) != null) {
			if ( verbose>0) System.out.println(line);
		}
		int numSamples = linereader.getLineNumber();
		System.out.println("#lines:       "+numSamples);
		System.out.println("numChannel: : "+this.numChannel);
		this.wave = new Wave[numChannel];
		for (int c=0;c<numChannel; c++) {
			wave[c] = new Wave( this.sampleRate);
			wave[c].fileName = filename +" channel "+c;
			wave[c].samples = new short[numSamples];
			wave[c].setReadOnly();
		}
		linereader.close();
		linereader = new LineNumberReader(new FileReader(filename));
		for (int i=0; i< numSamples;i++) {
			line = linereader.readLine();
			st= new StringTokenizer(line);
			if (numChannel != st.countTokens()) {
				System.out.println("inconsistent formatting at line "+linereader.getLineNumber());
				linereader.close();
				throw new Exception("readMultiWaveAscii inconsistent formatting");
			}
			for (int c=0;c<numChannel; c++) {
				String token = st.nextToken();
				// Parsed as long and narrowed to short, so out-of-range values wrap, for example
				// 40000 becomes -25536.
				wave[c].samples[i] = (short)Long.parseLong(token);
			}
		}
		linereader.close();
	}




	public void readWaveSPDC(String file) throws IOException {
		this.inFile = file;
		File f = new File(file);
		// Two bytes per sample per channel; any trailing bytes that do not fill a whole frame are
		// ignored. For example, 16 bytes across 4 channels gives 2 samples each.
		int sampleSize = (int)(f.length()/2/numChannel);
		if ( verbose > 0) System.out.println("File: "+file + " length = "+sampleSize);
		byte[] b = new byte[(int)f.length()];
		DataInputStream dis = new DataInputStream( new FileInputStream(f) );
		dis.readFully(b);

		wave = new Wave[numChannel];
		for (int j=0;j<numChannel;j++) {
			wave[j] = new Wave(sampleRate);
			wave[j].samples = new short[sampleSize];
			wave[j].setReadOnly();
		}

// channel-interleaved unsigned 16-bit little endian samples,
// shifted by -32768 into the signed short range:
//    0      => -32768
//    65535  =>  32767

		wave[0].fileName = file;
		int byteIndex=0;
		for (int sample=0; sample< sampleSize; sample++) {
			for (int c=0;c<numChannel; c++) {
				// The second byte is the high byte; bytes 0x00,0x80 give 32768, which the shift
				// turns into 0.
				int sValue = (0x000000FF & b[byteIndex+1]) << 8 | (0x000000FF & b[byteIndex]);
				sValue -= 32768;
				byteIndex+=2;
				wave[c].samples[sample] = (short)sValue;
			}
		}
		dis.close();
		if ( verbose > 0) System.out.println("Got SPD-Car object");
	}





	String infoText() {
		String text="";
		// Long names are shortened to their first 10 and last 25 characters.
		if (this.inFile.length() < 40 ) {
			text +=this.inFile+"   ";
		} else {
			text += this.inFile.substring(0,10)+".." +this.inFile.substring(this.inFile.length()-25) + "  ";
		}
		// duration is only shown if all channels share one sample rate
		boolean sameRate = true;
		// Starting at 1 means a single channel always counts as one shared rate.
		for (int c=1; c<this.wave.length; c++) {
			if ( this.wave[0].sampleRate != this.wave[c].sampleRate ) sameRate = false;
		}
		if ( sameRate ) {
			text += "Dur.: "+ Pretty.pretty(this.duration())+ "sec at "+(int)wave[0].sampleRate+"Hz";
		}
		return text;
	}

	/**
	 * Gives seconds as channel 0's sample count divided by its rate, for example 32000 samples at
	 * 16000 Hz is 2.0. Returns -1 when there are no samples.
	 */
	double duration() {
		if (this.wave[0].samples == null) return -1.0;
		return (this.wave[0].samples.length/this.wave[0].sampleRate);
	}
	void setChannelNames( String[] chNames) {
		this.channelName = chNames;
	}

	/**
	 * Each channel is looked up by its own fileName; a channel with no entry keeps whatever mE and
	 * transcription it already had.
	 */
	void setTranscriptions(Mlf mlf ) {
		for (int c=0;c< wave.length; c++) {
			MlfEntry mE = mlf.getEntry(this.wave[c].fileName);
			if (mE != null ) {
				if (verbose>0) System.out.println("found: MLF entry for "+this.wave[c].fileName);
				this.wave[c].mE = mE;
				this.wave[c].transcription=mE.text();
			} else { 
				if (verbose>0) System.out.println("failed: MLF entry for "+this.wave[c].fileName);
			}
		}
	}

	void playChannel( int ch )  {
		// Passes 0.0 and 1.0 to the double overload; integer bounds pick the int overload instead.
		this.playChannel(ch, 0.0,1.0);
	}
	void playChannel( int ch, double start, double stop )  {
		if (verbose >0) System.out.println("play channel " + ch +" "+ start+"->"+stop);
		wave[ch].play(start, stop);
	}

	void playChannel( int ch, int leftBound, int rightBound )  {
		if (verbose >0) System.out.println("play channel " + ch +" "+ leftBound+"->"+rightBound);
		wave[ch].play(leftBound, rightBound);
	}


// copy params to a new wave object 
// and read&calc
// Modi: add, mul, sadd, smul
	public void calculate( String mode, int indexA, int indexB, int channelToWrite, int add, int mul) {
		// Works on a new Wave built from channel A. Channel B is used only for add and mul, and
		// the add or mul value is narrowed to short for sadd or smul. An unknown mode leaves the
		// copy unchanged, and the result is finally moved into channelToWrite.
		Wave f = new Wave( this.getSignal(indexA) );
		f.setAudioFormat( (int)this.getSampleRate(indexA));
		if ( mode.equals(calcModesText[0])) { // add
			f.add( this.getSignal(indexB));
		} else if (mode.equals(calcModesText[1])) { // mul
			f.mult( this.getSignal(indexB));
		} else if (mode.equals(calcModesText[2])) { // sadd
			f.sadd( (short)add);
		} else if (mode.equals(calcModesText[3])) { // smul
			f.smult( (short)mul);
		}
		this.wave[channelToWrite].move( f.getSignal() );
	}
}
