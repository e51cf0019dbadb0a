/*
 * Checks each entry of an MLF transcription file against a network graph and sorts entries into
 * covered and not covered. Options are parsed first; the network and MLF paths must be the last
 * two arguments. An optional script list restricts which entries are checked. Hit and fail file
 * names are written as entries are read. Per-transcription counts, taken after surrounding pau
 * labels are stripped, are written at the end.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CheckMlfSeq {
    static int verbose=0;
    
    /**
     * -1 means no -s option was given; main then uses node 1.
     */
    static int curStartNode         = -1;
    static boolean addAutomaticPause = false;
    
    /**
     * When false, a leading "pau " and a trailing " pau" are removed before an entry's text is
     * counted.
     */
    static boolean printPau = false;

    static Graph gr;

    static String labelExtension = "lab";

    static void printHelp() {
	System.out.println("MLF Checker sequential Version 2.0");
	System.out.println("USAGE:  [ arg1 arg2 ... ] network mlf-file");
        System.out.println("  -v        :  verbose mode                       D=no"); 
        System.out.println("  -c        :  ignore case                        D="+Node.ignoreCase); 
        System.out.println("  -a        :  add automatic pau label            D="+addAutomaticPause); 
        System.out.println("  -oh file  :  list of covered files (hits)       D=none"); 
        System.out.println("  -of file  :  list of not covered files (fails)  D=none"); 
        System.out.println("  -oc file  :  list of covered entries            D=none"); 
        System.out.println("  -on file  :  list of not covered entries        D=none"); 
        System.out.println("  -X lab    :  set label extension                D="+labelExtension); 
        System.out.println("  -S name   :  list of files                      D= all files in MLF"); 
    }


    /**
     * Writes each element on its own line; every element must be a String.
     */
    static public void saveResults(String name, Vector cov) throws Exception {
	File ccfFile  = new File(name);
	FileOutputStream ccfStream = new FileOutputStream(ccfFile);
	PrintWriter pw          = new PrintWriter(ccfStream);
	
	for (int i=0; i<cov.size(); i++) {
	    String f=(String)cov.elementAt(i);
	    pw.println(f);
	}
	pw.close();

    }

    public static void main(String argv[]) throws Exception {
	String networkFile      = null;
	String scriptFile       = null;
	String MlfFile         = null;


	int counter             = 0;

	PrintWriter hitFile     = null;
	PrintWriter failFile    = null;
	PrintWriter coveredEntries     = null;
	PrintWriter uncoveredEntries   = null;

	Hashtable coveredPartNumber     = new Hashtable();
	Hashtable uncoveredPartNumber   = new Hashtable();

	boolean saveHits   = false;
	boolean saveFails  = false;

	boolean saveCoveredEntries   = false;
	boolean saveUncoveredEntries = false;

       // At least two arguments are needed for the two positional paths.
       if (argv.length<2) {
           printHelp(); System.exit(0);
       }

	// Options that take a value consume the next argument through ++i.
	for (int i=0; i<argv.length; i++) {
            if (argv[i].equals("-h")) {
                printHelp(); System.exit(0);
            } else 
            if (argv[i].equals("-v"))   { 
                verbose=1; 
                Mlf.verbose=1; 
                Graph.verbose=1;
            }
            else if (argv[i].equals("-s"))   
                { curStartNode = new Integer(argv[++i]).intValue(); 
                System.out.println("Start with node "+curStartNode); }
	    else 
            if (argv[i].equals("-oh"))   { 
		hitFile = new PrintWriter(new FileOutputStream(new File(argv[++i])));
		saveHits=true;
            }
	    else 
            if (argv[i].equals("-of"))   { 
		failFile = new PrintWriter(new FileOutputStream(new File(argv[++i])));
		saveFails=true;
            }
	    else 
            if (argv[i].equals("-oc"))   { 
		coveredEntries = new PrintWriter(new FileOutputStream(new File(argv[++i]))); 
		saveCoveredEntries=true;
            }
	    else 
            if (argv[i].equals("-on"))   { 
		uncoveredEntries = new PrintWriter(new FileOutputStream(new File(argv[++i]))); 
		saveUncoveredEntries=true;
            }
            else if (argv[i].equals("-S"))   
                { scriptFile = argv[++i];
		System.out.println("setting script file "+scriptFile); }
            else if (argv[i].equals("-X"))   { labelExtension = argv[++i]; }   
            else if (argv[i].equals("-c"))   { Node.ignoreCase=true; }   
            else if (argv[i].equals("-a"))   { addAutomaticPause=true; }   
	    else 
            if (i==argv.length-2) { networkFile=argv[i++]; MlfFile=argv[i]; }
            else { System.out.println("unknown option <"+argv[i]+">"); printHelp(); System.exit(0); }
	}

	// Drops a leading dot, so ".lab" becomes "lab", matching how keys are built below.
	if (labelExtension.startsWith(".")) {
	    System.out.println("given labelExtension    = "+labelExtension);
	    labelExtension=labelExtension.substring(1);
	    System.out.println("modified labelExtension = "+labelExtension);
	}

	Hashtable scriptPartNumber=null;
	if (scriptFile!=null) {
	    System.out.println("reading script file");
	    scriptPartNumber = new Hashtable(); 
	    LineNumberReader script = new LineNumberReader(new FileReader(scriptFile));
	    String line;
	    while ((line = script.readLine()) != null) {
		// Replaces the extension with the label extension, so "x/utt1.wav" becomes "x/utt1.lab". A
		// line with no dot reduces to just the extension.
		String in = line.substring(0,line.lastIndexOf('.')+1)+labelExtension;
		if (verbose>0) System.out.println(in);
		scriptPartNumber.put(in, new Integer(1));
	    }
	    script.close();
	}
        System.out.println("reading network "+networkFile); 
	gr  = new Graph(networkFile);

	// Applied after parsing so that an explicit -s value is kept.
	if (curStartNode<0) { curStartNode=1; }	
	if (verbose>0)               gr.nodes[curStartNode].print();
	// Must be set before the reader is constructed so that it takes effect.
	MlfReader.addAutomaticPause=addAutomaticPause;
	MlfReader mlf=new MlfReader(MlfFile,labelExtension);

	MlfEntry me;
	while ((me = mlf.getNextEntry()) != null) {
	    if (verbose>0)   System.out.println(me.name+" : "+me.text());
	    // Entries are skipped unless their name exactly matches a rewritten script line.
	    if (scriptPartNumber!=null && scriptPartNumber.containsKey(me.name)==false)
		continue;

	    // For example, "pau hello world pau" is counted as "hello world".
	    String covered=me.text();
	    if (printPau==false) {
		if (covered.startsWith("pau "))              
		    covered=covered.substring(4);
		if (covered.endsWith(" pau"))              
		    covered=covered.substring(0,covered.length()-4);
	    }
	    if (gr.mlfEntryInNet(me)) {
		if (saveHits) 
		    hitFile.println(me.name);

		if (saveCoveredEntries) {
		    // The first sighting stores 1 and later ones increment, so each distinct text maps to
		    // its count.
		    if (coveredPartNumber.containsKey(covered)==false) {
			if (verbose>0) System.out.println("hit: "+me.name+" : "+me.text());
			coveredPartNumber.put(covered,new Integer(1));
		    } else {
			int k=((Integer)coveredPartNumber.get(covered)).intValue();
			coveredPartNumber.put(covered,new Integer(k+1));
		    }
		}
	    } else {
		if (saveFails) 
		    failFile.println(me.name);
		
		if (saveUncoveredEntries) {
		    if (uncoveredPartNumber.containsKey(covered)==false) {
			if (verbose>0) System.out.println("fail: "+me.name+" : "+me.text());
			uncoveredPartNumber.put(covered,new Integer(1));
		    } else {
			int k=((Integer)uncoveredPartNumber.get(covered)).intValue();
			uncoveredPartNumber.put(covered,new Integer(k+1));
		    }
		}
	    }
	}
	mlf.close();

	if (saveHits)  hitFile.close();
	if (saveFails) failFile.close();

	// Hashtable enumeration order is unspecified, so the lines come out unordered, each as the
	// text, a space, a tab and the count.
	if (saveCoveredEntries) {
	    System.out.println("Saving covered entries to "+coveredEntries);
	    Enumeration en = coveredPartNumber.keys();
	    String key;
	    int value=0;
	    while (en.hasMoreElements()) {
		key=(String)en.nextElement();
		value=((Integer)coveredPartNumber.get(key)).intValue();
		coveredEntries.println(key+" \t"+value);
	    }
	    coveredEntries.close();
	}

	if (saveUncoveredEntries) {
	    System.out.println("Saving not covered entries to "+uncoveredEntries);
	    Enumeration en = uncoveredPartNumber.keys();
	    String key;
	    int value=0;
	    while (en.hasMoreElements()) {
		key=(String)en.nextElement();
		value=((Integer)uncoveredPartNumber.get(key)).intValue();
		uncoveredEntries.println(key+" \t"+value);
	    }
	    uncoveredEntries.close();
	}


    }
}
