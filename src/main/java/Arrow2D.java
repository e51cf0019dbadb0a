/*
 * Draws a line with a filled triangular arrowhead at its end point onto the given Graphics2D. As a
 * Polygon, it also records a four-point outline around the line for hit-testing the mouse
 * position.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class Arrow2D extends Polygon {
	public Arrow2D(Graphics2D g, Color c, int fromX, int fromY, int toX, int toY) {
		Color      defaultColor=new Color(0,0,0,0);
		double     y=toY-fromY;
		double     x=toX-fromX;
		// The head size is one fifth of the line length, clamped to 8..15 pixels; for example, a
		// length of 100 gives 20, which is cut to 15.
		double     d=Math.sqrt((fromY-toY)*(fromY-toY)+(fromX-toX)*(fromX-toX));
		d=d/5.0;
		if (d<8.0)  d=8.0;
		if (d>15.0) d=15.0;
		// arrow head sides are 15 degrees off the line
		double betha=Math.atan(y/x)+0.2617993877991494; 
		// atan(y/x) loses the quadrant, so the branch below flips the sign of the offsets when the
		// line points left.
		double alpha=Math.atan(y/x)-0.2617993877991494;
		int  x1=(int)(d*Math.cos(betha));
		int  x2=(int)(d*Math.cos(alpha));
		int  y1=(int)(d*Math.sin(betha));
		int  y2=(int)(d*Math.sin(alpha));
		int[] px=new int[3];
		int[] py=new int[3];
		
		if (toX>=fromX) {
			px[0]=toX;
		    px[1]=toX-x1;
		    px[2]=toX-x2;
		    py[0]=toY;
		    py[1]=toY-y1;
		    py[2]=toY-y2;
		} else {
			px[1]=toX;
		    px[0]=toX+x1;
		    px[2]=toX+x2;
		    py[1]=toY;
		    py[0]=toY+y1;
		    py[2]=toY+y2;
		}
		    
		  
        g.setColor(c);
        g.drawLine(fromX, fromY, toX, toY);
        g.fillPolygon(px, py, 3);

		// Leaves the graphics context set to fully transparent black after drawing.
		g.setColor(defaultColor);

        // for mouse position, add polygon points
        if (toY>fromY) {
            addPoint(fromX, fromY-10);
            addPoint(fromX-10, fromY);
            addPoint(toX, toY+10);
            addPoint(toX+10, toY);
        } else {
            addPoint(fromX, fromY+10);
            addPoint(fromX-10, fromY);
            addPoint(toX, toY-10);
            addPoint(toX+10, toY);
        }
    }
}
