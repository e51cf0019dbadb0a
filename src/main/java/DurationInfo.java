/*
 * Window that summarizes a set of short durations: the constructor computes their statistics, and
 * svCreateComponents turns them into a row of min, max, mean and standard-deviation labels under a
 * histogram plot.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DurationInfo extends JFrame
{
    private static String minString  = "  min  : ";
    private static String maxString  = "  max  : ";
    private static String avString   = "  av   : ";
    private static String varString  = "  stdv : ";

    static int verbose = 0;
    static int xsize = 800;
    static int ysize = 550;

	JLabel minLabel;
	JLabel maxLabel;
	JLabel avLabel;
	JLabel varLabel;

	short dur[];
	Statistic s;

	SigPlot histoPlot =null;


    // Konstruktor for Applications
    //------------------------------------------------------

	public DurationInfo(short[] dur)
	{
		// get Statistic information

		this.dur=dur;
	   s = new Statistic();
		s.calc(dur);

		System.out.println("creating  DurationInfo ");

		setName("DurationInfo");
		setTitle("DurationInfo ");

		Component disp = svCreateComponents();

		getContentPane().add(disp, BorderLayout.CENTER);
		System.out.println("DurationInfo completed ");
	}

    /**
     * Leaves dur and s unset, while svCreateComponents reads both, so a frame built this way must
     * not call it.
     */
    public DurationInfo()
    {
    }

    public Component svCreateComponents()
    {
    	int l = 6;

	minLabel = new JLabel(minString+s.getMin());
	maxLabel = new JLabel(maxString+s.getMax());
	avLabel  = new JLabel(avString+Pretty.pretty(s.getAv()));
	double stdv=Math.sqrt(s.getVar());
	varLabel = new JLabel(varString+Pretty.pretty(stdv));


	JPanel pi = new JPanel();
	pi.setLayout(new GridLayout(1,0));
	pi.add(minLabel);
	pi.add(maxLabel);
	pi.add(avLabel);
	pi.add(varLabel);

	System.out.println("Get histogram");

    histoPlot = new SigPlot("Histogram");
    histoPlot.setPreferredSize (new Dimension (200, 100));

	// One bin per integer value from 0 to the rounded maximum, and each duration is used directly
	// as an index, so every value must lie between 0 and that maximum. For durations 2, 3, 3 the
	// array has 4 bins and ends as 0, 0, 1, 2.
	int hist[] = new int[(int) Math.round(s.getMax())+1];
	for (int i=0; i < dur.length;i++)
			hist[dur[i]]++;
	histoPlot.setPlotVector(hist);


		// put everything togehter

	JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		panel.setLayout(new BorderLayout());
		panel.add("South",pi);
		panel.add("Center",histoPlot);

		return panel;
	}


	// clean up windows and exit()

	void cleanup()

	{
	    // Ends the whole JVM, not just this window.
	    System.exit(0);


	}
    }
