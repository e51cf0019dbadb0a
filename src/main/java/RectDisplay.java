/*
 * Reads a matrix from a text file and shows it in an AWT frame, one cell per entry. Each cell is
 * drawn either as a grey level or as a centred square whose area follows the value. Each value is
 * scaled to 0..1 between the matrix minimum and maximum, then bent by getTransform according to
 * the static alpha. A scrollbar changes alpha, repaints the matrix and sends a 100-point sample of
 * the curve to a SigPlot window. The path constructor instead overlays a red path and two blue Dtw
 * band limits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Stack;

/*************************************************
 *       RectDisplay class                         *
 *************************************************/
public class RectDisplay extends Frame {
  final static int WIDTH = 300;
  String[] wordList;
  double[] scoreList;
  int xsize = WIDTH;
  int ysize = 400;
  Font font = new Font ("Monospaced", Font.PLAIN, 12);
  double[][] field;
  int[] path;
  boolean plotPath = false;
  boolean BlackWhite = false;
  /**
   * When true, rows run left to right and columns bottom to top; main clears it so row 0 is drawn
   * at the top.
   */
  static boolean DtwOrder = true;
  static int verbose = 0;
  /**
   * Shared by all instances and the scrollbar listener: 0 leaves values unchanged, positive values
   * pull them toward 0.5, negative ones push them toward 0 or 1.
   */
  static double alpha = 0.5;
  static SigPlot sigplot = null;

 public static void main(String[] argv) throws Exception {
   int greyscale = 0; // default: 1=black+white  0=grey
   String filename = "scattermatrix";

   // The -a test runs before the last-argument test, so the value after -a is never read as the
   // file name; an unknown argument before the last ends the program.
   for(int i1=0;i1<argv.length;i1++){
     if(argv[i1].equals("-h")){
       System.out.println("USAGE:  [ -v -g ] name");
       System.out.println("   -v  :  verbose mode                   D=no");
       System.out.println("   -g  :  grey scale display             D=no");
       System.exit(1);
     } else if (argv[i1].equals("-v")) {
       verbose = 1;

     } else if (argv[i1].equals("+v")) { // extra-verbose
       verbose++;

     } else if (argv[i1].equals("-g")) { // grey scale
       greyscale = 1;

     } else if (argv[i1].equals("-a")) { // transformation parameter
       i1++;
       alpha = Double.valueOf(argv[i1]).doubleValue();
     } else if (i1==argv.length-1) {
       filename = argv[argv.length-1];
       break;
     } else {
       System.out.println("Unknown option: "+argv[i1]);
       System.out.println("Use -h for help");
       System.exit(1);
     }
   }

   DtwOrder=false;
   double[][] matrix = null;
   String input="";

   try {
     BufferedReader BR = new BufferedReader (new FileReader(filename));
     String line = null;
     while ( (line=BR.readLine()) != null){
       input = input+line+" ";
       if(verbose > 0) System.out.println(line);
     }
     BR.close();
   } catch (Exception E) {
     System.out.println("Can not read file "+filename);
     System.exit(1);
   }

   matrix = matrixFromString(input);
   RectDisplay rectDisplay = new RectDisplay(matrix);
   // A -g flag gives grey-level cells; otherwise cells become squares sized by value.
   if(greyscale!=0) rectDisplay.setGrey();
   else rectDisplay.setBlackWhite();
   rectDisplay.setVisible(true);
 }


  public RectDisplay(double[][] field) {
    super("Results");
    this.field = field;
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          RectDisplay.this.setVisible(false);
          RectDisplay.this.dispose();
          System.exit(0);
        }
      } );
    this.setLayout(new BorderLayout());
    this.setLocation(0,270);
    this.setSize(xsize,ysize);
    this.setBackground(Color.lightGray);
    // AWT caps the value at maximum minus visible amount, so alpha ranges from -1.00 to 0.97 in
    // steps of 0.01, starting at 100*alpha.
    Scrollbar x = new Scrollbar(Scrollbar.HORIZONTAL, (int)(100.0*RectDisplay.alpha), 3, -100, 100);
    x.addAdjustmentListener(new AdjustmentListener() {
        public void adjustmentValueChanged(AdjustmentEvent ae) {
          alpha = ((double)(ae.getValue()))/100;
          System.out.println("value: "+ae.getValue()+"  alpha: "+alpha);
          repaint();
          double[] p = new double[100];
          for(int i1=0;i1<p.length;i1++)
            p[i1] = getTransform(i1/100.0);
          sigplot.setPlotVector(p);
          sigplot.repaint();
        }
      } );
    this.add("South", x);

    sigplot = new SigPlot("TRANSFORMATION");
    double[] p = new double[100];

    for(int i1=0;i1<p.length;i1++) p[i1] = getTransform(i1/100.0);
    sigplot.setPlotVector(p);
    sigplot.setVisible(true);

    sigplot.repaint();
  }


  /**
   * path[i] is the column chosen for row i; this form adds no scrollbar and no SigPlot window.
   */
  public RectDisplay(double[][] field, int[] path) {
    super("Results");
    this.field = field;
    this.path = path;
    plotPath = true;
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          RectDisplay.this.setVisible(false);
          RectDisplay.this.dispose();
          System.exit(0);
        }
      } );
    this.setLocation(0,270);
    this.setSize(xsize,ysize);
    this.setBackground(Color.lightGray);
  }


  public void setGrey(){
    BlackWhite = false;
  }

  public void setBlackWhite() {
    BlackWhite = true;
  }


  public void paint(Graphics g) {
     int wd = getSize().width-getInsets().left-getInsets().right;
     int ht = getSize().height-getInsets().bottom-getInsets().top;
     int rows = field.length;
     int cols = field[0].length;
     if(verbose > 0)
       System.out.println("dim = "+rows+"x"+cols);
     // Cell sizes are whole-number shares of the inner area, e.g. 290 px over 3 rows gives 96 px,
     // leaving a thin unpainted strip.
     int h = DtwOrder ? wd/rows : wd/cols;
     int v = DtwOrder ? ht/cols : ht/rows;
     double max = field[0][0];
     double min = field[0][0];

     for (int i1 = 0; i1 < rows; i1++) {
       for (int j1 = 0; j1 < cols; j1++) {
         if (field[i1][j1] > max) max = field[i1][j1];
         if (field[i1][j1] < min) min = field[i1][j1];
       }
     }

     int h2 = this.getInsets().left+h;   // for plotting path
     int v2 = this.getSize().height-this.getInsets().bottom;


     double val=0;
     for (int i1 = 0; i1 < rows; i1++) {
       for (int j1 = 0; j1 < cols; j1++) {
         double x,y;
         if(DtwOrder){
           x = this.getInsets().left + i1*h;
           y = v2 - (j1+1)*v;
         }else{
           x = this.getInsets().left + j1*h;
           y = this.getInsets().top + i1*v;
         }
         val = field[i1][j1];
         val = (val-min)/(max-min);
         val = getTransform(val);  // transformation on val
         if(BlackWhite){
           // Side sqrt(val) makes the area proportional to val, and the (0.5-r/2) offset centres
           // it: val 0.25 gives a half-size square a quarter cell in.
           double r = Math.sqrt(val);
           g.fillRect((int)(x+(0.5-r/2)*h),(int)(y+(0.5-r/2)*v),
               (int)(r*h),(int)(r*v));
         } else {
           // Higher values are darker: 0 gives white (255), 1 gives black (0).
           int rgb = 255-(int)(255*val);
           g.setColor(new Color(rgb, rgb, rgb));
           g.fillRect((int)x,(int)y,h,v);
         }
       }
     }

     if (plotPath){
       double dist=0;
       int np = path.length;
       int[] X = new int[np];
       int[] Y = new int[np];
       int[] upper = Dtw.getUpper(rows, cols);
       int[] lower = Dtw.getLower(rows, cols);
       // Needs path no longer than rows, each entry a valid column, and Dtw's upper and lower
       // arrays at least as long as path; the path cell sum is printed divided by rows+cols.
       for(int i1=0; i1<np; i1++) {
         dist = dist + field[i1][path[i1]];
         X[i1] = (int)(h2+i1*h+h*0.5);
         Y[i1] = (int)(ht-(path[i1]*v+v*0.5));
       }
       System.out.println("dist = "+(dist/(cols+rows)));
       g.setColor(Color.red);
       g.drawPolyline(X,Y,np);
       for(int i1=0; i1<np; i1++)
         Y[i1] = (int)(ht-(upper[i1]*v+v*0.5));
       g.setColor(Color.blue);
       g.drawPolyline(X,Y,np);
       for(int i1=0; i1<np; i1++)
         Y[i1] = (int)(ht-(lower[i1]*v+v*0.5));
       g.drawPolyline(X,Y,np);
     }
   }

  double getTransform(double x){
     double tmp = x*Math.PI*2.0-Math.PI;
     // With k=(1-alpha)/(1+alpha): alpha 0 gives k=1 and returns x unchanged; alpha 0.5 gives
     // k=1/3 and maps x=0.25 to about 0.40.
     double res = (2.0*Math.atan(((1.0-alpha)/(1.0+alpha))*Math.tan(tmp/2.0))/Math.PI+1.0)/2.0;
     if(verbose > 0 ) System.out.println(" "+x+" "+tmp+" "+res);
     return res;
  }

  static double[][] matrixFromString(String line){
    double[][] matrix = null;
    Stack stack = new Stack();
    int i1 = 0; int nrow = 0; int ncol = 0;
    int posStart = -1;
    int posEnd   = -1;

    line = line.trim(); // no blanks at the end to skip
    if(verbose>1) System.out.println(line);
    // After trimming, blank runs are skipped; a token with no following space takes the rest of
    // the string and sets posEnd to the length, ending the loop. An empty string yields a 0x0
    // matrix.
    while(posEnd<line.length()-1){
      posStart = posEnd+1;
      while(line.charAt(posStart)==' ') posStart++;  // skip blanks
      posEnd = line.indexOf(' ',posStart);
      String tmpS;
      if(posEnd==-1){
        tmpS = line.substring(posStart);
        posEnd = line.length();
      } else tmpS = line.substring(posStart, posEnd);
      // The first two tokens are the row and column counts; later tokens are stacked in file
      // order.
      if(i1==0){
        nrow = Integer.valueOf(tmpS).intValue();
	System.out.println("nrow: "+nrow);
      } else if(i1==1){
        ncol = Integer.valueOf(tmpS).intValue();
	System.out.println("ncol: "+ncol);
      } else {
        stack.push(tmpS);
      }
      if(verbose>1) System.out.println(tmpS+" "+posStart+"  "+posEnd);
      i1++;
    }

    matrix = new double[nrow][ncol];

    // Popping from the last cell backwards restores file order: "2 3 1 2 3 4 5 6" gives rows
    // {1,2,3} and {4,5,6}. Surplus leading values go unused; too few make pop throw
    // EmptyStackException.
    for(int ir=nrow-1; ir>=0; ir--){
      for(int ic=ncol-1; ic>=0; ic--){
        String tmpS = (String) stack.pop();
        if(verbose>1) System.out.println("Stack: "+tmpS+" "+ir);
        matrix[ir][ic]=Double.valueOf(tmpS).doubleValue();
        if(verbose>0) System.out.println("matrix["+ir+"]["+ic+"] = "+matrix[ir][ic]);
      }
    }
    return matrix;
  }
 }
