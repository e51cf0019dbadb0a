/*
 * Supplies 16-bit mono, signed, big-endian samples, either live from a capture line or from a wave
 * file read through Utterance, and writes sample arrays to WAVE files. With the recording
 * constructor, the line is opened at construction; callers then call startRecording, read chunks
 * with readSamples and finish with stopRecording. In file mode, audioMode is false and start and
 * stop do nothing. readSamples then returns the whole file once and null after that.
 */
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

class JAudio {
    
    int sampleRate = 8000;
    /**
     * Size of each read in bytes. It is static, so every constructor call resets it for all
     * instances.
     */
    static int BUFFSIZE = 512; // samples * 2 Bytes
    /**
     * Samples per frame at 8000 Hz; the constructors scale it by the sample rate.
     */
    int frame_len = 64;

    TargetDataLine line = null;
    AudioFormat audioFormat = null;
    Utterance utt = null;
    boolean audioMode = true;
    boolean firstAudioCall = true;

    /**
     * default 
     */
    JAudio() {
	this( 8000 );
    }

    
    /**
     * JAudio for Audio Recording in specified sample rate
     */
    JAudio( int sampleRate ) {

	this.sampleRate = sampleRate;
	// Scales the frame to the sample rate and sizes the buffer at 16 frames. For example, 16000 Hz
	// gives 128 samples per frame and 2048 bytes, so each read yields up to 1024 samples.
	frame_len = frame_len * this.sampleRate / 8000;
	BUFFSIZE = 16 * frame_len;

	System.out.println( "Frame size  = " + frame_len );
	System.out.println( "Buffer size = " + BUFFSIZE );

        audioFormat = new AudioFormat( this.sampleRate, 16, 1, true, true );
        DataLine.Info dataLineInfo = new DataLine.Info( TargetDataLine.class, audioFormat );
        System.out.println( "Got DataLine.Info: " + dataLineInfo );

        try {
            // If the line is unavailable, only a message is printed and line stays null.
            line = ( TargetDataLine ) AudioSystem.getLine( dataLineInfo );
            line.open( audioFormat );
        } catch ( LineUnavailableException e ) {
            System.out.println( "LineUnavailableException" );
        }
    }
     
    
    /**
     * JAudio for Reading from file for specified sample rate
     */
    JAudio( String fileName, int sampleRate ) {

	this.sampleRate = sampleRate;
	frame_len = frame_len * this.sampleRate / 8000;
	BUFFSIZE = 16 * frame_len;

	System.out.println( "Frame size  = " + frame_len );
	System.out.println( "Buffer size = " + BUFFSIZE );


	audioMode = false;
        audioFormat = new AudioFormat( this.sampleRate, 16, 1, true, true );
	utt = new Utterance();
        try {
            // A read failure is only printed, and construction still completes.
            utt.readWave( fileName );
        }
        catch ( Exception e ) {
            System.out.println( "Can not open file " + fileName );
        }
    }


    public void startRecording() {

	if (audioMode) { 
	    // Flushing first drops any samples buffered before this start.
	    line.flush(); 
	    line.start(); 
	}
    }

 
    public void stopRecording() {

	if (audioMode) { line.stop(); }
    }


    /*
     * get next chunk of data
     */
    public short[] readSamples() {

	short[] samples = null;
	if (audioMode) {

	    byte[] barr = new byte[BUFFSIZE];
	    // read blocks until the buffer is full or the line stops, so nbytes may be smaller than
	    // BUFFSIZE.
	    int nbytes = line.read( barr, 0, barr.length );
	    samples = new short[nbytes/2];
	    // package the bytes to samples
	    int sampCount=0, byteCount=0;
	    while( sampCount<samples.length ) {
		// Puts the high byte first and masks both bytes to avoid sign extension, then narrows to a
		// signed short; e.g. bytes 0xFF and 0xFE give -2.
		int sample = ((barr[byteCount]&0xFF) << 8) | (barr[byteCount+1]&0xFF);
		byteCount+=2;
		samples[sampCount++] = (short)sample;
	    }
	}
	else {
	    if (firstAudioCall) {
		// The whole wave is returned on the first call, and later calls return null to signal the
		// end.
		samples = utt.retrieveWave();
		firstAudioCall = false;
	    }
	    else 
		samples = null;
	}
	return samples;
    }


    /*
     * write samples to specified file
     */
    public void writeSamplesFile( short[] samples, String fname )  throws IOException {
    
        final File outputFile = new File( fname );
	// Packs the samples in the format's byte order. The frame count given to AudioInputStream
	// equals the sample count, because each mono frame holds one sample.
	byte[] barr = SEUtils.packShort( samples, audioFormat.isBigEndian() );        
	ByteArrayInputStream bais = new ByteArrayInputStream( barr );
	AudioInputStream dais = new AudioInputStream( bais, audioFormat, samples.length );
	AudioSystem.write( dais, AudioFileFormat.Type.WAVE, outputFile );        
    }


    /*
     * Main function for test purpose
     */
    public static void main(String args[]) throws IOException {

	final int BUFSIZE = 24000; 
	short[] samples = new short[BUFSIZE];
	short[] tmparr = null;  
	int count=0;

	// start recording
	JAudio audio = new JAudio();
	audio.startRecording();
	// Reads chunks until the 24000-sample buffer is full, which is three seconds at 8000 Hz.
	while( count < BUFSIZE-1 ) {
	    System.out.print( "." );
	    System.out.flush();
	    tmparr = audio.readSamples();
	    for( int s=0; s<tmparr.length; s++ ) {
		samples[count++] = tmparr[s];
		if( count >= BUFSIZE )
		    break;
	    }
	}
	audio.stopRecording();
	System.out.println( "#" );
	audio.writeSamplesFile( samples, "jtest.wav" );

	// write ed file
	DataOutputStream os = new DataOutputStream( new FileOutputStream( new File("jtest.voc")) );
	for( int i=0; i<samples.length; i++ )
	    os.writeShort( samples[i] ); 
	os.close();
	System.exit(0);
    }    

}
