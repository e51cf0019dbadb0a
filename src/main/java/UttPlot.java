/*
 * A window that plots a copy of an utterance's waveform as a polygon scaled to the current frame
 * size. A text header above the plot shows the duration in milliseconds and the peak amplitude.
 * Constructors place the frame at a fixed spot, from a WinInfo, or from the GlobalParams entry for
 * "UttPlot"; the GlobalParams constructors also take the sample rate from it. setUtt replaces the
 * displayed wave.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

public class UttPlot extends Frame {
    /**
     * Holds the only wave that paint draws; every constructor given an utterance, and setUtt, copy
     * its wave in with InsertWave.
     */
    Utterance ref = new Utterance("Test");
    int xsize = 350, ysize = 200;
    int verbose = 0;
    /**
     * Used only for the millisecond length; the GlobalParams constructors replace it with
     * SampFreq().
     */
    int sampRate = 8000;
    GlobalParams GloPa;

    public static void main(String args[]) {
        String fname = "samples/in.voc";
        Utterance u = new Utterance("Test");
        try {
            u.ReadWave(fname);
        } catch (IOException e) {
            System.out.println("No such file: " + fname);
        }
        UttPlot p = new UttPlot(u);
        p.setVisible(true);
    }

    public UttPlot() {
        super("Utterance");
        this.addWindowListener(new WindowAdapter() {
            // Closing hides and disposes this frame only; the program keeps running.
            public void windowClosing(WindowEvent e) {
                UttPlot.this.setVisible(false);
                UttPlot.this.dispose();
            }
        });
        this.setBackground(Color.lightGray);
    }

    public UttPlot(Utterance u, WinInfo wi) {

        this();

        this.setLocation(wi.xloc, wi.yloc);
        this.setSize(wi.xsize, wi.ysize);

        ref.InsertWave(u.retrieveWave());
    }

    public UttPlot(Utterance u) {

        this();

        this.setLocation(600, 0);
        this.setSize(xsize, ysize);

        ref.InsertWave(u.retrieveWave());
    }

    public UttPlot(GlobalParams GloPa, Utterance u) {

        this();

        this.addComponentListener(new MyComponentAdapter(GloPa, "UttPlot"));
        this.GloPa = GloPa;
        sampRate = GloPa.SampFreq();

        WinInfo wi = GloPa.getWinInfo("UttPlot");

        this.setLocation(wi.xloc, wi.yloc);
        this.setSize(wi.xsize, wi.ysize);

        ref.InsertWave(u.retrieveWave());
    }

    public UttPlot(GlobalParams GloPa) {

        this();

        this.addComponentListener(new MyComponentAdapter(GloPa, "UttPlot"));
        this.GloPa = GloPa;
        sampRate = GloPa.SampFreq();

        WinInfo wi = GloPa.getWinInfo("UttPlot");

        this.setLocation(wi.xloc, wi.yloc);
        this.setSize(wi.xsize, wi.ysize);

    }

    public void setUtt(Utterance u) {
        ref.InsertWave(u.retrieveWave());
    }

    public void paint(Graphics g) {

        int xs = this.getSize().width;
        int ys = this.getSize().height;

        String str = "";

        Polygon poly = new Polygon();
        g.setColor(Color.blue);

        // Starting and ending at mid-height on both edges makes the polygon's closing segment lie
        // on the zero line.
        poly.addPoint(0, ys/2);
        int nsam = ref.wave.length;
        if (verbose > 0)
            System.out.println("nsam = " + nsam);
        // Peak absolute amplitude: samples 300 and -500 give ymax = 500.
        double ymax = 0;
        for (int i = 0; i < nsam; i++) {
            if (ref.wave[i] > ymax)
                ymax = ref.wave[i];
            if (ref.wave[i] < -ymax)
                ymax = -ref.wave[i];
        }
        // Integer math: 16000 samples at 8000 Hz gives 2000 msec.
        str += "len: " + (nsam*1000/sampRate) + "msec";
        str += "    max: " + (int)ymax;
        g.drawString(str, 15, getInsets().top + 15);
        if (verbose > 0)
            System.out.println(str);
        if (verbose > 0)
            System.out.println("ymax = " + ymax);

        // Maps the peak to 3/8 of the height, so the trace fills 75% of the window; with ys=200
        // and ymax=500, factr=0.15 and 500 plots 75 pixels from center.
        double factr = (ys/ymax)/2.0*0.75; /* scale factor */
        for (int i = 0; i < nsam; i++) {
            poly.addPoint(i*xs/nsam, ys/2 - (int)(ref.wave[i]*factr));

        }
        poly.addPoint(xs, ys/2);
        g.drawPolygon(poly);
    }

}
