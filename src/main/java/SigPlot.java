/*
 * A Swing panel that draws one or more sample arrays as coloured polylines inside a box set in
 * from the edges by margin fractions. It can also draw vertical and horizontal grid lines with
 * labels, a horizontal reference line and a text string. Callers fill the signal list with
 * setPlotVector or addPlotVector and set options through the setters. paint then places each
 * sample index evenly across the box width and maps each value into the y range. Unless setYrange
 * was called, that y range is recomputed from the data on every paint.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

class SigPlot extends JPanel {
	static int verbose=0;
	/**
	 * Shared by every SigPlot, so setPlotColor changes all plots. Signal t is drawn in colour t
	 * modulo the array length, so with four colours the fifth signal is red again.
	 */
	static Color plotColor[] = { Color.red,Color.yellow,Color.green,Color.orange};

	// Vector of double[] 
	Vector XVector = new Vector();

	// default x range for fixed scaling
	double xmin=-1.0, xmax=1.0;
	// default y range for fixed scaling, overwritten by yrange option
	double ymin=-1.0, ymax= 1.0;
	// grid lines
	double xgrid[]=null, ygrid[]=null;
	/**
	 * paint reads xlabel at the same index as xgrid, so setXLabel must supply at least as many
	 * labels as there are grid positions.
	 */
	String xlabel[]=null;
	String text = null;
	int xText = 0, yText = 0;

	// if true the y range is scaled to the plotted data
	boolean dynYscale=true;
	boolean dynXscale=true;

	/**
	 * Kept only from the positioning constructors; paint works from the current getSize instead.
	 */
	int xsize=350, ysize=200;
	int xpos=0, ypos=0;

	/**
	 * Fractions of the inner width and height where the plot box edges sit. With a width of 350,
	 * x0 = 17 and x1 = 332.
	 */
	double xl = 0.05, xr=0.95; // +/- 5%
	double yu = 0.05, yl=0.95; 

	/**
	 * Given in data units; it is drawn only after setYLine has set plotYLine.
	 */
	double yLine=0.0;
	boolean plotYLine = false;


	public SigPlot () {
		this("SigPlot");
	}
	public SigPlot (String name, int xpos, int ypos, int xsize, int ysize) {
		this(name);
		this.xsize = xsize; this.ysize = ysize;
		this.xpos = xpos; this.ypos = ypos;
		this.setLocation(this.xpos,this.ypos);
		this.setSize(this.xsize, this.ysize);
	}
	public SigPlot (int xpos, int ypos, int xsize, int ysize) {
		this("SigPlot");
		this.xsize = xsize; this.ysize = ysize;
		this.xpos = xpos; this.ypos = ypos;
		this.setLocation(this.xpos,this.ypos);
		this.setSize(this.xsize, this.ysize);
	}
	public SigPlot (String name) {
		this.setName(name);
		this.setBackground(Color.lightGray);
		Font font = new Font("SansSerif", Font.PLAIN, 26);
	}
	public void clearPlotVector() {	this.XVector.clear(); }

	/**
	 * Returns the arrays held in the list in insertion order, so changing an element changes what
	 * the next paint draws.
	 */
	public double[][] getPlotSignals() {
		double[][] sig = new double[XVector.size()][];
		for (int i=0;i<XVector.size();i++) {
			sig[i] = (double[])XVector.get(i);
		}
		return sig;
	}
	/**
	 * Drops all earlier signals and keeps x itself as the only signal.
	 */
	public void setPlotVector( double[]x ) {this.XVector.clear();this.XVector.add(x); }
	/**
	 * Copies the ints into a new double array before storing it.
	 */
	public void setPlotVector( int[] x) {this.XVector.clear();
		double[] f = new double [x.length];
		for (int i=0;i<x.length;i++) f[i] = x[i];
		this.XVector.add(f); 
	}
	/**
	 * Unlike the other setPlotVector overloads, this appends rather than clears. It copies only
	 * the first xsize values, and an xsize larger than x.length throws.
	 */
	public void setPlotVector( double[]x, int xsize ) {
		double[] tmp = new double[xsize];
		for (int i=0;i<xsize;i++) tmp[i] = x[i];
		this.XVector.add(tmp); 
	}

	public void addPlotVector( double[]x ) { this.XVector.add(x); }

	public void setText( String text, int xText, int yText) {
		this.text = text; this.xText = xText; this.yText = yText;
	}

	public void setYLine( double yLine ) {
		this.yLine = yLine;
		plotYLine = true;
	}
	/**
	 * Default labels are the decimal text of each grid position. yl drops to 0.9 so that the
	 * labels drawn along the bottom edge are not covered.
	 */
	public void setXGrid( double[] xgrid, double max) {
		this.xgrid = new double[xgrid.length];
		this.xlabel = new String[xgrid.length];
		for (int i=0;i<xgrid.length;i++) {
			this.xgrid[i] = xgrid[i];
			this.xlabel[i] = ""+xgrid[i];
		}
		this.xmax = max;
		this.yl = 0.9;
	}
	public void setXLabel( String[] xlabel ) {
		this.xlabel = new String[xlabel.length];
		for (int i=0;i<xlabel.length;i++) {
			this.xlabel[i] = xlabel[i];
		}
	}
	/**
	 * The left and top margins grow to 10% to make room for the y labels, which are drawn at the
	 * left inset.
	 */
	public void setYGrid( double[] ygrid) {
		this.ygrid = new double[ygrid.length];
		for (int i=0;i<ygrid.length;i++) {
			this.ygrid[i] = ygrid[i];
		}
		this.xl = 0.1; this.yu = 0.1;
	}
	public void setXrange( double min, double max) { this.xmin = min; this.xmax = max; }
	/**
	 * Fixes the y range; dynYscale stays false from here on.
	 */
	public void setYrange( double min, double max) { this.ymin = min; this.ymax = max; dynYscale = false; }
	public static void setPlotColor( Color[] plotColor ) {
		SigPlot.plotColor = plotColor;
	}

	public void paint (Graphics g) {
		if ( verbose>0) System.out.println("PAINT");

		// Local sizes hide the fields and always follow the panel's current size minus its insets.
		int xsize = this.getSize().width-getInsets().left -getInsets().right;
		int ysize = this.getSize().height-getInsets().top-getInsets().bottom;
		int x0=(int)(xsize*xl)+getInsets().left;
		int x1=(int)(xsize*xr)+getInsets().left;
		int xrange=x1-x0;
		int y0=(int)(ysize*yu)+getInsets().top;
		int y1=(int)(ysize*yl)+getInsets().top;
		int yrange=y1-y0;

		double yscale, ydynRange=ymax-ymin;
		// This overwrites the ymin and ymax fields. For data spanning -2 to 2, the range is 4,
		// ymin becomes -2.6, the range becomes 5.2 and ymax becomes 2.6.
		if (dynYscale && XVector.size() >0) {
			this.ymax=-Double.MAX_VALUE;
			this.ymin=Double.MAX_VALUE;
			for ( int i=0;i<XVector.size();i++) {
				ymax = Vis.vmax(ymax, (double []) XVector.get(i));
				ymin = Vis.vmin(ymin, (double []) XVector.get(i));
			}
			// enlarge the y range by 30% to leave room above and below the signal
			ydynRange = this.ymax - this.ymin;
			this.ymin -= ydynRange*.15;
			ydynRange *= 1.3;
			this.ymax = this.ymin + ydynRange;
		}
		yscale = (double)yrange/(ydynRange);
		double xscale = (double)xrange/(this.xmax-this.xmin);

		g.setColor(Color.yellow);
		if ( this.plotYLine) {
			// Screen y grows downward, so a value is placed up from the bottom edge y1.
			int y = y1 - (int)( ( this.yLine-ymin)*yscale);
			g.drawLine( x0,y,x1,y);
		}
		// draw subplot bounding box
		g.setColor(Color.blue);
		g.drawRect(x0,y0,xrange,yrange);

		if (this.text != null ) g.drawString(this.text,getInsets().left+this.xText, getInsets().top+this.yText);

		// draw xgrid, if any
		if (xgrid != null) {
			// draw x grid and axis labels
			FontMetrics metrics = g.getFontMetrics();
			for (int i=0; i<xgrid.length; i++) {
				// Grid x values are mapped through xmin and xmax, but signal samples are not.
				int x = x0+(int)((xgrid[i] -this.xmin)*xscale);
				g.drawLine(x,y1,x,y0);
				int labelwidth = metrics.stringWidth(xlabel[i] );
				int xl = x - labelwidth/2;
				// Centres the label on its grid line, with the baseline at the bottom inset.
				g.drawString(xlabel[i], xl, this.getSize().height-getInsets().bottom);
			}
		} 
		if (ygrid != null) {
			for (int i=0; i<ygrid.length; i++) {
				// Grid values outside the current y range are skipped rather than drawn outside
				// the box.
				if (ygrid[i] >=ymin && ygrid[i] <=ymax ) {
					int y = y1-(int)((ygrid[i] -this.ymin)*yscale);
					g.drawLine(x0,y,x1,y);
					g.drawString(""+ygrid[i], getInsets().left,y);
				}
			}
		}

		if ( XVector.size() >0) {
			for (int t=0; t<XVector.size();t++) {
				double[] x = (double[])XVector.get(t);
				int xLen = x.length;
				if (verbose>0) System.out.println("plotting "+xLen+" points");
				int[] xv= new int[xLen];
				int[] yv= new int[xLen];
				for (int i=0; i<xLen; i++) {
					// Sample i goes to x0 + i*xrange/(n-1) in integer arithmetic, for example n=5,
					// xrange=315, i=2 gives x0+157. The max keeps a one-sample signal from
					// dividing by zero.
					xv[i] = x0+(i*xrange/Math.max(1,xLen-1));
					yv[i] = y1-(int)((x[i]-ymin)*yscale);
				}
				g.setColor(SigPlot.plotColor[t%plotColor.length] );
				g.drawPolyline(xv,yv,xLen);
			}
		}
	}
}
