/*
 * Holds one fixed second-order recursive filter and one FIR filter. The recursive filter keeps
 * per-object input and output memories in xmem and ymem, so its sample-by-sample methods must see
 * one stream in order and a fresh object starts from zero state. The FIR coefficients come from
 * the built-in table or from a text file of numbers parsed by extDouble.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Stack;

/** The Filter class contains a number of filter implementations, a second order butterworth filter and FIR filters.
 *@see Utterance
 */

public class Filter {

    static int verbose = 0;
    /**
     * The 41 taps are symmetric about index 20, so the FIR has linear phase with a delay of 20
     * samples.
     */
    static final double[] filt_hp300= {
      0.0012716599,
      0.0013937472,
      0.0016132533,
      0.0018505821,
      0.0019603638,
      0.0017416220,
      0.00095777949,
      -0.00063541072,
      -0.0032571207,
      -0.0070678367,
      -0.012139191,
      -0.018431352,
      -0.025781360,
      -0.033904597,
      -0.042410074,
      -0.050828528,
      -0.058650789,
      -0.065372503,
      -0.070540462,
      -0.073795466,
      0.92385239,
      -0.073795466,
      -0.070540462,
      -0.065372503,
      -0.058650789,
      -0.050828528,
      -0.042410074,
      -0.033904597,
      -0.025781360,
      -0.018431352,
      -0.012139191,
      -0.0070678367,
      -0.0032571207,
      -0.00063541072,
       0.00095777949,
       0.0017416220,
       0.0019603638,
       0.0018505821,
       0.0016132533,
       0.0013937472,
       0.0012716599
    };
    
    

    Filter(){

    }
    Filter(String filterFile){
	this(filterFile, false);
    }
    Filter(String filterFile, boolean internal){
	if(internal){
	    // Matching uses startsWith, so any name beginning with this prefix selects the table; the
	    // static array is assigned by reference, not copied.
	    if( filterFile.startsWith("filt_hp300")){
		this.filt_coeff = filt_hp300;
	    } else {
		System.out.println("no matching internal filter found for "+filterFile);
		System.exit(1);
	    }
	} else {

	    String ri;
	    String fileString = "";
	    try {
		BufferedReader in = 
		    new BufferedReader(new FileReader( filterFile));
		
		while( (ri = in.readLine()) != null ) {
		    // Joining lines with a space lets values given one per line or several per line parse
		    // the same way.
		    fileString += ri + " ";
		    if(verbose > 0) System.out.println(ri);
		}
		
	    }
	    catch(Exception e) {
		System.out.println("can not open filter "+filterFile);
		System.exit(1);
	    }
	    
	    // Trimming matters because a trailing space would make extDouble's skip loop run past the
	    // end of the string.
	    filt_coeff = extDouble(fileString.trim());
	}
    }
    /**
     * main routine for test purposes
     */
    public static void main(String[] args)throws Exception {
	System.out.println("Filter class, Version 0.0");

	Utterance utt = new Utterance();
	utt.ReadWave("in.voc");
	Filter f = new Filter();
	short[] w = utt.retrieveWave();
	for( int n=0; n < w.length; n++){
	    w[n] = (short)f.oneOut(w[n]);
	}
	utt.InsertWave( w );
	utt.WriteWave("out.voc");

	Filter f2 = new Filter();
	utt.ReadWave("in.voc");
	w = utt.retrieveWave();
	for( int n=0; n < w.length; n++){
	    w[n] = (short)f2.oneOutBW2(w[n]);
	}
	utt.InsertWave( w );
	utt.WriteWave("outBW2.voc");

    }
  
    /**
     * Computes y = b[0]x + b[1]x1 + b[2]x2 - a[1]y1 - a[2]y2, relying on a[0] being 1 since
     * nothing is divided by it. xmem[0] holds the current input while the sums run. The shifts
     * afterwards go from high index down so each value is copied before being overwritten.
     */
    double oneOut(double x){
	double out = b[0] * x;
	xmem[0] = x;
	for( int n=1; n < b.length; n++){
	    out  += xmem[n] * b[n];
	}
	for( int n=1; n < a.length; n++){
	    out  -= ymem[n] * a[n];
	}
	ymem[0] = out;
	//update internal memory
	for( int n=b.length-1; n > 0; n--){
	    xmem[n] = xmem[n-1];
	}
	for( int n=a.length-1; n > 0; n--){
	    ymem[n] = ymem[n-1];
	}
	return out;
    }
    /**
     * Folding b[0] onto both x and xmem[2] is valid only because b[0] equals b[2]. From zero
     * state, input 1 then 0 gives 0.8465, then -1.6929 + 1.6692*0.8465 = -0.2799.
     */
    double oneOutBW2(double x){
    	double out = b[0] * (x + xmem[2]) ;
    	out +=  b[1] * xmem[1];

	xmem[2] = xmem[1];
	xmem[1] = x;

	out -= a[1] * ymem[1] + a[2] * ymem[2];

	ymem[2] = ymem[1];
	ymem[1] = out;
	
    	return out; 
    }

    /**
     * Prepending filt_coeff.length zeros makes y[n] = sum h[k]x[n-k] with samples before the start
     * taken as zero. Reads come from temp, so overwriting in[n] in place is unaffected.
     */
    void fir(double[] in){
	double[] temp =  new double[in.length + filt_coeff.length];
	
	for( int n=0; n < filt_coeff.length; n++){
	    temp[n] = 0.;
	}
	for (int i=filt_coeff.length; i < temp.length; i++){
	    temp[i] = in[i-filt_coeff.length];
	}
	if(verbose>0) System.out.println("Applying FIR filter");
	for( int i=filt_coeff.length, n=0; n < in.length; n++, i++){
	    double y = 0.;
	    for( int k=0; k <filt_coeff.length; k++){
		y += temp[i-k] * filt_coeff[k] ;
	    }
	    in[n] = y;
	}
    }

    /**
     * Same convolution as the double version; each output is cast to short, dropping the fraction
     * toward zero.
     */
    void fir(short[] in){
	double[] temp =  new double[in.length + filt_coeff.length];
	
	// temp[0 ..filt_coeff.length] = 0.
	for( int n=0; n < filt_coeff.length; n++){
	    temp[n] = 0.;
	}
	// temp[filt_coeff.length ..in.length] = in[0.. in.length]	    
	for (int i=filt_coeff.length; i < temp.length; i++){
	    temp[i] = in[i-filt_coeff.length];
	}

	if(verbose>0) System.out.println("Applying FIR filter");
	for( int i=filt_coeff.length, n=0; n < in.length; n++, i++){

	    double y = 0;
	    for( int k = 0; k < filt_coeff.length; k++ ) {
		y += temp[i-k] * filt_coeff[k] ;
	    }
	    in[n] = (short)y;
	}
    }
    /**
     * Splits on spaces and converts each token with Double.valueOf, so a non-numeric token throws
     * NumberFormatException. Popping from the last index down restores input order: "0.5  -1 2"
     * gives {0.5, -1.0, 2.0}.
     */
    static double[] extDouble(String line){
	Stack s = new Stack();
	int a = 0;
	int r = -1;
	
	if(verbose>1)  System.out.println(line);
	while(r < line.length()){
	    
	    // Skipping runs of spaces keeps double spaces from producing empty tokens.
	    for(a = r+1; line.charAt(a)==' ';a++){
	    }

	    r = line.indexOf(' ', a);
	    if(r == -1){
		s.push(line.substring(a));
		r = line.length();
	    } else {
		s.push(line.substring(a, r));
	    }
	    if(verbose>1)  System.out.println(s.peek() +" "+ a + "  "  +r);
	    
	}
	
	double[] tall = new double[s.size()];
	
	for(int i = s.size()-1; i >= 0; i--){
	    Object o = s.pop();
	    if(verbose>1)  System.out.println("Stack: "+o + " "+i);
	    tall[i] = Double.valueOf(((String)o)).doubleValue();
	}
	return tall;
    }
    
    /**
     * b sums to about zero (0.8465 - 1.6929 + 0.8465 = 0.0001), so a constant input settles near
     * zero output.
     */
    double[] b = { 0.8465, -1.6929, 0.8465 };
    double[] a = { 1., -1.6692000,   0.7166000};
    double[] xmem= new double[3];
    double[] ymem= new double[3];
    double[] filt_coeff = null;



}
