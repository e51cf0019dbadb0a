/**  The FFT class is a Fourier transform based on the 
 * Radix-2 Decimation in time (DIT) algorithm, a way to rapidly calculate 
 * the discrete Fourier Transform of a periodic sequence {x(n)}. 
 */
public final class FFT   {
  /**
   * Shared by every call: fftDens2 sets both from its input length, and bitrev reverses exactly
   * fftOrder bits.
   */
  private static int fftWinLength;
  private static int fftOrder;

  private static int verbose = 0;

  /** sampling frequency */
  private static int Fsample = 0;
  /** The Mel frequencies */
  private static double[] melFreq = null;
  /** The Mel band pass filter coefficients */
  private static double[][] bpCoeff = null;

  /**
   * Added before each logarithm so a zero power gives ln(2.2204e-16), about -36.04, rather than
   * negative infinity.
   */
  private static final double EPS = 2.2204e-16; // this is the corresponding Java double value, but this is system dependent

  /** Returns a reference to the two-dimensional coefficient array.
   * The first dimension indexes the filter bank and the second the 
   * FFT index. The filter bank consists of M triangularly shaped filters
   * and there are N/2+1 entries where the latter are not equal to zero.
   * Note that the first filter is not returned.*/  
  public static double[][] getBpCoeff()  { return FFT.bpCoeff; }
  /** Returns the Mel frequencies */
  public static double[] getMelFreq() { return FFT.melFreq; } 

  /**
   * Prints the Mel frequencies for 8000 Hz and their bin centres for N = 128.
   */
  public static void main(String arg[]) {
    verbose = 1;
    melFreqs(8000);
        melBpCoeff(128);
  }


  /** bitrev reverses the order of the bits in the binary representation of <code>arg</code>.
   * This service routine is used by fft. Note that the ``length'' of the bit sequence is
   * given by the global variable <code>fftOrder</code> which represents N = log2(fftWinLength).*/
  private static int bitrev(int arg) {

    // Moves the lowest bit of R onto L, fftOrder times; bits above fftOrder are dropped. With
    // fftOrder 3: 1 (001) -> 4 (100), 6 (110) -> 3 (011).
    int R = arg;
    int L = 0;
    for(int I = 1; I<=fftOrder; I++){    
      int a = R/2;
      L = 2*L+R-2*a;
      R = a;
    }
    return L;
  }
  /** Returns the FFT size for fftSize, i.e. the smallest power of two that is
   * not less than fftSize.*/

  public static final int getFFTSize(int fftSize) {
    // Example: 300 -> 512, 512 -> 512; zero or negative sizes give 1.
    int Nreal = 1;
    while(  Nreal < fftSize ) Nreal *= 2;
    return Nreal;
  }

  /**
   * Pads to the next power of two, e.g. 200 -> 256, and an empty input gives one zero. A length
   * that is already a power of two returns x itself.
   */
  public static final double[] zeroPad(double[] x) {
    int N = 1;
    while( N < x.length ) N *= 2;
    if(verbose > 0 ) System.out.println(x.length+" -> "+N);
    if( N == x.length ) return x;
    return zeroPad(x, N);
  }
    /** Pads an array x to a new sequence with N elements. If N > x.length then
     * x is padded with zero values. N must not be less than x.length.*/
    public static final double[] zeroPad(double[] x, int N) {
        if(verbose > 0 ) System.out.println(x.length+" -> "+N);    
        double[] xs = new double[N];
	// Copy input vector
        int n = 0;
        while( n < x.length) {
            xs[n] = x[n];
            n++;
        }
	// The rest of xs is set to zero
        while( n < N) {
            xs[n] = 0.;
            n++;
        }
        return xs;
    }


    /** The power density. The energy (and power) density is the squared absolute value of the signal.
     * The phase information is removed from the returned value.
     */
    public static final double[] fftDens(double[] x) {
        return fftDens2(x)[0];//x[1] is the phase of x[0]
    }
    /** The power density and phase. The energy (and power) density is the squared absolute value of the signal.
     * Since the returned phase information is not a continuous function of frequency, it can be
     * hard to use the phase in an interpolation. It must be unwrapped first.
     */
    public static final double[][] fftDens2(double[] xR) {
        // xR.length must be a power of two (see zeroPad); fftOrder is its log2, e.g. 256 -> 8. xR
        // itself is not modified.
        fftWinLength = xR.length;
        fftOrder = (int)( Math.log((double)fftWinLength)/Math.log(2.));
        int halfWinLen = fftWinLength / 2;
        // Shift that turns a butterfly index into its group number for the twiddle factor; it
        // drops by one each stage as the groups halve.
        int L = fftOrder-1;
     
        double[] iX = new double[fftWinLength];
        double[] x = new double[fftWinLength];

        // For real input the bins above N/2 mirror these, so only N/2+1 values are kept, e.g. 129
        // for N = 256.
        double[] xR2 = new double[halfWinLen+1];//all the way up to the nyquist frequency
        double[] xPhase = new double[halfWinLen+1];

        for ( int n=0; n<fftWinLength; n++ ){
            x[n] = xR[n];
            iX[n] = 0.;
        }

        int norig = 0;
        for ( int m=1; m<=fftOrder; m++ ){
            // k also advances by halfWinLen inside the j loop, so adding halfWinLen here jumps
            // past the partner half to the next group.
            for ( int k=norig; k<fftWinLength; k = k + halfWinLen ){
                for ( int j=1; j<=halfWinLen; j++) {
                    // Twiddle angle from the bit-reversed group number. For N = 8 the last stage
                    // uses 0, π/2, π/4 and 3π/4 for k = 0, 2, 4, 6.
                    double phi = 2*Math.PI * bitrev(k>>L) / fftWinLength;
                    double cm = Math.cos(phi);
                    double sm = Math.sin(phi);
                    // Rotates the partner element by e^(-iφ): (x + i·iX)(cos φ - i·sin φ).
                    double Rtmp = x[k+halfWinLen]*cm + iX[k+halfWinLen]*sm;
                    double iTmp = iX[k+halfWinLen]*cm - x[k+halfWinLen]*sm;
                    x[k+halfWinLen] = x[k] - Rtmp;
                    iX[k+halfWinLen] = iX[k] - iTmp;
                    x[k] = x[k] + Rtmp;
                    iX[k] = iX[k] + iTmp;
                    k++;
                }
            }
            norig = 0; 
            L--;
            halfWinLen = halfWinLen / 2;
        }
        // The butterflies leave the spectrum in bit-reversed order; swapping only when i > k
        // exchanges each pair once.
        for ( int k=0; k<fftWinLength; k++ ){
            int i = bitrev(k);
            if ( i > k ){
                double Rtmp = x[k];
                double iTmp = iX[k];
                x[k] = x[i];
                iX[k] = iX[i];
                x[i] = Rtmp;
                iX[i] = iTmp;
            }
        }
        //energy spectrum
        xR2[0] = x[0]*x[0] + iX[0]*iX[0];
        // atan2 gives the phase in radians, between -π and π.
        xPhase[0] = Math.atan2( iX[0], x[0] );
        // Uses fftWinLength, not halfWinLen, which the stage loop has halved down to 0.
        for ( int k=1; k<=fftWinLength / 2; k++ ) {
            xR2[k] = x[k]*x[k] + iX[k]*iX[k];
            xPhase[k] = Math.atan2( iX[k], x[k] );
        }
        double[][] xRet=new double[2][];
        xRet[0] = xR2;
        xRet[1] = xPhase;
        return xRet;
    }

    static double[] logSpect(double[] x) {
        double[] ls = new double[x.length];
        for( int n = 0; n < x.length; n++ ) {
            ls[n] = Math.log( x[n]+EPS );
        }
        return ls;
    }
    /**
     * Log of a power spectrum, zero-padded to a power of two and transformed again: 129 bins pad
     * to 256 and give 129 values.
     */
    static double[] cepstrum(double[] x) {

        double[] ls = logSpect(x);

        double[] x2 = zeroPad(ls);

        double[] cps = fftDens( x2 );
        return cps;
    }
    /**
     * 10/ln 10 · ln p equals 10·log10 p, so a power of 100 gives 20 dB.
     */
    static double[] dBlogSpect(double[] x) {
        double[] ls = new double[x.length];
        for( int n = 0; n < x.length; n++ ) {
            ls[n] = 10./Math.log(10.)*Math.log( x[n]+EPS );
        }
        return ls;
    }

  /** Utility for converting frequencies to Mel ``frequencies''.
   * The mapping is linear up to Fs=1000 hz, and logarithmic for upper frequencies.
   */
  public static final double[] melFreqs(int Fsample) {
    // Indices 0-9 hold 0..900 Hz in 100 Hz steps, then 1000·2^(i/5) Hz. For Fsample 8000, (ln 4000
    // - ln 1000)/(ln 2/5) is 10 in exact arithmetic, so Nlin = 19 and the 21 values end at 4000
    // Hz.
    double F0 = 100.;    // Lowest frequency
    double Fs = 1000;    // Switch to log frequency above this point
    double warpFactor = Math.log( 2. ) / 5.;    // five bands per octave
    // Kept for melBpCoeff, which must run after this method.
    FFT.Fsample = Fsample;
    // Fsample/2 is integer division. Indices 0-9 are always written, so Nlin+2 must reach 10,
    // which needs Fsample/2 of about 871 or more.
    int Nlin = (int) Math.floor( (Math.log( Fsample/2 ) - Math.log( Fs ))/warpFactor + 9.0 );

    melFreq = new double[Nlin + 2];

    for( int n=0; n <= Fs/F0-1; n++ ) {
        melFreq[n] = n*F0;
    }

    for( int n=(int)(Fs/F0); n < (Nlin+2); n++ ) {
        melFreq[n] = Math.exp( Math.log( Fs ) + (n-(int)(Fs/F0))*warpFactor );
    }

    if(verbose>0){
        System.out.println("Nmel = "+Nlin);
        for( int n=0; n < (Nlin+2); n++ ){
            System.out.println( melFreq[n] );
        }
    }
    return melFreq;
  }

  /** This routine calculates a linearly spaced band pass filter that corrresponds to
   * the non linear Mel frequencies. Each band pass is a triangle-shaped weighted sum
   * with 0-values in the frequency range that is required for calculating the 
   * filter bank coefficients via a matrix multiplyer.*/
  public static final void melBpCoeff(int fftWinLength) {
    // Needs melFreqs to have run. Bin = freq·N/Fsample, e.g. 1000 Hz with N = 256 at 8000 Hz is
    // bin 32.
    double[] cntr = new double[melFreq.length]; //center frequencies in FFT bins

    for( int n=0; n < melFreq.length; n++ ){
        cntr[n] = melFreq[n]*fftWinLength/(double)Fsample;
        if(verbose>0) System.out.println(cntr[n]+"   ");
    }
    // Only the first melFreq.length-2 rows are filled; the last two stay null and melWarp never
    // reads them. Filter f rises from cntr[f] to 1 at cntr[f+1] and falls to 0 at cntr[f+2].
    bpCoeff = new double[melFreq.length][];
    int n1;
    for( int f = 0; f < melFreq.length-2; f++ ) {
        // Length matches the N/2+1 bins from fftDens; bins outside the triangle keep Java's
        // default 0. cntr[f+2] must not pass N/2.
        bpCoeff[f] = new double[fftWinLength/2+1];
        double sum = 0.;
        // With centres 0, 3.2, 6.4, the rising edge gives bins 0-3 the weights 0, 0.3125, 0.625,
        // 0.9375 and the falling edge gives bins 4-6 0.75, 0.4375, 0.125.
        for( n1=(int)Math.ceil(cntr[f]); n1 <= (int)Math.floor(cntr[f+1]); n1++ ){
            bpCoeff[f][n1] = (n1-cntr[f])/(cntr[f+1]-cntr[f]);
        }
        for( int n=(int)Math.floor(cntr[f+1])+1; n <= (int)Math.floor(cntr[f+2]); n++ ){
            bpCoeff[f][n] = (n-cntr[f+2])/(cntr[f+1]-cntr[f+2]);
        }
    }
  }

  /** The method multiplies the FFT spectrum with the pre-calculated Mel bandpass filter coefficients
   */
  public static final double[] melWarp(double[] spect) {
      // spect must not be longer than the bpCoeff rows, i.e. N/2+1 for the N given to melBpCoeff.
      // One value per filled row, 19 for 8000 Hz.
      double[] aMel = new double[melFreq.length-2];
      for( int f = 0; f < melFreq.length-2; f++ ) {
          double sum = 0.;

          for( int n = 0; n < spect.length; n++ ) {

              sum += spect[n]*bpCoeff[f][n];
          }

          aMel[f] = sum;
      }
      return aMel;
  }

  /** Returns the first n coefficients of the discrete cosine transform of aLM, skipping the 0th one. */
  public static final double[] DCT(double[] aLM,int n) {

      // Basis index f+1 skips the constant term, and no scaling is applied; n may exceed
      // aLM.length.
      double[] aC = new double[n];

      for( int f=0; f < n; f++ ) {
          aC[f] = 0.;
          for( int m=0; m < aLM.length; m++ ) {
              aC[f] += aLM[m]*Math.cos( (f+1)*(m+0.5)*Math.PI / (double)aLM.length );
          }
      }
      return aC;
  }
}
