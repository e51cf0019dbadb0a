import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Panel that plots the samples of a Wave with selection, grids and label markers; popup menu
 * commands are told apart by the menu item text.
 */
public class WaveView extends JPanel implements ActionListener,ClipboardOwner {
    /**
     * These strings are both the popup labels and the keys matched in actionPerformed, so editing
     * one changes which branch runs.
     */
    static final String clearSelection="clear selection";
    static final String zoomSelection="zoom in";
    static final String zoomFullOut="zoom out";
    static final String cutSelection="cut selection";
    static final String copySelection="copy selection";
    static final String paste="paste here";
    static final String append="append";
    static final String keepSelection="keep selection";
    static final String infoSelection="info on selection";
    static final String clone="clone";
    static final String undoCut="undo";
    static final String spectralDisplay="spectrum";

    static int verbose=0;
    static int minPlotRegionLength=256;
    static boolean autoSelectionPlay=false; // immediate signal player

    int xsize=350, ysize=200;
    int xpos=0,ypos=0;
    String name=null;
    
    double xl=0.0, xr=1.0;      // rectangle positions between 0 and 1 wrt size of object
    double yu=0.01, yl=0.99;
    double ticRelHeight=0.1;        // height of x axis in rel. units 
    int xChangedPos=8,yChangedPos=25;  // position of changed mark
  // dimensions after initialization
    double xmin=0.0, xmax=5000.0, ymin=-30000.0, ymax=30000.0;

    /**
     * Selection bounds are sample indices, not pixels; xSelectionStart == -1 is the test used for
     * "no selection".
     */
    int xSelectionStart=-1, xSelectionEnd=-1; // -1: no stored selection
    /**
     * A length of -1 means "whole wave" and is replaced by the sample count at the next paint or
     * movePosition.
     */
    int plotRegionStart=0,plotRegionLength=-1;
    int lastZoom=1;

    int autoXgrid=0;            // sample numbers between xticks; no tic if<=0
    int[] xgrid=null;
    double[] ygrid=null;        // for a time being in plot units
    String[] xlabel=null;

    Wave wave=null;

    // supplementary view windows
    SpectralView sv=null;
    SelectionInfo si=null;

    void setAutoXGrid(int xtic){
    	System.out.println("New xtic: "+xtic+ " samples");
        autoXgrid=xtic;
    }


    public WaveView(){
        this("WaveView");
    }

    public WaveView(String name, int xpos,int ypos, int xsize,int ysize){
        this(name);
        this.name=name;
        this.xsize=xsize; this.ysize=ysize;
        this.xpos=xpos;this.ypos=ypos;
        setLocation(this.xpos,this.ypos);
        setSize(this.xsize,this.ysize);
    }
    /** constructor for usage in complex dialogs
     */
    public WaveView(int xpos,int ypos, int xsize,int ysize){
        this("WaveView");
        this.xsize=xsize; this.ysize=ysize;
        this.xpos=xpos;this.ypos=ypos;
        setLocation(this.xpos,this.ypos);
        setSize(this.xsize,this.ysize);
    }
    public WaveView(String s){
        setName(s);
        this.name=s;

        popup = new JPopupMenu();

        addMenuItem(clearSelection);
        addMenuItem(zoomSelection);
        addMenuItem(zoomFullOut);
        addMenuItem(cutSelection,"ctrl X");
        addMenuItem(keepSelection);
        addMenuItem(copySelection);
        addMenuItem(paste);
        addMenuItem(append);
        addMenuItem(infoSelection);
        addMenuItem(clone);
        addMenuItem(undoCut);
        addMenuItem(spectralDisplay);

        addMouseListener(new WaveMouseListener());
    }


    /** get the statistic of the current selection
     */
    Statistic getStatisticSelection() {
        // Side effect: with no selection, the whole wave becomes the selection and stays selected.
        if (xSelectionStart==-1) {
            xSelectionStart=0;
            xSelectionEnd=wave.getLength()-1;
            System.out.println("selection: "+ xSelectionStart+" to "+xSelectionEnd);
            getTopLevelAncestor().repaint();
        }
        return wave.getStatistic(xSelectionStart,xSelectionEnd);
    }

    /** update the view , e.g. after cutting.
     * The current selection is deleted and the last zoom factor is applied again
     */
    public void updateView(){
        resetXSelection();
        activateZoomFactor(lastZoom);
        getTopLevelAncestor().repaint();
    }

    /** get time of selection start
     */
    public float getSelectionStartTime() {
        if (xSelectionStart==-1){
            return -1.0f;
        } else {
            return xSelectionStart/wave.sampleRate;
        }
    }

    /** get end-time of selection
     */
    public float getSelectionEndTime() {
        if (xSelectionEnd==-1){
            return -1.0f;
        } else {
            return xSelectionEnd/wave.sampleRate;
        }
    }

    /** set selection according to given times. Negative times are ignored
     */
    public void setSelectionTime(float startTime,float endTime){
        // The cast truncates, e.g. 0.5 s at 8000 samples/s gives index 4000.
        if (startTime>=0.0) xSelectionStart=(int)(startTime*wave.sampleRate);
        if (endTime>=0.0)   xSelectionEnd=(int)(endTime*wave.sampleRate);
    }

    /** the popup menu
     */
    JPopupMenu popup;

    /** add separator in popup menu
     */
    void addMenuSeparator() {
        popup.addSeparator();
    }

    /** add item in popup menu
     */
    void addMenuItem(String title) {
        JMenuItem aMenuItem = new JMenuItem(title);
        aMenuItem.addActionListener(this);
        popup.add(aMenuItem);
    }

    /** add item to popup menu with shortcut key
     */
    void addMenuItem(String title, String keyAccel) {
        JMenuItem aMenuItem = new JMenuItem(title);
        aMenuItem.setAccelerator(KeyStroke.getKeyStroke(keyAccel));
        aMenuItem.addActionListener(this);
        popup.add(aMenuItem);
    }

    /** add item to popup menu with actionlistener
     */
    void addMenuItem(String title, ActionListener actionListener) {
        JMenuItem aMenuItem = new JMenuItem(title);
        aMenuItem.addActionListener(actionListener);
        popup.add(aMenuItem);
    }


    /** might be used to set the wave to be displayed
     */
    public void setWave(Wave w) {
        this.wave=w;
        if (this.wave.samples!=null)
                plotRegionLength=this.wave.samples.length;
    }

    /** set the Y range
     */
    public void setYRange(double min, double max) {
        ymin=min;
        ymax=max;
    }


    /** Function to set the x axis grid. If positions only are given, they are numbered
     */
    public void setXGrid(int[] pos) {
        xgrid=new int[pos.length];
        xlabel=new String[pos.length];
        for(int i=0;i<pos.length;i++) {
            xgrid[i]=pos[i];
            xlabel[i]=""+pos[i];
        }
    }

    /** Function to reset the whole display: no selection  and no xgrid.
     * This is only a kind of utility function.
     */
    public void reset() {
        resetXSelection();
        resetXGrid();
    }

    /** reset the x selection
     */
    public void resetXSelection() {
        xSelectionStart=-1;
        xSelectionEnd=-1;
    }

    /** reset x grid
     */
    public void resetXGrid() {
        xgrid=null;
        xlabel=null;
    }

    /** Function to set the x axis grid. Labels are printed below
     */
    public void setXGrid(int[] pos, String[] label) {
        xgrid=new int[pos.length];
        xlabel=new String[pos.length];
        for(int i=0;i<pos.length;i++) {
            if (verbose>0) System.out.println("xgrid["+i+"]: "+label[i]+" at "+pos[i]);
            xgrid[i]=pos[i];
            xlabel[i]=label[i];
        }
    }

    /** Function to set the y axis grid.
     */
    public void setYGrid(double[] pos) {
        ygrid=new double[pos.length];
        for(int i=0;i<pos.length;i++) {
            ygrid[i]=pos[i];
        }
    }


    /** utility for zoom mapping
     */
    int xMap(int i) {
        // Maps a sample index to a pixel using the layout from the last paint, multiplying before
        // dividing to keep integer precision. Example: region start 1000, length 501, plotWidth
        // 250: sample 1200 gives plotLeft+100. A region length of 1 divides by zero.
        return plotLeft + (i-plotRegionStart)*plotWidth/(plotRegionLength-1);
    }


    /** utility for de-zoom mapping
     */
    int xMapInv(int i) {
        // Maps a mouse x to a sample index with the same layout fields. Example: start 0, length
        // 5001, plotWidth 500: x = 100 gives sample 1000.
        return plotRegionStart + (i)*(plotRegionLength-1)/plotWidth;
    }


    /** set zooming factor
     * @param zoomFactor the zoom factor to apply
     */
    public void activateZoomFactor(int zoomFactor) {
        // Keeps plotRegionStart and only shortens the region. Example: 44100 samples at factor 4
        // gives 11025; factor 1000 gives 44, raised to 256. A factor of 0 throws
        // ArithmeticException.
        if (wave.samples!=null) {
            this.lastZoom=zoomFactor;
            plotRegionLength=wave.samples.length/zoomFactor;
            if (plotRegionLength<minPlotRegionLength) {
                plotRegionLength=minPlotRegionLength;
            }
        }
    }

    /** move the position via sliders , typically
     * @param pos relative position between 0 and 1
     */
    public void movePosition(double pos){
        if (wave.samples!=null) {
            if (plotRegionLength<0)                                 // full length, as in paint
                plotRegionLength=wave.samples.length;
            // pos 0 shows the start, pos 1 the last full window. Example: 10000 samples, region
            // 2000, pos 0.5 gives start 4000.
            plotRegionStart=(int)((wave.samples.length-plotRegionLength)*pos);
        }
    }

    /** paint function
     */

    int rectWidth=-1;           // global variables for faster access in mouse listener
    int plotLeft=-1,plotRight=-1,plotWidth=-1;
    int xPosAtPopup=-1;

    public void paint(Graphics g) {
        if (verbose>0) System.out.println("PAINT");

        // These layout fields are what xMap/xMapInv use in the mouse listener, so mapping before
        // the first paint works with the -1 defaults.
        rectWidth= getSize().width -getInsets().left-getInsets().right;
        plotLeft=(int)(rectWidth*xl)+getInsets().left;
        plotRight=(int)(rectWidth*xr)+getInsets().left;
        plotWidth=plotRight-plotLeft;
        int titleHeight= getSize().height -getInsets().top-getInsets().bottom;
        int plotUpper=(int)(titleHeight*yu)+getInsets().top;
        int plotLower=(int)(titleHeight*yl)+getInsets().top;
        int plotHeight=plotLower - plotUpper;
        g.setColor(Color.blue);								// for the drawing
        g.drawRect(plotLeft, plotUpper, plotWidth, plotHeight);



        // in case of no data to display: plot diagonal cross
        if (wave.samples==null) {
            g.drawLine(plotLeft,plotLower,plotRight, plotUpper);
            g.drawLine(plotLeft,plotUpper,plotRight, plotLower);
            return;
        }

        // check the parameters of the data region to be plotted
        if (plotRegionLength<0)                                 // possible default setting
                plotRegionLength=wave.samples.length;

        // Clips the region so indexing samples[plotRegionStart+i] stays inside the array.
        if (plotRegionStart + plotRegionLength > wave.samples.length)
                plotRegionLength = wave.samples.length - plotRegionStart;       // truncate

        // go for the selection background
        if (xSelectionStart>=0) {
        // The selection is filled before the curve is drawn, so the polyline stays visible over
        // the yellow.
        int selStart=xMap(xSelectionStart);
        int selEnd=xMap(xSelectionEnd);
        if (verbose>0) System.out.println("fill selection: "+selStart+" "+
                                            (selEnd-selStart) +" "+ plotUpper+" "+(plotLower-plotUpper));
        g.setColor(Color.yellow);
        g.fillRect(selStart, plotUpper, selEnd-selStart,
                plotLower-plotUpper);
        g.setColor(Color.blue);
        }


        if (verbose>0) {
        }
        System.out.print("plotting from "+plotRegionStart);
        System.out.println(" " +plotRegionLength+" points");
        System.out.println("Size of wave: "+wave.samples.length);
        int[] x=new int[plotRegionLength];
        int[] y=new int[plotRegionLength];
        // Pixels per sample unit. Example: plotHeight 198 over the range 60000 gives 0.0033, so
        // ymin lands on plotLower and ymax on plotUpper.
        double yscale=(double)(plotHeight)/(ymax-ymin);
        double xrange=xmax-xmin;
        double xscale= (double)plotWidth/xrange;                // factor of zooming

        for (int i=0;i<plotRegionLength;i++) {                  // borders of data area computed
            // Spreads the points evenly from plotLeft to plotLeft+plotWidth; needs at least two
            // points.
            x[i]=plotLeft +i*plotWidth/(plotRegionLength-1);
            y[i]=plotLower- (int)((((double)wave.samples[plotRegionStart+i])-ymin)*yscale);
        }

        g.drawPolyline(x,y,plotRegionLength);

        // here include: the x grid
        if (autoXgrid > 0) {
          // Tics count from the region start, not from sample 0.
          for (int i=0;i<plotRegionLength;i+= autoXgrid) {
            int xPos=plotLeft +i*plotWidth/(plotRegionLength-1);
            g.drawLine(xPos,plotLower,xPos,
                    plotLower-(int) (ticRelHeight*plotHeight));
          }
        }

                // here include: the y grid
        if ((ygrid != null)) {
          for (int i=0;i<ygrid.length;i++) {
            int yPos= plotLower- (int)((ygrid[i]-ymin)*yscale);
            g.drawLine(plotLeft,yPos,plotRight,yPos);
          }
        }

        if ((xgrid != null)) {                                          // check of boundaries
           FontMetrics fm = g.getFontMetrics();
           for (int i=0;i<xgrid.length;i++) {
               // Only grid positions inside the shown region are drawn; the upper bound is
               // inclusive.
               if ( (xgrid[i]>=plotRegionStart) && (xgrid[i]<=plotRegionStart+plotRegionLength) ){
                    int xPos=xMap(xgrid[i]);
                    g.setColor(Color.green);                          // set the color for the drawing
                    g.drawLine(xPos,plotLower,xPos,plotUpper);

                    // here include: the text at the x tick
                    if (xlabel[i]!=null) {
                        int xPosText=xPos;
                        // One font height below the top border, so the label's baseline lies
                        // inside the plot.
                        int yPosText=plotUpper+ fm.getHeight();
                        g.setColor(Color.black);
                        g.drawString(xlabel[i],xPosText,yPosText);
                    }
               }
           }
        }
        if (wave.getSamplesHaveChanged()) {                           // sample values have changed: mark
            Font f=new Font("SansSerif", Font.PLAIN ,24);
            g.setFont(f);
            g.setColor(Color.red);                          // set the color for the drawing
            g.drawString("*",xChangedPos,yChangedPos);
        }
    }


    /** utility for text output
     * @param o  object to get the classname for
     */
    protected String getClassName(Object o) {
        String  classString = o.getClass().getName();
        int  dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    }


    /** for ActionListener
     */
    public void actionPerformed(ActionEvent e) {
            // The cast assumes every event comes from a JMenuItem created by addMenuItem with this
            // as listener.
            JMenuItem c = (JMenuItem)e.getSource();
            String s="Action event detected: "
                             +  "  Event source: " + c.getText()
                             + " (an instance of " + getClassName(c) + ")";
            if (verbose>0) System.out.println(s);
            String action=c.getText();

            if (action.equals(clearSelection)) {
                resetXSelection();
                getTopLevelAncestor().repaint();
            } else if (action.equals(zoomSelection)) {
                // Zooms only for a gap of more than one sample; otherwise the view is just
                // repainted.
                if (xSelectionStart>=0 && xSelectionEnd-xSelectionStart>1) {   // at least two samples
                    plotRegionStart=xSelectionStart;
                    plotRegionLength=xSelectionEnd-xSelectionStart;
                }
                getTopLevelAncestor().repaint();
            } else if (action.equals(zoomFullOut)) {
                plotRegionStart=0;
                // -1 restores the full length at the next paint.
                plotRegionLength=-1;
                getTopLevelAncestor().repaint();
            } else if (action.equals(copySelection)) {
                System.out.println("Copy");
                // Registering this as owner makes lostOwnership run when other content replaces
                // the copy.
                getToolkit().getSystemClipboard().setContents(
                    new AudioSelection(wave.getSignal(),xSelectionStart, xSelectionEnd),this);
            } else if ((action.equals(paste)) | action.equals(append)) {
                System.out.println("paste");
                Clipboard clip = getToolkit().getSystemClipboard();
                Transferable contents = clip.getContents(this);

                try {
                    // This array only supplies the short[] class for the flavour; it is replaced
                    // by the clipboard data. Any failure, such as an incompatible clipboard, is
                    // printed and no repaint follows.
                    short a[]={1,2};
                    a=(short[]) contents.getTransferData(
                                new DataFlavor(a.getClass(),"Audio"));
                    if (action.equals(paste))  {
                        // paste inserts at the sample under the point where the popup opened;
                        // append passes -1.
                        wave.insert(a,xMapInv(xPosAtPopup));
                    } else {
                        wave.insert(a,-1);                          // @todo: think about switch of wave update!!!
                    }
                    // The wave length has changed, so the zoom region is recomputed.
                    activateZoomFactor(lastZoom);
                    getTopLevelAncestor().repaint();
                } catch (Exception ex) {
                    System.out.println("Exception: "+ex);
                }
            } else if (action.equals(cutSelection)) {
                wave.cut(xSelectionStart,xSelectionEnd);                // @todo: think about switch of wave update!!!
                resetXSelection();
                activateZoomFactor(lastZoom);
                getTopLevelAncestor().repaint();
          } else if (action.equals(keepSelection)) {
                wave.keep(xSelectionStart,xSelectionEnd);                // @todo: think about switch of wave update!!!
                resetXSelection();
                activateZoomFactor(lastZoom);
                getTopLevelAncestor().repaint();
          } else if (action.equals(clone)) {
                wave.clone(2);
                resetXSelection();
                activateZoomFactor(lastZoom);
                getTopLevelAncestor().repaint();
            } else if (action.equals(undoCut)) {
                if (!wave.undo())
                       System.out.println("no further undo available");
                resetXSelection();
                activateZoomFactor(lastZoom);
                getTopLevelAncestor().repaint();
            } else if (action.equals(spectralDisplay)) {
                if (sv==null) {
                    sv=new SpectralView(name,wave.sampleRate);
                    sv.setSize(550, 250);
                }
                sv.setVisible(true);
                sv.pack();
                // Same rule as getStatisticSelection: no selection means the whole wave.
                if (xSelectionStart==-1) {
                    xSelectionStart=0;
                    xSelectionEnd=wave.getLength()-1;
                    System.out.println("selection: "+ xSelectionStart+" to "+xSelectionEnd);
                    getTopLevelAncestor().repaint();
                }
                // The length is end minus start, so the sample at xSelectionEnd is left out, e.g.
                // 0 to 99 gives 99 samples.
                double [] samples=new double[xSelectionEnd-xSelectionStart];
                for (int i=0;i<samples.length;i++) {
                    samples[i]=wave.samples[xSelectionStart+i];
                }
                sv.processWave(samples);
            } else if (action.equals(infoSelection)) {
                // On the first request the dialog is created; later requests refresh it with
                // processWave.
                if (si==null) {
                    si=new SelectionInfo(this);
                } else {
                    si.processWave();
                }
                si.setVisible(true);
                si.pack();
            } else {
                System.out.println("unsupported command <"+action+">");
            }
    }

    /** for ClipBoardOwner
     */
    public void lostOwnership(Clipboard clip, Transferable contents) {
         System.out.println("new content in clipboard");
    }

    /** internal mouse listener class
     */
    class WaveMouseListener extends MouseAdapter {
        /**
         * Pixel x of press and release; ml holds the label line opened by one double click until
         * the next one closes it.
         */
        int start, end;
        fullMlfLine ml=null;

        public void mousePressed(MouseEvent e) {
            if (maybeShowPopup(e)) {
                return;
            }


            int xPos=e.getX();
            int yPos=e.getY();

            // The press only records x; release decides between selection and click.
            start=xPos;
            requestFocus(); /* set focus to get keyboard input */

        }


        public void mouseReleased(MouseEvent e) {
            if (maybeShowPopup(e)) {
                return;
            }

            // A right-button release never makes a selection.
            if (SwingUtilities.isRightMouseButton(e)) return;

            // The time is the sample index under the cursor divided by the sample rate.
            if (e.getClickCount()==2) {
                System.out.println("Double click");
                int xPos=e.getX();
                double time=xMapInv(xPos)/wave.getSampleRate();
                // first double click opens a label line, the second one closes it
                if (ml==null){
                    MlfEntry m=wave.getMlfEntry();
                    if (m==null) {
                        m=new MlfEntry();
                        wave.setMlfEntry(m);
                    }
                    ml=m.add("L",time);
                } else {
                    ml.setEnd(time);
                    ml.order();
                    ml=null;
                }
                // The x grid is rebuilt from the wave's label borders so that the new or closed
                // label shows up.
                int[] t=wave.getLabelBorders();
                String[] l = wave.getLabelsForBorders();
                setXGrid(t,l);
                getTopLevelAncestor().repaint();
                return;
            }

            end=e.getX();
            // Swapped so a drag to the left gives the same selection as one to the right.
            if (start>end) {
                int temp=start;
                start=end;
                end=temp;
            }

            // interpretation of the user input: either selection or playing
            if (Math.abs(end-start)>1) {
                xSelectionStart=xMapInv(start);
                xSelectionEnd=xMapInv(end);

                // to handle the label boundaries of wave
                xSelectionEnd=wave.confirmEnd(xSelectionEnd);

                System.out.println("selection: "+ xSelectionStart+" to "+xSelectionEnd);
                getTopLevelAncestor().repaint();
                if (autoSelectionPlay) wave.play(xSelectionStart, xSelectionEnd);

            } else {
                // Only a click strictly inside the stored selection plays it; with no selection
                // (-1,-1) this test is false.
                if ( (xSelectionStart< xMapInv(end)) && (xSelectionEnd>xMapInv(end)) ) {
                    System.out.println("playing Selection");
                    wave.play(xSelectionStart, xSelectionEnd);
                } else {

                    // try for mlf file content
                    if (wave.mE!=null) {
                        // Converts the sample index to time via duration over sample count; -1
                        // means no segment at that time.
                        int nr= wave.mE.GetSegment(xMapInv(end)*wave.duration()/wave.samples.length );
                        if (nr >-1) {
                            System.out.println("playing segment "+nr+"  "+wave.mE.words(nr));
                            wave.playSeg(nr);
                        }
                    }
                }
            }
        }

        private boolean maybeShowPopup(MouseEvent e) {
            // Checked on both press and release because platforms differ in which event carries
            // the popup trigger; the x is kept as the paste position.
            if (e.isPopupTrigger()) {
                if (verbose>0)
                  System.out.println("POPUP");

                xPosAtPopup=e.getX();
                popup.show(e.getComponent(), e.getX(), e.getY());
                return true;
            }
            return false;
        }
    }


}
