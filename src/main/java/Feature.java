/**
 * Feature extraction methods represented as static methods. The methods are
 * generally applied to a frame.
 */
public class Feature {
  /** The Hamming window coefficients */
  static double[] hammWin = null;
  /** true if hammWin holds the periodic Hamming window */
  static boolean hammWinPeriodic = false;
  /** The cepstral lifter's coefficients */
  static double[] cepLifter = null;
  /** List of window types = {"Hamming","Rectangle"} */
  static String[] windowNames = {"Hamming", "Rectangle"};
  /**
   * The lifter value cepLifter was built for; a different value forces a rebuild.
   */
  static int lifter = 0;
  static int verbose = 0;
  /** Test method */
  public static void main( String arg[] ) {
    // The second call reuses the cached lifter; the third rebuilds it for lifter 18 and the fourth
    // for length 20.
    double[] a1 = new double[12];
    WeightCep( a1, 16 );
            WeightCep( a1, 16 );
                    WeightCep( a1, 18 );
        double[] a2 = new double[20];
        WeightCep( a2, 18 );
  }
  /** Returns the possible window names */
  public static String[] getWindowNames() { return Feature.windowNames; }
  /** Returns Hamming coefficients */
  public static double[] getHammWin() { return Feature.hammWin; }

  /** The pre-emphasis prevents the lower frequencies (low energy due to the glottal pulse shape)
   * having leverage when the LPC parameters are estimated by pre-emphasising higher frequencies.<br>
   * This is also called the Zero-filter since it places its zeros at z slightly less than 1.0:<br>
   * <em> H(z) = 1 - C * z<sup>-1</sup> </em> (C slightly below 1.0)
   * @param a double[] the signal to be filtered in place
   * @param preempCoeff the parameter that describes the position of the zero
  */
  static void preemphase(double[] a, double preempCoeff)  {
    // Runs from the end so a[n-1] still holds the unfiltered sample when a[n] uses it.
    for( int n=a.length-1; n > 0; n-- ) {
      a[n] -= a[n-1]*preempCoeff;
    }
    a[0] = 1 - preempCoeff;
  }
  /**
   * Any name other than "Hamming", "Rectangle" included, leaves w unchanged, which is the
   * rectangular window.
   */
  static void window(double[] w, String windowType) {
        if( windowType.equals("Hamming") ) {
            HammingWindow(w);
        }
        else if( windowType.equals("Rectangle") ) {

        }
  }

/** The standard Hamming window W(n) = 0.54 - 0.46 cos( 2(&#960)n / (N-1) ) is applied.
 * The coefficients are stored so repeated usage is faster.
 * @param a - double[] the signal values to be windowed in place
 */
  static void HammingWindow(double[] a) {
    // hammWin caches one window for both this method and HammingWindowPeriodic, so alternating
    // between them, or between lengths, rebuilds it every time.
    if( hammWin == null || a.length != hammWin.length || hammWinPeriodic ) { // Re-calculate Hamming window
      System.out.println("New Hamming window of size "+a.length);
      hammWin = new double[a.length];
      hammWinPeriodic = false;
      for( int n=0; n < a.length; n++ ) { // Hamming window
        // Symmetric: for N = 5 the values are 0.08, 0.54, 1.0, 0.54, 0.08.
        hammWin[n]= 0.54 - 0.46 * Math.cos( 2*Math.PI*n / (a.length-1) );
      }
    }
    for( int n = 0; n < a.length; n++ ) {

          a[n] *= hammWin[n];

      }
  }
  /**
   * A modified Hamming window for estimating one pitch period of the fundamental frequency in the spectrum.
   * A periodic Hamming window W(n) = 0.54 - 0.46 cos( 2(&#960)n / N ) is applied, where n limits are
   * discrete values between 0 ... N-1. (The non-periodic equivalent is W(n) = 0.54 - 0.46 cos( 2(&#960)n / (N-1) ))
   * The coefficients are stored so repeated usage is faster.
   * @param a - double[] the signal values to be windowed in place
   */
  static void HammingWindowPeriodic(double[] a) {

    if( hammWin == null || a.length != hammWin.length || !hammWinPeriodic ) {
      System.out.println("New periodic Hamming window of size "+a.length);
      hammWin = new double[a.length];
      hammWinPeriodic = true;
      for( int n=0; n < a.length; n++ ) {	// Hamming window
        // Dividing by N rather than N-1 drops the repeated end point: for N = 4 the values are
        // 0.08, 0.54, 1.0, 0.54.
        hammWin[n]= 0.54 - 0.46 * Math.cos( 2*Math.PI*n / a.length );
        if(verbose>0)
        System.out.println( n+"h: "+hammWin[n] );
      }

    }
    for( int n = 0; n < a.length; n++ ) {
      a[n] *= hammWin[n];
    }

  }

  /**
   * Unnormalized autocorrelation for lags 0..p; lags at or beyond s.length give 0.
   */
  static double[] CalcAcf(double[]  s, int p) {
    double[] r = new double[p+1];
    for( int k=0; k<=p; k++) {
        r[k] = 0.;
        for( int n=0; n<s.length-k; n++) {
          r[k] += s[n]*s[n+k];//WARNING:possible rounding error
        }
    }
    return r;
  }
  /**
   * Levinson-Durbin recursion; r needs at least p+1 lags. a[0] is 1, and right after step m,
   * k[m-1] equals -a[m]. An all-zero frame makes E[0] zero and the first k NaN.
   */
  static double[] Durbin(double[] r, int p) {
    double[] a = new double[p+1];//The final LPC coefficients, the a values are modified in every iteration and is not equivalent to the filter coeffs
    double[] k = new double[p+1];//The reflection coefficients for each iteration of the algoritm
    double[] E = new double[p+1];//dummy for error signal

    a[0] = 1.;
    E[0] = r[0];

    for( int m=1; m <= p; m++ ) {
        double sum = 0.;
        for(int j=1; j <= m-1; j++) {
            sum += a[j]*r[m-j];
        }
        k[m-1] = (sum + r[m])/E[m-1];
        a[m] = -k[m-1];//Also often denoted km

        // Updates a[j] and a[m-j] together from their old values, with at keeping the old a[j];
        // for even m the middle term j = m/2 pairs with itself.
        for(int j=1; j <= m/2; j++){
          if( m != 2*j ){
            double at = a[j];
            a[j] = a[j] - k[m-1]*a[m-j];
            a[m-j] =  a[m-j] - k[m-1]*at;
          } else {
            a[j] = a[j]*(1 - k[m-1]);
          }
        }
        // The error shrinks by (1 - k²), so it stays positive only while |k| < 1.
        E[m]= (1-k[m-1]*k[m-1])*E[m-1];
    }

    return a;
  }

  /** Durbin3 returns a double[3][p+1] where a, k, and E are 
   * returned for further potential usage.
   * the result[0] is the a (coefficients) which have been modified in the iteration, and is not equivalent to the filter coeffs
   * result[1] are the reflection coeffs (RC) from each iteration, and equivalent to the negated partial correlation coeffs (PARCOR)
   * used in the lattice filter. result[2] is the prediction error of each iteration.*/
  static double[][] Durbin3(double[] r, int p) {
    // Same recursion as Durbin, filling the returned arrays in place; k[p] is never written and
    // stays 0.
    double[][] result = new double[3][];
    double[] a = new double[p+1];//The is LPC coefficients that are output
    double[] k = new double[p+1];//The RC that are output, .. k is actually equivalent to the negated PARCOR coefficients.
    double[] E = new double[p+1];//error signal

    result[0] = a;
    result[1] = k;
    result[2] = E;

    a[0] = 1.;
    E[0] = r[0];

    for( int m=1; m <= p; m++ ) {

      double sum = 0.;
      for(int j=1; j <= m-1; j++) {
        sum += a[j]*r[m-j];
      }
      k[m-1] = (sum + r[m])/E[m-1];
      a[m] = -k[m-1]; //Also often denoted km
      for(int j=1; j <= m/2; j++){
        if( m != 2*j ){
          double at = a[j];
          a[j] = a[j] - k[m-1]*a[m-j];
          a[m-j] =  a[m-j] - k[m-1]*at;
        } else {
          a[j] = a[j]*(1 - k[m-1]);
        }
      }
    E[m]= (1-k[m-1]*k[m-1])*E[m-1];
    }
    return result;
  }

  /**
   * Cepstral returns Cepstral coefficients for a given set of Linear prediction coefficients.
   *
   * @param a- double[] the LPCs for which the Cepstral coefficients should be calculated from
   * @param f- int the number of Cepstral coefficients
   * @return Cep- double[] the Cepstral coefficients
  */
  static double[] Cepstral(double[] a, int f) {
        // Reads a[1..f], so a needs more than f entries and f must be at least 1. Cep[i] holds
        // coefficient i+1.
        int P = f;//order of LPC
        double[] Cep = new double[P];

                Cep[0] = -a[1];
        if( P > 1 ) {
          for( int m=2; m <= P; m++ ) {

                        // c_m = -(m·a_m + Σ (m-k)·a_k·c_(m-k))/m over k = 1..m-1.
                        double sum = m*a[m];
                        for(int k=1; k<m; k++) {
              sum += (m-k)*a[k]*Cep[m-k-1];
            }
            sum /= m;

            Cep[m-1] = -sum;
          }
        }
      return Cep;
  }
  /** Weights the cepstral coefficients.
   * A sinusoidal shape is applied onto the cepstrum to emphasize lower values while
   * high order coefficients are supressed.
   * <pre>
   *    cepstrum[n] *= 1. + lifter/2.*sin((n+1)*PI/lifter);
   * </pre>
   */
  static void WeightCep(double[] cepstrum, int lifter) {
        // Rebuilt only when the length or lifter value changes. With lifter 22, index 10 gets 1 +
        // 11·sin(π/2) = 12, the largest weight.
        if( cepLifter == null || cepstrum.length != cepLifter.length || lifter != Feature.lifter ) {
            Feature.lifter = lifter;
            cepLifter = new double[cepstrum.length];
        System.out.println("New cepstral lifter of size "+cepLifter.length);
        for( int n=0; n < cepLifter.length; n++ ) {
                cepLifter[n] = 1. + Feature.lifter/2.*Math.sin(Math.PI*(n+1)/Feature.lifter);
        }
        }
        for( int n=0; n < cepstrum.length; n++ ) {
          cepstrum[n] *= cepLifter[n];
        }

  }


}
