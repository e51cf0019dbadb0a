import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Swing panel form of the level meter: nSeg stacked segments cover minLevel to maxLevel, green at
 * the bottom and red at the top.
 */
public class JMeter extends JPanel implements WGDListener {
    int verbose = 0;
    int nSeg  = 16;
    int statusTextHeight = 0;

    double level = 0.0;
    double minLevel = 30.; // level at the bottom of the meter
    double maxLevel = 80.; // level at the top of the meter

    boolean [] on;

    boolean allnew = false;
    boolean recording = false;

    public JMeter () {
        this.on = new boolean[nSeg];

        setOpaque(true);
        setBackground(Color.lightGray);
        setSize(100,280);
        setLocation(500,0);
        allnew = true;

        setVisible(true);

        // OFF segments
        on[0] = true; // just to indicate painting
        for ( int i = 1; i < nSeg; i++ ) {
            on[i] = false;
        }

    }

    // method that is called 'externally' to update the level
    public void setLevel(double level) {
        this.level = level;
        repaint();
    }

    // method that is called 'externally' to reset the segment states
   public void resetDisplay() {
       // Only sets the flag; the reset shows on the next paint.
       allnew = true;
   }

    // method that is called 'externally' to indicate Recording state
    public void setRecordingOn() {
        recording = true;
        repaint();
    }
    public void setRecordingOff() {
        recording = false;
        repaint();
    }

    public void paintComponent(Graphics g) {
        int  x = getInsets().left; // location of interior of display
        int  y = getInsets().top; // top of interior of display
        int  w = getSize().width - getInsets().left - getInsets().right;
        int  h, xl, dx, yl;
        double dxFrac = 0.125;
        int  topMargin = 5;
        // With the defaults each segment covers (80-30)/16 = 3.125 level units.
        double dLevel = (maxLevel-minLevel)/nSeg; // level range of each segment
        int segGap; // vertical distance in pixels from one segment to the next
        int segHigh; // high in pixels of a segment

        // Clear Bar (Whole Area) 
        g.clearRect(0,0,getSize().width, getSize().height);
        
        //...draw the fixed status
        statusTextHeight = g.getFontMetrics().getHeight();
        g.clearRect(getInsets().left, 
                    getSize().height-getInsets().bottom-statusTextHeight, 
                    w, statusTextHeight); 
        if (recording )
            g.drawString("Recording", getInsets().left, getSize().height - getInsets().bottom);
        else 
            g.drawString("Paused", getInsets().left, getSize().height - getInsets().bottom);
        // Calculate LEFT-X and width of the meter  
        dx = (int)(dxFrac*w);  // horizontal space of free lines in pixel
        xl = x + dx;          // X-Value of line  
        // dx is reused: it held the 12.5% left margin and now becomes the meter width, 75% of w.
        // With w = 100 the meter starts at x+12 and is 75 px wide.
        dx = (int)((1.0 - 2.*dxFrac)*w);  // width of the meter in pixel

        // calculate minimal gap and incremental drawing 
        h = getSize().height-getInsets().top-getInsets().bottom-
            statusTextHeight-topMargin; 
        segGap = h / nSeg;
        // Segments fill 70% of their pitch, so with segGap 15 a segment is 10 px high.
        segHigh = (int)((1.-0.3)*segGap); 
 
        //...reset
        if (allnew) {           
            // allnew is never cleared in this class, so every paint resets all flags and redraws
            // each lit segment on the freshly cleared area.
            for ( int i = 0; i < nSeg; i++ ) {
                on[i] = false;
            }
        }
    
        // draw Border of Meter Area  
        g.drawRect(xl-1, y+topMargin-1, dx+2, h+2);

        // draw level bars  
        yl = (int)(h - 0.3*segGap) + y + topMargin; // Y-Value of line 1 
        g.setColor(Color.green); // green for lower part of display
        for ( int i = 0; i < nSeg; i++ ) {
            // nSeg*2/3 is 10 in integer arithmetic, so segments 11 to 15 are red. The colour stays
            // red for the rest of the loop.
            if ( i > nSeg*2/3 )
                g.setColor(Color.red); // bright red for upper part of display
      
            // Segment i lights when level exceeds minLevel + i*dLevel; with the defaults segment
            // 15 needs more than 76.875.
            if ( level > (minLevel + i * dLevel) ) {
                if ( !on[i] ) {
                    on[i] = true;     
                    g.fillRect(xl, yl, dx, segHigh);
                }
            } else {
                if ( on[i] ) {
                    g.clearRect(xl, yl, dx, segHigh);
                    on[i] = false;
                }
            }
            // Segment 0 is at the bottom, and each next one sits segGap pixels higher.
            yl -= segGap; 
        }
    }
}
