/*
 * Holds one speech recording as 16-bit samples in wave and turns it into per-frame feature
 * vectors. Audio comes in through readWave (Java Sound, or raw big-endian shorts as a fallback)
 * and leaves through writeWave, ASCII dumps or asynchronous playback. GetCep, GetMfcc and GetFeat
 * slide a winSize window by framePeriod samples over wave and fill features, setting nframe and
 * nfeat. Every later step reads those two counts as the matrix size: mean subtraction, deltas,
 * frame resampling, and HTK or ASCII output. Static verbose, interpolMode and defaultSampleRate
 * are shared by all instances.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Utterance {
    /**
     * Values for interpolMode: LINEAR sends Interpol to LinInterpol, and any other value, NEAREST
     * included, sends it to removeMostSimilar.
     */
    static final int NEAREST = 0;
    static final int LINEAR = 1;
    String name;
    String transcript;
    /**
     * Rows are frames and columns are features; nframe and nfeat must match its size, since the
     * loops below index by those counts rather than by array length.
     */
    double[][] features;        
    double[][] cep;		
    /**
     * Delta features, same shape as features, valid only while Dfeat_init is true; duplicate and
     * clonePartFeatures copy them only in that case.
     */
    double[][] Dfeatures;		
    double[] featMean = null;

    int ncep = 0;		
                                
    int nfeat = 0;		
    int nframe = 0;		
                                
    /**
     * Analysis window length and hop between window starts, both counted in samples.
     */
    int winSize = 282;		
    int framePeriod = 110;	
    /**
     * Taken from the static default when the object is built, so setDefaultSampleRate changes only
     * later instances; readWave overwrites it with the file's rate.
     */
    double sampleRate = defaultSampleRate; 
    boolean Dfeat_init = false; 

    short[] wave;	   
    Filter filter = null;
    static double defaultSampleRate = 8000.0;       
    AudioFormat audioFormat = null;
    AudioFileFormat audioFileFormat = null;
    static double[] filt_coeff;	
    static boolean init_filt = true;

    
    /**
     * Static, so SetVerbose on any instance changes logging for all of them; above 1,
     * removeMostSimilar also prints each gap distance.
     */
    static int verbose = 0;
    static int interpolMode = NEAREST;

    Utterance() {
	name = "ANONYMOUS";
    }

    Utterance(String s) {
	name = s;
    }

    public String toString() 
    {
	return name;
    }

    
    public void SetVerbose(int i) {
        Utterance.verbose = i;
    }

    
    public void SetVerbose() {
        verbose = 1;
    }

    
    public void SetFeat(double f[][]) {
        features = f;
    }

    
    public void SetName(String new_name) {
        name = new_name;
    }

    
    public static void setDefaultSampleRate(double s) {
        defaultSampleRate = s;
    }

    
    public int getWaveLength() {
        if (wave==null)
            return 0;
        else return wave.length;
    }

    
    /**
     * Deep-copies the feature matrices and the samples, so edits to the copy leave this object
     * alone; audioFormat is shared by reference, and cep, featMean, audioFileFormat and filter are
     * not carried over.
     */
    public Utterance duplicate() 
    {
	Utterance ut = new Utterance(name);
        ut.transcript = transcript;
	ut.ncep = ncep;
	ut.nfeat = nfeat;
	ut.nframe = nframe;
	ut.winSize = winSize;
	ut.framePeriod = framePeriod;
	ut.Dfeat_init = Dfeat_init;
	ut.features = new double[nframe][nfeat];
	if (Dfeat_init)
	    ut.Dfeatures = new double[nframe][nfeat];
	for (int i=0; i<nframe; i++)
	    for (int j=0; j<nfeat; j++) {
	        ut.features[i][j]=features[i][j];
		if (Dfeat_init)
		    ut.Dfeatures[i][j]=Dfeatures[i][j];
	    }
        
	ut.sampleRate = sampleRate;
	ut.audioFormat = audioFormat;
	if (wave != null) {
            ut.wave = new short[wave.length];
    	    Vis.vcopy(wave, ut.wave);
	}
	return ut;
    }

    
    /**
     * Copies frames start to end-1 into a new object, e.g. start 10 and end 15 give frames 10 to
     * 14 as rows 0 to 4; no samples are copied and sampleRate stays at the default.
     */
    public Utterance clonePartFeatures (int start, int end) 
    {
	Utterance ut = new Utterance(name);
	ut.transcript = transcript;
	ut.ncep = ncep;
	ut.nfeat = nfeat;
	ut.nframe = end - start;
	ut.winSize = winSize;
	ut.framePeriod = framePeriod;
	ut.Dfeat_init = Dfeat_init;
	ut.features = new double[ut.nframe][nfeat];
	if (Dfeat_init)
	    ut.Dfeatures = new double[ut.nframe][nfeat];
	for (int i=start; i<end; i++)
	    for (int j=0; j<nfeat; j++) {
	        ut.features[i-start][j]=features[i][j];
		if (Dfeat_init)
		    ut.Dfeatures[i-start][j]=Dfeatures[i][j];
	    }
	return ut;
    }

    
    /**
     * Takes the name up to its first '#', so "hello#3" yields "hello", and stores the result in
     * transcript as a side effect.
     */
    public String GetTranscript() 
    {
	int k = name.indexOf('#');
        if (k>=0)
	    transcript = name.substring(0,k);
	else
	    transcript = name;
	return transcript;
    }

    
    public void Print() {
        System.out.println("Utterance <"+name+">");
        System.out.println("sampleRate:   "+sampleRate);
        if (nframe != 0)   System.out.println(nframe+" frames");
        if (nfeat != 0)   System.out.println(nfeat+" features");
        
    }

    
    /**
     * The cast keeps only the low 16 bits, so 40000 is stored as -25536.
     */
    public void InsertWave(int w[]) {
        wave=new short[w.length];
        for (int i=0; i<w.length; i++) wave[i] = (short)w[i];
    }

    
    public void InsertWave(short w[]) {
        wave=new short[w.length];
        for (int i=0; i<w.length; i++) wave[i] = w[i];
    }

    
    /**
     * Returns a copy, so callers can change the result without touching wave.
     */
    public short[] retrieveWave() {
    	if (wave.length<=0) {
	    System.out.println("No wave available");
	    return null;
	}
	short ww[] = new short[wave.length];
	for (int i=0; i<wave.length;i++) ww[i]=wave[i];
	return ww;
    }

    
    public void ReadWave(String filename) 
    throws IOException
    {
    	readWave(filename);
    }
  

    
    /**
     * Decodes every two bytes into one sample whatever the channel count. If Java Sound cannot
     * parse the file, it is read as headerless big-endian 16-bit samples, the layout writeWave
     * produces for names not ending in ".wav".
     */
    public void readWave(String filename) 
    throws IOException
    {
        byte[] rawBuffer=null;
        File f = new File(filename);
        try {
    	    AudioInputStream in = AudioSystem.getAudioInputStream(f);
	    audioFormat = in.getFormat();
	    audioFileFormat = AudioSystem.getAudioFileFormat(f);
	    sampleRate = audioFormat.getSampleRate();
    	    // Total byte count is bytes per frame times frame count; if fewer bytes are read, the
    	    // tail of rawBuffer stays zero.
    	    int len = (int)(audioFormat.getFrameSize()*in.getFrameLength());
	    rawBuffer = new byte[len];
	    int n = in.readNBytes(rawBuffer, 0, len);
	    System.out.println("File: "+filename+" len = "+len+" got = "+n);
            int nn = len/2;
    	    wave = new short[nn];
	    int m=0;
	    for (int i=0; i<nn; i++) {
		int w;
		// Byte order follows the file format: bytes 0x01, 0x02 give 258 big-endian and 513
		// little-endian.
		if (audioFormat.isBigEndian())
		    w=((rawBuffer[m]&0xff)<<8)|(rawBuffer[m+1]&0xff);
		else
		    w=((rawBuffer[m+1]&0xff)<<8)|(rawBuffer[m]&0xff);
		m+=2;
		wave[i] = (short)w;
	    }            
        } 
	catch (UnsupportedAudioFileException x) {
	    // fall back to raw big-endian 16-bit samples
	    if (verbose > 0)
	        System.out.println("Trying build-in audio types");
            // An odd trailing byte is dropped by the integer division.
            int len = (int)(f.length() / 2);	
	    if (verbose > 0)
		System.out.println("File: "+filename+" length = "+len);
	    DataInputStream in = new DataInputStream(new FileInputStream(f));
	    wave=new short[len];
	    for (int i=0; i<len; i++) wave[i] = in.readShort();
	    in.close();
        }
    }

    
    public void WriteWave(String filename)
    throws IOException
    {
    	writeWave(filename);
    }
    
    /**
     * Names ending in ".wav" get a WAVE file using the format read earlier or, if none, 16-bit
     * signed mono big-endian at sampleRate; any other name gets raw big-endian shorts with no
     * header.
     */
    public void writeWave(String filename) 
    throws IOException 
    {
        if (filename.endsWith(".wav")) {
	    System.out.println("Saving as WAVE");
	    if (audioFormat == null)
	        audioFormat = new AudioFormat ((float)sampleRate, 16, 1, true, true);
	    byte[] sampleBuf = SEUtils.packShort(wave, audioFormat.isBigEndian());
	    ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(sampleBuf);
            // The length argument counts sample frames, not bytes.
            AudioInputStream audioInputStream = new AudioInputStream(byteArrayInput, audioFormat, wave.length);
            AudioFileFormat.Type fileType = AudioFileFormat.Type.WAVE;
	    File file = new File(filename);
	    AudioSystem.write(audioInputStream, fileType, file);       
    	}
        else {
	    System.out.println("Saving as raw binary");
	    DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(filename)));
	    for (int i=0; i<wave.length; i++) out.writeShort(wave[i]);
	    out.close();
	}
    }


  
    public void writeWaveAscii(String filename) 
    throws IOException
    {
        File file = new File(filename);
	FileOutputStream out = new FileOutputStream(file);
	PrintWriter pw = new PrintWriter(out);
	for (int j=0; j<wave.length; j++) 
	    pw.println(""+wave[j]);
	pw.close();
    }


    
    void play() 
    {
	play (0, wave.length);
    }
  
    
    /**
     * Plays on a SwingWorker thread so the caller returns at once; start and end are sample
     * indices, with end exclusive.
     */
    void play(int start, int end) 
    {
	System.out.println ("playing from "+start+" to "+end);
	new SwingWorker () {
	    public Object construct () {
		playCore (start, end); 
		return null;
	    }
	}.start ();
    }


  
    
    void playCore(int start, int end) 
    {
	//TODO store lineInfo, and retain Line as long as sample
	//format does not change.
	if (audioFormat == null)
	    audioFormat = new AudioFormat ((float)sampleRate, 16, 1, true, true);
	DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
	System.out.println ("Got DataLine.Info: "+lineInfo);
	try {
	    SourceDataLine line = 
		(SourceDataLine)AudioSystem.getLine(lineInfo);
	    line.open(audioFormat);
	    line.start();
	    int n = start;
	    // With hi 0 the sample 0x1234 is sent as 0x12 then 0x34; with hi 1 the two bytes swap
	    // places.
	    int hi = audioFormat.isBigEndian() ? 0 : 1; // position of the high byte
	    while (n < end) {
		// Each pass packs only as many bytes as the line accepts without blocking, so the loop
		// keeps polling until n reaches end.
		int nBytes = line.available();
		if (nBytes > 0) { //fill buffer
		    byte[] sampleBuf = new byte[nBytes];
		    //new byte[nBytes] is already zeroed
		    for (int i=0; i<sampleBuf.length; i++)
			sampleBuf[i]=0;
		    // Near the end only the remaining samples are packed: with n 990, end 1000 and 64
		    // bytes free, nBytes becomes 20.
		    if (n + nBytes/2 > end)
		    	nBytes = 2*(end-n);
                    for (int i=0; i<nBytes / 2; i++) {
			sampleBuf[2*i+hi] = (byte)((wave[n] & 0xff00)>>8);
			sampleBuf[2*i+1-hi]= (byte)(wave[n] & 0xff);
			n++;
			if (n >= wave.length)
			    break;
		    }
		    line.write (sampleBuf, 0, sampleBuf.length);
                }
	    }
	    // drain waits until queued audio has played, so stop and close do not cut off the tail.
	    line.drain();
	    line.stop();
	    line.close();
	} 
	catch (LineUnavailableException e) {
	    System.out.println("LineUnavailableException in playCore");
	}
    }

    
    /**
     * Reads an HTK-style big-endian header (frame count, sample period, bytes per frame, parameter
     * kind) followed by nframe times nfeat floats; nfeat is bytes per frame divided by 4 because
     * each value is a 4-byte float.
     */
    public void ReadFeat(String filename) 
    throws IOException
    {
      File file = new File(filename);
      FileInputStream in = new FileInputStream(file);
      DataInputStream din = new DataInputStream(in);
      nframe = din.readInt();
      din.readInt(); // sample period, ignored
      int sampSize = din.readUnsignedShort();
      din.readUnsignedShort(); // parameter kind, ignored
      nfeat = sampSize/4;

      if (verbose > 0) {
         System.out.println(filename+":");
         System.out.println(nframe+" frames");
         System.out.println(nfeat+" features");
      }
      features = new double[nframe][nfeat];

      for (int i=0; i<nframe; i++)
        for (int j=0; j<nfeat; j++) 
          features[i][j] = din.readFloat();
      din.close();
      in.close();
    }

    /**
     * Writes the layout ReadFeat expects, with a fixed sample period and parameter kind and each
     * value narrowed to float.
     */
    public void WriteFeatHtk(String filename)
    throws IOException
    {
      File file = new File(filename);
      FileOutputStream out = new FileOutputStream(file);
      DataOutputStream dout = new DataOutputStream(out);
      dout.writeInt (nframe);
      dout.writeInt (100000); // sample period, fixed
      dout.writeShort ((short)(nfeat*4));
      dout.writeShort (3); // parameter kind, fixed
      for (int i=0; i<nframe; i++) 
          for (int j=0; j<nfeat; j++)
	      dout.writeFloat ((float)features[i][j]);
      dout.close();
      out.close();
    }

    /**
     * Each frame holds its nfeat features followed by its nfeat deltas, so the header's bytes per
     * frame doubles, e.g. 96 for 12 features; GetDeltaFeatures must have filled Dfeatures first.
     */
    public void WriteFeatDFeatHtk(String filename)
    throws IOException
    {
      File file = new File(filename);
      FileOutputStream out = new FileOutputStream(file);
      DataOutputStream dout = new DataOutputStream(out);
      dout.writeInt (nframe);
      dout.writeInt (100000); // sample period, fixed
      dout.writeShort ((short)(2*nfeat*4));
      dout.writeShort (3); // parameter kind, fixed
      for (int i=0; i<nframe; i++){ 
          for (int j=0; j<nfeat; j++)
	      dout.writeFloat ((float)features[i][j]);
          for (int j=0; j<nfeat; j++)
	      dout.writeFloat ((float)Dfeatures[i][j]);
      }
      dout.close();
      out.close();
    }


    // reports failure through the return value instead of throwing
    public boolean WriteFeatHtkNe(String filename) 
    {
      // Same output as WriteFeatHtk, but any exception, including a missing directory, makes the
      // method return false.
      File file = new File(filename);
      try {
	        FileOutputStream out = new FileOutputStream(file);
  		DataOutputStream dout = new DataOutputStream(out);
		dout.writeInt (nframe);
		dout.writeInt (100000); // sample period, fixed
		dout.writeShort ((short)(nfeat*4));
		dout.writeShort (3); // parameter kind, fixed
          	for (int i=0; i<nframe; i++)
		    for (int j=0; j<nfeat; j++)
			dout.writeFloat ((float)features[i][j]);
		dout.close();
		out.close();
	}
	catch(Exception fne){return false;}
      return true;
    }

    /**
     * Plain text: nfeat, then nframe, then every value one per line in frame order.
     */
    public void writeAscii(String filename) 
    throws IOException
    {
      File file = new File(filename);
      FileOutputStream out = new FileOutputStream(file);
      PrintWriter pw = new PrintWriter(out);
      pw.println(nfeat);
      pw.println(nframe);
      for (int i=0; i<nframe; i++)
        for (int j=0; j<nfeat; j++)
	  pw.println(features[i][j]);
      pw.close();
    }

  
    /**
     * Frames start every framePeriod samples while the start is below wave.length minus winSize,
     * so 502 samples with window 282 and hop 110 give frames at 0 and 110 only. Leaves nfeat
     * unchanged and features with empty rows; GetFeat fills both.
     */
    public void GetCep() {
        double winBuff1[] = new double[winSize];
        
        nframe = 0;
        for (int i=0; i<wave.length-winSize; i+=framePeriod) nframe++;
        
        
        features = new double [nframe][];
        cep = new double [nframe][];
        
        int n = 0; int m=0;
        while (n <wave.length-winSize) {
            
            // winBuff1 is refilled from wave for every frame, so whatever the following calls do
            // to the buffer does not carry over to the next frame.
            for (int i=0; i<winSize; i++)  winBuff1[i]=wave[n+i];
            Feature.preemphase(winBuff1, 0.95f);
            
            Feature.HammingWindow(winBuff1);
            
            // Steps run in this order: preemphasis with factor 0.95, Hamming window,
            // autocorrelation, Durbin recursion of order 14, cepstral conversion, then weighting
            // of cep[m].
            double[] lpc = Feature.Durbin (Feature.CalcAcf (winBuff1, 14), 14);
            
	    cep [m] = Feature.Cepstral (lpc, 14);
            
	    Feature.WeightCep (cep[m], 20);
            m++;
            n+=framePeriod;
            
	    ncep = 14;	
        }       
        
    }

    
    /**
     * Unlike GetCep, a frame may end exactly at the last sample, so 502 samples with window 282
     * and hop 110 give three frames, at 0, 110 and 220. Each frame yields 12 coefficients, and
     * ncep and nfeat are set to that.
     */
    public void GetMfcc() {
        final int numCep = 12;
        double winBuff1[] = new double[winSize];
        
        // The mel set-up calls run once, before the frame loop, for this sample rate and for the
        // FFT size chosen for winSize.
        FFT.melFreqs((int)sampleRate);
        FFT.melBpCoeff(FFT.getFFTSize(winBuff1.length));
        
        ncep = numCep;
        nfeat = ncep;
        
        nframe = 0;
        for (int i=0; i<=wave.length-winSize; i+=framePeriod) nframe++;
        
        features = new double [nframe][ncep];
        
        
        int n = 0; int m=0;
        while (n <=wave.length-winSize) {
            
            for (int i=0; i<winSize; i++) 
            	winBuff1[i]=wave[n+i];
                
            
            Feature.HammingWindowPeriodic(winBuff1);
            
            // Each frame goes through the window, zero padding, fftDens, mel warping, logSpect,
            // then DCT down to ncep values; the returned array becomes the frame's row.
            double logSpec[] = FFT.logSpect(FFT.melWarp(FFT.fftDens(FFT.zeroPad(winBuff1))));
            double[] mfcc = FFT.DCT (logSpec, ncep);
            features[m]=mfcc;
            n+=framePeriod;
            m++;
        }       
        
    }


    
    /**
     * Runs GetCep and copies its cepstra into a dense nframe by ncep matrix, setting nfeat to
     * ncep.
     */
    public void GetFeat() {
        GetCep();	
        features=new double[nframe][ncep];
        nfeat=ncep;
        for (int i=0; i<nframe; i++) 
            for (int j=0; j<nfeat; j++) 
                features[i][j]=cep[i][j];
    }



    
    /**
     * Centres each feature column on zero across frames and keeps the removed means in featMean,
     * e.g. column values 1, 2, 6 have mean 3 and become -2, -1, 3.
     */
    public void SubtractFeatMean() {
        if (verbose > 0)
	    System.out.println("SubtractFeatMean");
        featMean = new double[nfeat];
        for (int i=0; i<nfeat; i++) {
            featMean[i]=0.0;
            for (int j=0; j<nframe; j++) featMean[i]+=features[j][i];
            featMean[i]/=nframe;
            for (int j=0; j<nframe; j++) features[j][i]-=featMean[i];
        }
    }



    
    /**
     * Filter weights run from -D to D with the centre zero, and df is twice the sum of squares, so
     * D 2 gives weights -2, -1, 0, 1, 2 and df 10.
     */
    public void GetDeltaFeatures(int D) {
        double[] filter = new double[2*D+1];
        
        filter[D]=0.0;
        double df=0.0;	
        for (int i=1; i<=D; i++) {
            filter[D-i]=-i; df+=2*i*i;
            filter[D+i]=i;
        }
        Dfeatures=new double[nframe][];
        for (int i=0; i<nframe; i++) {
            Dfeatures[i]=new double[nfeat];
            for (int j=0; j<nfeat; j++){ 
                double dft=0.0;
                for (int d=0; d<2*D+1; d++) {
                    // Positions past either end are replaced by the first or last frame, so deltas
                    // near the edges use repeated values.
                    int k=i-D+d; if (k<0) k=0; if (k>=nframe) k=nframe-1;
                    dft+=features[k][j]*filter[d];
                }
                Dfeatures[i][j]=dft/df;
            }
        }
        Dfeat_init=true;
    }



    
    /**
     * A target of zero frames means no change; removeMostSimilar only shrinks, so in NEAREST mode
     * a larger target leaves features as they are.
     */
    public void Interpol(int newFrames) {
        if (newFrames == 0) return;
        if (interpolMode == LINEAR) LinInterpol(newFrames);
        else removeMostSimilar(newFrames);
    }


    
    public void LinInterpol(int newFrames) {
        if (newFrames == 0) return;
        double[][] tmp = features;
        features = new double[newFrames][nfeat];
        // Output frame i sits at position i*r in the old sequence and blends the two old frames
        // around it: with 4 frames resampled to 3, r is 1.5 and frame 1 is the average of old
        // frames 1 and 2.
        double r =(nframe-1.0)/(newFrames-1.0);
        int k;
        // The first and last rows are the old row arrays themselves, not copies.
        features[0]=tmp[0];
        features[newFrames-1]=tmp[nframe-1];
        for (int i=1; i<newFrames-1; i++) {
            k=(int)Math.round(Math.floor(i*r));
            double t=i*r-k;
            for (int j=0; j<nfeat; j++) 
	        features[i][j]=tmp[k][j]*(1.0-t)+tmp[k+1][j]*t;
        }
        nframe = newFrames;
    }

    
    /**
     * Keeps D_dist[i] as the distance between kept frames i and i+1 and drops frames one at a time
     * until newFrames remain; the surviving rows are shared with the old matrix.
     */
    public void removeMostSimilar(int newFrames) {
        if (nframe < newFrames) return;
        double[][] tmp = features;
	double[] D_dist = new double[nframe];
	int[] index = new int[nframe]; 
	// The last frame has no right neighbour, so its slot holds Float.MAX_VALUE, which ranks above
	// every real distance.
	D_dist[nframe-1] = Float.MAX_VALUE;
	for (int i=0; i<nframe; i++)
	    index[i] = i;
	for (int i=0; i<nframe-1; i++) {
	    D_dist[i] = Dtw.dist(tmp[i], tmp[i+1]);
	    if (verbose > 1) 
		System.out.println("I: "+index[i]+" D: "+D_dist[i]);
	}
	while (nframe > newFrames) {
	    // Frame index[x] is removed by shifting later entries left, so D_dist[x] already holds the
	    // next gap; only the gap ending at x-1 needs recomputing between its new neighbours.
	    int x = Vis.vimin(D_dist);
	    for (int i=x; i<nframe-1; i++) {
		index[i]=index[i+1];
		D_dist[i]=D_dist[i+1];
	    }
	    if (x>0)
		D_dist[x-1]=Dtw.dist(tmp[index[x-1]], tmp[index[x]]);
	    // Every slot from the new last frame onward is kept at Float.MAX_VALUE.
	    D_dist[nframe-1] = Float.MAX_VALUE;
	    nframe--;
	}
        //keep the remaining frames index[0], ..., index[nframe-1]
        features = new double[nframe][];
        for (int i=0; i<nframe; i++)
            features[i] = tmp[index[i]];    
    }


    /**
     * The Filter is built from filt_hp300.dat on first use and kept for later calls on this
     * object; wave itself is passed, so its samples are what the filter acts on.
     */
    void hp_filter() {
	System.out.println("Applying HP-filter");
	if (filter == null)
	    filter = new Filter ("filt_hp300.dat", true);
	filter.fir(wave);
    }

  
    /**
     * Demo run on demo\ja.wav with 160-sample windows and a hop of 80, dumping frame 21's
     * intermediate data plus the Hamming window and the mel frequencies for 16000 Hz; the paths
     * use backslashes.
     */
    public static void main(String[] args)
    throws Exception
    {
        System.out.println("Utterance class, Version 1.5");
        verbose = 1;
        
        Utterance ut = new Utterance();
        ut.readWave("demo\\ja.wav");
        ut.writeWaveAscii("demo\\ja.asc");
        ut.Print();
        
        ut.winSize = 160;
        ut.framePeriod = 80;
        
        ut.GetMfcc(21);
        ut.WriteFeatHtk("demo\\ja.cep");
        ut.writeAscii("demo\\ja.cep_a");
	    
	    Vis.vprint("demo\\hwindow.asc", Feature.getHammWin());
	    
	    FFT.melFreqs(16000);
	    
	    Vis.vprint("demo\\melfreq.asc", FFT.getMelFreq());
    }

    
    // like GetMfcc(), but dumps the intermediate data of frame graphNum to files
    public void GetMfcc(int graphNum) {
        final int numCep = 12;
        double winBuff1[] = new double[winSize];
        
        // Frame m starts at sample m*framePeriod, so frame graphNum is the one dumped, e.g. frame
        // 21 with hop 80 starts at 1680; if it lies past the last frame, nothing is written.
        int graphPosition = graphNum*framePeriod;
        
        FFT.melFreqs((int)sampleRate);
        FFT.melBpCoeff(FFT.getFFTSize(winBuff1.length));
        
        ncep = numCep;
        nfeat = ncep;
        
        nframe = 0;
        for (int i=0; i<=wave.length-winSize; i+=framePeriod) nframe++;
        
        features = new double [nframe][ncep];
        
        
        int n = 0; int m=0;
        while (n <=wave.length-winSize) {
            
            for (int i=0; i<winSize; i++) 
            	winBuff1[i]=wave[n+i];
                
            if (n == graphPosition)
            	Vis.vprint("demo\\buff_"+graphNum+".dat", winBuff1);

            Feature.HammingWindowPeriodic(winBuff1);
            
            if (n == graphPosition)
	        Vis.vprint("demo\\hamm_"+graphNum+".asc", winBuff1);
            
            double[] fftDens = FFT.fftDens(FFT.zeroPad(winBuff1));
            if (n == graphPosition)
	            Vis.vprint("demo\\spect_"+graphNum+".dat", fftDens);
            
            double[] spec = FFT.melWarp(fftDens); 
            if (n == graphPosition)
	            Vis.vprint("demo\\warp_"+graphNum+".dat", spec);
            
            double[] logSpec = FFT.logSpect(spec);
            double[] mfcc = FFT.DCT (logSpec, ncep);
            features[m]=mfcc;
            
            n+=framePeriod;
            m++;
        }       
        
    }

}
