/*
 * Holds the program's configuration as a table of named settings with defaults, plus a second
 * table of named window placements, with typed getters, file save and load, and two-way syncing
 * with ConfigItem arrays. The constructor fills in the defaults and picks the sample rate,
 * auto-write flag and window layout from the demo name. reflect copies table values into the
 * ConfigItem display strings. update parses changed entries back into the tables, using each
 * setting's current type, and copy forces every entry through update. save writes both tables to a
 * text file, and load reads such a file back, refilling the window table and returning the other
 * lines as ConfigItem entries.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

class GlobalParams {

    /**
     * Settings keyed by name. The class of each default (String, Integer, Boolean or Color)
     * decides how update parses new text for that setting, so the defaults fix each setting's
     * type.
     */
    Hashtable ht;
    /**
     * Window placements keyed by window name, each held as a WinInfo.
     */
    Hashtable GCoord;
 
    /**
     * Set by update when Path changes; nothing in this class clears it again.
     */
    boolean Cpath = false;
    /**
     * Shared by all instances; when above zero, save, load and update print progress.
     */
    static int verbose = 0;

    /**
     * whichDemo must not be null, since equals is called on it. Any value other than Solaris
     * selects the 16000 Hz settings and the second layout.
     */
    GlobalParams(String whichDemo) {

	ht = new Hashtable();

	/* Config */
	ht.put("Path", "userdata" );
	ht.put("savePath", "autosave" );	
	ht.put("vocListPath", "voclists" );
	ht.put("TraceFrame", new Integer( 50 ) );  
	ht.put("NRef", new Integer( 3 ) );  
	ht.put("DeltaOrd", new Integer( 2 ) );  
	ht.put("ShowWave", new Boolean( true ) );
	ht.put("ShowResult", new Boolean( true ) );
	ht.put("UseFilter", new Boolean( true ) );
	ht.put("Feat", new Boolean( true ) );
	ht.put("DFeat", new Boolean( false ) );
	ht.put("SubMean", new Boolean( false ) );
	ht.put("CityBlock", new Boolean( false ) );
	ht.put("WBDlogFile", new Boolean( false ) );
	ht.put("AutoSave", new Boolean( true ) );

	/* Demo specific */
	ht.put("RecogColor", Color.green );
	ht.put("WaitColor", Color.red );
	ht.put("TrainColor", Color.magenta );
		    	
	GCoord = new Hashtable();
	if (whichDemo.equals("Solaris")) {
	    ht.put("SampFreq", new Integer( 8000 ) ); 
	    ht.put("AutoWrite", new Boolean( true ) ); // save all recorded wafes 
	    
	    GCoord.put("WDemo", new WinInfo( 0, 0, 500, 260 ) );
	    GCoord.put("Meter", new WinInfo( 500, 0, 100, 280 ) );
	    GCoord.put("UttPlot", new WinInfo( 625, 0, 650, 260 ) );
	    GCoord.put("Result", new WinInfo( 625, 265, 500, 300 ) );  
	}
	else {
	    ht.put("SampFreq", new Integer( 16000 ) ); 
	    ht.put("AutoWrite", new Boolean( false ) ); // save all recorded wafes 

	    GCoord.put("WDemo", new WinInfo( 0, 0, 500, 250 ) );
	    GCoord.put("Meter", new WinInfo( 500, 0, 100, 250 ) );
	    GCoord.put("UttPlot", new WinInfo( 210, 270, 390, 200 ) ); 
	    GCoord.put("Result", new WinInfo( 0, 270, 200, 200 ) );  
	}
    }


    WinInfo getWinInfo( String key ) 
	{ return (WinInfo) GCoord.get( key ); 	}

    void setWinInfo( String key, WinInfo wi ) 
	{ GCoord.put( key, wi ); }

    String path() { return (String) ht.get( "Path" );  }
    String savePath() { return (String) ht.get( "savePath" );  }
    String vocListPath() { return (String) ht.get( "vocListPath" );  }
    /**
     * Each typed getter casts the stored value to its default's class and unboxes it. update keeps
     * that class by converting new text to the existing value's type.
     */
    int TraceFrame() { return ((Integer) ht.get( "TraceFrame" )).intValue();   }
    int SampFreq() { return ((Integer) ht.get( "SampFreq" )).intValue();   }
    int NRef() { return ((Integer) ht.get( "NRef" )).intValue();   }
    int DeltaOrd() { return ((Integer) ht.get( "DeltaOrd" )).intValue();   }
    boolean ShowWave() { return ((Boolean) ht.get( "ShowWave" )).booleanValue();   }
    boolean ShowResult() { return ((Boolean) ht.get( "ShowResult" )).booleanValue();   }
    boolean UseFilter() { return ((Boolean) ht.get( "UseFilter" )).booleanValue();   }
    boolean CityBlock() { return ((Boolean) ht.get( "CityBlock" )).booleanValue();   }
    boolean Feat() { return ((Boolean) ht.get( "Feat" )).booleanValue();   }
    boolean DFeat() { return ((Boolean) ht.get( "DFeat" )).booleanValue();   }
    boolean SubMean() { return ((Boolean) ht.get( "SubMean" )).booleanValue();   }
    boolean WBDlogFile() { return ((Boolean) ht.get( "WBDlogFile" )).booleanValue();   }
    boolean AutoSave() { return ((Boolean) ht.get( "AutoSave" )).booleanValue();   }
    boolean AutoWrite() { return ((Boolean) ht.get( "AutoWrite" )).booleanValue();   }
    Color RecogColor() { return (Color) ht.get( "RecogColor" );   }
    Color WaitColor() { return (Color) ht.get( "WaitColor" );   }
    Color TrainColor() { return (Color) ht.get( "TrainColor" );   }

    public void print() {
    
	System.out.println( "test" );
    }  


    public void save( String ext, ConfigItem[] citem )  throws Exception {

	if (verbose > 0) System.out.println( ext );
    
	PrintWriter pw = new PrintWriter (new FileOutputStream( new File( ext )) ); 
	for (int i=0; i<citem.length; i++) {
	    if (verbose > 0) System.out.println( citem[i].name );
	    // Each item becomes one line holding the name, a colon, two spaces and the value, e.g.
	    // NRef:  3. load later splits this line at its first colon.
	    pw.println( citem[i].name + ":  " + citem[i].value );
	}
   
	Enumeration enum1 = GCoord.keys();
	while (enum1.hasMoreElements()) {
	    String akey = (String) enum1.nextElement();
	    // Window lines start with an asterisk so load can tell them apart, and they hold the
	    // WinInfo's string form. They come out in the Hashtable's iteration order, which is not
	    // fixed.
	    pw.println( "*" + akey + ": " + GCoord.get( akey ) );
	}
	pw.close();
    }


    public ConfigItem[] load( String ext )  throws Exception {

	if (verbose > 0) System.out.println( ext );
    
	// determine length

	int nWinItems = 0;
	LineNumberReader lnr = new LineNumberReader(new FileReader( ext ) );
	String line;

	// The first pass only counts all lines and the asterisk lines, so the result array can be
	// sized exactly.
	while ((line = lnr.readLine()) != null) {
	    if (line.startsWith( "*" )) 
		nWinItems ++;
	}
	int nLines = lnr.getLineNumber();
	System.out.println( "#lines: " + nLines + "  #winItem: " + nWinItems );
	
	// One entry per non-window line, e.g. 20 lines with 4 window lines give 16 items.
	ConfigItem[] citem = new ConfigItem[nLines-nWinItems];
	lnr.close();

	lnr = new LineNumberReader(new FileReader( ext ) );
	int ii = 0;
	for (int i=0; i<nLines; i++) {

	    line = lnr.readLine();	    
	    System.out.println( line );
	    // Splits at the first colon, so a value may itself contain colons.
	    int idx = line.indexOf( ':' );

	    // A line such as *WDemo: value is stored under WDemo, the text between the asterisk and
	    // the colon. Every other line becomes a ConfigItem whose value is the trimmed text after
	    // the colon.
	    if (line.startsWith( "*" )) {
		// put to Hashtable
		GCoord.put( line.substring(1,idx), new WinInfo(line.substring(idx+1).trim()) );
	    }
	    else 
		citem[ii++] = new ConfigItem( line.substring(0,idx), line.substring(idx+1).trim() );
	}
	lnr.close();
	return citem;
    }


    /**
     * update values of given ConfigItem array from Hashtable
     *
     */

    public void reflect( ConfigItem[] citem ) {

	for (int i=0; i<citem.length; i++) {
	    if (ht.containsKey( citem[i].name)) {
		Object o = ht.get( citem[i].name );
		// Colors are shown through MyColor.toString. Other values use their own string form, so
		// Integer 3 becomes 3 and Boolean true becomes true.
		if (o.getClass().getName().equals( "java.awt.Color" )) 
		    citem[i].value = MyColor.toString( (Color) o );
		else
		    citem[i].value = "" + ht.get( citem[i].name );
	    }
	    else 
		System.out.println( "Unknown config item " + citem[i].name );
	}
    }


     
    /**
     * update Hashtable from given ConfigItem array
     *
     */
    public void update( ConfigItem[] citem ) {

	for (int i=0; i<citem.length; i++) {
	    if (citem[i].changed) {

		// normal config item 
		if( ht.containsKey( citem[i].name)) {

		    Object o = ht.get( citem[i].name );
		    Class c = o.getClass();
		    if (verbose > 0) System.out.println( "c:  " + c.getName() + "  " + o );

		    // convert to appropriate class            
		    Object nv; 
		    // Parses the new text into the class of the current value. Boolean.valueOf gives true
		    // only for true in any letter case and false for anything else. Integer.valueOf throws
		    // NumberFormatException on non-numeric text; that exception leaves update, and the
		    // remaining items are not applied.
		    if (c.getName().equals("java.lang.Boolean")) 
			nv = Boolean.valueOf( citem[i].newValue );
		    else if (c.getName().equals("java.lang.Integer")) 
			nv = Integer.valueOf( citem[i].newValue );
		    else if (c.getName().equals("java.awt.Color")) 
			nv = MyColor.fromName( citem[i].newValue );        
		    else 
			nv = citem[i].newValue; 

		    ht.put( citem[i].name, nv );
		    // Clearing changed and refreshing value keeps the item in step with the table, e.g. a
		    // newValue of TRUE is stored as Boolean true and shown as true.
		    citem[i].changed = false;

		    if (c.getName().equals("java.awt.Color")) 
			citem[i].value = MyColor.toString( (Color) nv );        
		    else
			citem[i].value = "" + nv;

		    // Records that the data path changed, so code reading Cpath can react to it.
		    if (citem[i].name.equals("Path"))
			Cpath = true;
		}
		
		// here the special WinInfo update
		else if( GCoord.containsKey( citem[i].name)) {
		    // A name found only in the window table replaces that placement; unlike the branch
		    // above, changed is left set here.
		    GCoord.put( citem[i].name, 
				new WinInfo( citem[i].newValue ) );
		}
		else {
		    System.out.print( "can not use  <" );
		    System.out.println( citem[i].name + ">: " + citem[i].newValue );
		}
	    }
	}
    }


    /**
     * write current values of given ConfigItem array into Hashtable
     *
     */
    public void copy( ConfigItem[] citem ) {

	for (int i=0; i<citem.length; i++) {
	    // Marking every item changed with its current value makes update push all displayed values
	    // into the tables.
	    citem[i].newValue = citem[i].value;
	    citem[i].changed = true;
	}
	update( citem );
    }
}
