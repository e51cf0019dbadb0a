/*
 * Runs a Swing front end for dynamic-time-warping word recognition and for recording reference
 * words per speaker. Buttons and menu commands arrive in actionPerformed, which changes the shared
 * FSMState and notifies it; a separate FSM thread waits on that object and acts on each state. In
 * a recording state it starts a WGDTask thread that detects an utterance through wgd and moves the
 * state on. The FSM then either recognizes the utterance against every active user's references
 * (recogWord, recogUtterance, getResult) or runs the training prompt, confirm and store cycle.
 * Settings live in the static gloPa, loaded from the ini file in main before the frame is built.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * <p>Titel: <i>DTW Recognizer</i> </p>
 * <p>Langbeschreibung: DTW Recognition demo program</p>
 */

public class JWDemo extends JFrame implements ActionListener,ItemListener {
	
	/**
	 * Marker for "no value yet", used as the start value of user_name, result and the best name in
	 * getResult.
	 */
	static final String UNDEFINED="-------";
	static final String VERSION="2.91";
	    
	static final String audioFileExtension=".wav";
	static final String mlfFileExtension=".mlf";	
	/**
	 * Relative file name, so the AutoWrite copy of each recognized utterance lands in the working
	 * directory and is overwritten each time.
	 */
	static final String autoWriteFile="in.wav";
	
	//Uebergangszustand
	static final int WAITING=0;
	/**
	 * States of the FSM thread: RECORDING and TRAIN_NEXT have a WGDTask listening, RECOGNIZE and
	 * TRAIN_CONFIRM follow a detection, TRAIN_AGAIN re-prompts the same word, and TRAIN_COMPLETE
	 * reloads the trained user.
	 */
	static final int RECORDING=1;
	static final int RECOGNIZE=2;
	static final int TRAIN_NEXT=3;
	static final int TRAIN_CONFIRM=4;
	static final int TRAIN_AGAIN=5;
	static final int TRAIN_COMPLETE=6;
		
	static int fontSize=20;
	static int vocScrollPaneWidth=120;
	
	static String iniFile="fbdtw.ini";

	/**
	 * Set only by the -u argument; main loads this speaker at start-up when it was given.
	 */
	static String user_name=UNDEFINED;
	/**
	 * enthaelt nach jeder Spracherkennung das (letzte) Erteannungsergebniss
	 * */
	static String result=UNDEFINED;
	

	//neue Vokabularliste
	static String newListWordFile=null;
	
	/**
	 * Users whose checkboxes are ticked, in load order; recognition compares against all of them,
	 * while the word commands and training require exactly one.
	 */
	static Vector active_user=new Vector();
	static boolean newWordRequest=false;
      
        static Panel olduserpanel=null;

	boolean singleWord = true; //true, wenn nach dem ersten Wort die Aufnahme stoppt
        static boolean recogAgain=false;
	static boolean recogFiles=false;
	static int verbose=0;
        static boolean showWave=true;
	static boolean showResult=true;
        
	static String FS = System.getProperty("file.separator");
        /**
         * Holds the last recognized utterance for the StoreLastWord and PlayLastWord commands, and
         * is replaced on every recognition.
         */
        static Utterance backupUtt;
 
        /**
         * Items shown and edited by the Settings dialog; gloPa is refreshed from this array by
         * copy or update, and it is what Save writes back.
         */
        static ConfigItem[] configuration;

     	/**
     	 * Shared settings read by every step; ResetSettings replaces this object with one holding
     	 * the platform defaults.
     	 */
     	static GlobalParams gloPa=new GlobalParams(System.getProperty("os.name"));
	static FilenameFilter fifi=new ListFileFilter();
		
	static WGD wgd;
	static ResDisplay resdisplay;
	static WaveView wV=new WaveView();
	static WaveViewFrame wvf=new WaveViewFrame(wV);
	
	String startButtonText="Recognize";
	String redoButtonText="ReDo";
	String okayButtonText="Okay";	
	String stopButtonText="Stop";
	MainMenu mainMenu;
    DefaultListModel vocListModel;
	JMeter meter=new JMeter();
	JButton startButton=new JButton(startButtonText);
	JButton redoButton=new JButton(redoButtonText);
	JButton okayButton=new JButton(okayButtonText);
	JButton stopButton=new JButton(stopButtonText);
	JLabel  label=new JLabel("--------");
	JTextArea fehlerMeldungen=new JTextArea();
	JList vocList;

	/**
	 * Per-word scores of the last recognition, filled by getResult and passed to the result
	 * display.
	 */
	RecResult[] rrs;
	Trainer trainer=new Trainer();
	FSM fsm=new FSM();
	Thread fsmThread=null;
	
	/**
	 * Acts both as the FSM's current state and as the monitor the FSM thread waits on; writers set
	 * the value and call notify inside one synchronized block.
	 */
	FSMState state=new FSMState(WAITING);
	int OnOffButtonXC, OnOffButtonYC;
	boolean busy=false;
	/**
	 * Training prompts still to be spoken, from Trainer.getTrainUtt; each TRAIN_NEXT pops one file
	 * name into uttName.
	 */
	Stack uttStack;
	User trainUser;
	/**
	 * Target wave file of the current training prompt; Okay writes the recording there and ReDo
	 * keeps it for another try.
	 */
	String uttName="";
	Panel userpanel;

    public JMeter getJMeter(){
      return meter;
    }
	
	/**
	 * True while a WGDTask may be capturing, i.e. in recognition recording or while waiting for a
	 * training utterance.
	 */
	public boolean getRecorderStatus(){
	  int state =this.state.get();
	  return (state==RECORDING)|(state==TRAIN_NEXT);
     }
	
	/**
	 * Copies the distance metric, delta order and feature selection from gloPa into the static Dtw
	 * settings, so a Settings change takes effect at the next comparison.
	 */
	static void setDTWParameter(){
		if(gloPa.CityBlock())
		  Dtw.SetCityBlock();
		else
		  Dtw.SetEuklid();

		Dtw.SetDeltaOrd(gloPa.DeltaOrd());

                // The flags are cleared first so that switching a feature type off really removes
                // it; with both options on, both flag kinds end up set.
                Dtw.clearFeatFlag();
		if(gloPa.Feat())
		  Dtw.setFeatFlagFeatures();		
		if(gloPa.DFeat())		
		  Dtw.setFeatFlagDfeatures();
	}
	
	/**
	 * Rebuilds the speaker checkboxes and re-lays out the frame after users or the data path
	 * change.
	 */
	void newUserRequest(){
                AllUserButton();
                pack();
                repaint();
	}
	
	/**
	 * Stores the just-detected utterance as a training reference: wave file, log entry in the user
	 * database, then optional high-pass filter, features, and an HTK feature file beside the wave.
	 * Errors only reach the error area, and the Okay handler moves to the next prompt regardless.
	 */
	void saveTrainUtterance(){
		short[] utt = wgd.getUtt();		
		Utterance refUtt=new Utterance();
		System.out.println("saveTrainUtterance:Saving "+uttName);
		try{						
			refUtt.InsertWave(utt);			
			refUtt.WriteWave(uttName);			
			UserDB.appendLog(gloPa.path(),trainUser.name,uttName);
			System.out.println(uttName);
			
			if(gloPa.UseFilter())
			   refUtt.hp_filter();

			refUtt.GetFeat();
			refUtt.Print();
			
			// Swaps the extension after the last ".wav", e.g. "yes#2.wav" becomes "yes#2.cep"; a
			// name without ".wav" makes substring throw, which the catch reports.
			String cepFile=uttName.substring(0,uttName.lastIndexOf(audioFileExtension))+".cep";
			System.out.println(cepFile);
			refUtt.WriteFeatHtk(cepFile);		
		}
		catch(Exception e){
			setError(e.getMessage());		  
		 	e.printStackTrace();
		}
	}

	/**
	 * Starts a training run for the single active user and wakes the FSM in TRAIN_NEXT, which pops
	 * and prompts the first word; Stop stays enabled so the run can be cut short.
	 */
	void trainNewWords(){
		trainUser = (User) active_user.elementAt(0);
		uttStack=trainer.getTrainUtt(gloPa,trainUser.name);
		stopButton.setEnabled(true);
		synchronized(state){
			state.set(TRAIN_NEXT);
			state.notify();			
		}
	}


	/**
	 * Builds the frame first, then the wave window, the result display and the word detector; wgd
	 * gets a back link to this frame and feeds the level meter.
	 */
	public JWDemo() throws Exception {
                super("FH Friedberg DTW RECOGNIZER");
		setDefaultCloseOperation(JFrame. EXIT_ON_CLOSE);
		addWindowListener(new JWDemoClosure(this));
		initComponents();

		WinInfo winInfo=gloPa.getWinInfo("UttPlot");
		wV.setPreferredSize(new Dimension(winInfo.xsize,winInfo.ysize));
		wvf.setSize(winInfo.xsize,winInfo.ysize);
		wvf.setLocation(winInfo.xloc,winInfo.yloc);
		resdisplay=new ResDisplay(gloPa);
		wgd=new WGD(gloPa);
		wgd.setJWDemo(this);	
		wgd.addListener(getJMeter());  
		// Started last because the WGDTask threads it spawns use wgd, which exists only from here
		// on.
		fsmThread=new Thread(fsm);
		fsmThread.start();
	}
	
	/**
	 * Sets up the word list, result label, the four buttons with only Recognize enabled, the error
	 * area, the level meter and the speaker checkbox row, then shows the frame.
	 */
	void initComponents(){
		vocListModel=new DefaultListModel();
		vocList=new JList(vocListModel);
		WinInfo winInfo=gloPa.getWinInfo("WDemo");
		setLocation(winInfo.xloc, winInfo.yloc);
		setSize(winInfo.xsize, winInfo.ysize);
		setBackground(Color.lightGray);
		
		mainMenu=new MainMenu(this);
		mainMenu.setEnableRecogAgain(gloPa.AutoWrite());
		setJMenuBar(mainMenu.getMenuBar());
		
		
		//Ergebnisanzeige, Knoepfe und Fehlermeldungen
		Font font=new Font("SansSerif",Font.PLAIN,fontSize);
		label.setFont(font);
		label.setPreferredSize(new Dimension(400,70)); 
		label.setHorizontalAlignment(SwingConstants.CENTER);
		fehlerMeldungen.setLineWrap(true);
		fehlerMeldungen.setEditable(false);																		
		JPanel panel=new JPanel();
		panel.setLayout(new GridLayout(0,1));
		JPanel panel1=new JPanel();


		startButton.setToolTipText("Start or stop recognition");
		redoButton.setToolTipText("trainings mode: reject this utterance, prompt again");
		okayButton.setToolTipText("trainings mode: accept this utterance as new reference");
		stopButton.setToolTipText("trainings mode: stop training");
		startButton.addActionListener(this);
		redoButton.addActionListener(this);
		redoButton.setEnabled(false);
		okayButton.addActionListener(this);
		okayButton.setEnabled(false);
		stopButton.addActionListener(this);
		stopButton.setEnabled(false);
		panel1.add(startButton);
		panel1.add(redoButton);
		panel1.add(okayButton);    
		panel1.add(stopButton);
		panel.add(label);
		panel.add(panel1);
		panel.add(fehlerMeldungen);
		
		JPanel panel2=new JPanel();
		panel2.setLayout(new BorderLayout());
		panel2.add(panel,BorderLayout.CENTER);
		JScrollPane vocScrollPane = new JScrollPane(vocList);
		vocScrollPane.setPreferredSize(new Dimension(90,70));
		panel2.add(vocScrollPane,BorderLayout.WEST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel2,BorderLayout.CENTER);

		//Der Pegel
		meter.setPreferredSize(new Dimension(60,70));
		getContentPane().add(meter,BorderLayout.EAST);

		//User-Checkboxen ganz unten
	  userpanel=new Panel();
	  // Zero rows with six columns, so speaker checkboxes wrap into as many rows of six as needed.
	  userpanel.setLayout(new GridLayout(0,6));
	  getContentPane().add(userpanel,BorderLayout.SOUTH);
	  AllUserButton();

	  pack();
	  setVisible(true);
	}
	
	void setResult(String R){
	  label.setText(R);	
	}

	void setError(String R){
	  fehlerMeldungen.setText(R);
	}

	/**
	* Das Anfahren des Programmes,
	*  die Labels mit den Namen
	*  die Kontrollleiste und der Pegel ganz unten
	*
	*/

	public static void main(String args[]) throws Exception {

		System.out.println("DTW Recognizer "+VERSION);
		// Argumente verarbeiten
		for(int i=0; i<args.length; i++){  
			// Options: -u takes a user name, -p is ignored without consuming a value, and -d takes
			// a base directory; any other token exits with status 1, and -u or -d as the last
			// token leaves args[++i] out of range and throws.
			if(args[i].equals("-u"))
				user_name=args[++i];					
			else
			if(args[i].equals("-p")){
				// -p wird ignoriert
			}
			else
			if(args[i].equals("-d")){  //absoluter Pfad (Drive)
				// A separator is appended when missing so that the ini name and later user paths
				// can be concatenated directly, e.g. "/data" becomes "/data/" and the ini file
				// "/data/fbdtw.ini".
				String absolutePath=args[++i];
				if(!absolutePath.endsWith(FS))
					absolutePath=absolutePath+FS;
				UserDB.setAbsolutePath(absolutePath);
				iniFile=UserDB.getAbsolutePath()+iniFile;
			}
			else{
				System.out.println("unknown Argument: "+args[i]);
				System.exit(1);
			}
		}
		
		try{
			configuration=gloPa.load(iniFile);
		}
		catch(Exception e){
			System.out.println("Could not load ini file "+iniFile);
			// Fallback when the ini file cannot be read: three items built from gloPa's current
			// values, so the Settings dialog still has something to edit.
			ConfigItem[] aktiv={new ConfigItem("TraceFrame",""+gloPa.TraceFrame()),new ConfigItem("Path",gloPa.path()),new ConfigItem("ShowWave",""+showWave)};
			configuration=aktiv;
		}
		gloPa.copy(configuration);
		showWave=gloPa.ShowWave();
		showResult=gloPa.ShowResult();
		// The frame is built only after gloPa holds the loaded settings, since its window
		// positions come from them.
		JWDemo Jass=new JWDemo();		
  	Utterance.setDefaultSampleRate(gloPa.SampFreq());

  	// Compares references, so any value given with -u counts, whatever its text.
  	if(user_name!=UNDEFINED){
  		User tmp=Jass.load_user(user_name);
		tmp.print(); 
		Jass.newUserRequest();
  	}
	}// end Main

	/**
	 * Handles one detected utterance: takes the samples from wgd, optionally writes them to
	 * autoWriteFile, recognizes, shows and optionally stores the result, then shows or hides the
	 * per-word score display.
	 */
	void recogWord(){
	    short[] utt = wgd.getUtt();		
		Utterance eineUtt=new Utterance();	

		eineUtt.InsertWave(utt);
		//Kopie fuer spaeteres Speichern/Abspielen
		backupUtt=new Utterance();
		backupUtt.InsertWave(utt);
                
		// A failed AutoWrite is only printed, and recognition still goes ahead.
		if(gloPa.AutoWrite()){
			try{			
				eineUtt.WriteWave(autoWriteFile);
			}
			catch(Exception e){
				System.out.println("Can not write wave form into file <"+autoWriteFile+">");
			}
		}

		/**
		* sets the global classvariable result
		*/
		result=recogUtterance(eineUtt);
		setResult(result);
        
	    // Stores the utterance only when AutoSave is on; the check sits inside saveUtterance.
	    saveUtterance(eineUtt,result);
	    
	    // The second argument tells the display whether scores come from more than one user.
	    if(showResult){
	    	resdisplay.update(rrs,active_user.size()>1);            
	    	resdisplay.repaint();
	    	resdisplay.setVisible(true);
	    }
	    else	
	      resdisplay.setVisible(false);	      

  }

  /**
   * Prepares the test utterance the same way load_user prepares references: optional high-pass
   * filter, features, interpolation to TraceFrame frames when that is positive, and optional mean
   * subtraction. It then sets the DTW options and compares; the static result is assigned as well
   * as returned.
   */
  String recogUtterance(Utterance insertUtt){
 			
 	if(gloPa.UseFilter())   	
		insertUtt.hp_filter();
                             
	insertUtt.GetFeat();
	insertUtt.Print();
	if(gloPa.TraceFrame()>0)
		insertUtt.Interpol(gloPa.TraceFrame());
        if(gloPa.SubMean())
          insertUtt.SubtractFeatMean();
        
        setDTWParameter();
	result = getResult(insertUtt);
	return result;

  }

  /**
  Speichert die Aeusserung als in#<index>.wav samt MLF-Datei
  im Ordner des Sprechers unter dem Speicherpfad

  @param insertUtt the word to recognize
  @param recognizedUtt the resulting word name
  */
  void saveUtterance(Utterance insertUtt,String recognizedUtt){
	//test, ob denn automatisch abgelegt werden soll;
    if(!gloPa.AutoSave())
		return;    	

	  // Files go to the speaker directory only when exactly one user is active; with none or
	  // several the directory "unknown" is used.
	  String spk="unknown";
	  if(active_user.size() == 1)
		  spk = ((User)active_user.elementAt(0)).name;
	  int newindex=UserDB.freeIndexUserWord("in", gloPa.savePath(), spk);
	  
	  // A return of -1 is treated as a missing save directory or speaker folder: both are created
	  // and the free index is fetched again.
	  if(newindex==-1){
		  UserDB.makeDir(gloPa.savePath());
		  UserDB.makeUser(gloPa.savePath(),spk);
		  newindex=UserDB.freeIndexUserWord("in", gloPa.savePath(), spk);
	  }
	  // Example: savePath "save", speaker "unknown" and free index 3 give
	  // "<absolute>save/unknown/in#3.wav" and "in#3.mlf".
	  String base=UserDB.getAbsolutePath()+gloPa.savePath()+FS+spk+FS+"in#";
	  String newfilename=base+newindex+".wav";

	  System.out.println("Save wave form into file "+newfilename);
	  try{			
		     insertUtt.WriteWave(newfilename);			
		 }
	  catch(Exception e){
	      setError(e.getMessage());
	  }	          
    	     
	  String newmlffilename=base+newindex+".mlf";          
	  System.out.println("Save MLF into file "+newmlffilename);
	  // The MLF file is written even if writing the wave file failed above, since that catch only
	  // reports the error.
	  Mlf mf=new Mlf();
	  mf.updateEntry(newfilename,recognizedUtt);
	  mf.save(newmlffilename);

  }

	/**
	* Methode, in der der Utt mit allen bekannten Uttereances verglichen wird
	*/

	String getResult(Utterance pruefUtt){
		double bestScore=Double.MAX_VALUE;
		String bestName=UNDEFINED; 
		String aktName=null;
		int arrayPos=0;

		//Platz fuer alle Woerter der Vokabelliste
		rrs=new RecResult[vocListModel.getSize()];
		
		// Each user's compare fills its own scores, CopyResult appends them to rrs from arrayPos
		// and returns the next free slot, so rrs holds every active user's words in load order;
		// with no active users the method returns UNDEFINED.
		for(int i=0; i<active_user.size(); i++){
			System.out.println("=");
			User u = (User) active_user.elementAt(i);
			System.out.println(u.name+"   ===========================");
			aktName=u.compare(pruefUtt);
			u.PrintScore();

			// kopiert im global definierten Array die Namen mit
			// dem erkannten Score wird zurueckgegeben
			arrayPos=u.CopyResult(rrs,arrayPos);

			
			//zeigt das Ergebnis an
			System.out.println(" -> "+aktName);
      		// Strictly lower wins, so on a tie the earlier user keeps the result; e.g. best scores
      		// 12.5 for the first user and 9.0 for the second give the second user's word.
      		if(u.getBestScore() < bestScore){
				bestName=aktName;
				bestScore=u.getBestScore();
			}	
		}//end for
		return bestName;
       }//end get Result

/*
	* -------------------------------------------------------------------------
	* User Load and unload
	* -------------------------------------------------------------------------
	*/

	public void unload_user(String name){
		// Unloads the first active user with this name; an unknown name changes nothing.
		for(int i=0; i < active_user.size(); i++){
			String curr=((User)active_user.elementAt(i)).name;
			if(verbose>1)
				System.out.println(curr+" =? "+name);
			if(curr.equals(name)){
				unload_user(i);
				return;
			}
		}
	}//end unload user

	//falls er schon geladen war
	public void unload_user(int nr){
		// The words are removed from the list model before the user leaves active_user.
		pruneVocList((User) active_user.elementAt(nr));
		active_user.removeElementAt(nr);
	}//end unload user

	/**
	 * Builds the user from its directory under gloPa.path(), prepares each stored reference like a
	 * test utterance, then makes the user active and adds its words to the list. Any exception
	 * from the User constructor reaches the caller, and the user is not added.
	 */
	public User load_user(String user) throws Exception{
		
	    User newUser=new User(user,gloPa.path());

		if(verbose>0)
			newUser.print();

		//angelegte Audiodateien laden	
		if(newUser.wordCount()>0){
			Enumeration e=newUser.enumerator();
			Utterance tmp;
			while(e.hasMoreElements()){
				tmp=(Utterance)e.nextElement();
				// Unlike recogUtterance, this interpolates without checking that TraceFrame is
				// positive.
				tmp.Interpol(gloPa.TraceFrame());
                                
				if(gloPa.SubMean()){
					tmp.SubtractFeatMean();
				}
				if(verbose>0)
				  System.out.println(tmp);
			}
		}
		// Loading a name twice adds a second entry and lists its words twice; callers go through
		// the checkbox state or unload first.
		active_user.addElement(newUser);
		extendVocList(newUser);
		return newUser;
	}


	//nur um festzustellen, ob die CheckBox gefuellt oder gewischt werden soll
	//wird beim Neuanzeigen der Komponente aufgerufen
	public int getActiveUserIndex(String name){
		// Returns the position in active_user of the first user with this name, or -1 when none is
		// loaded.
		int retorno=-1;
		User actual;

		for(int i=0; i<active_user.size(); i++){
			actual=(User) active_user.elementAt(i);
			if(actual.name.equals(name)){
				retorno=i;
				break;
			}
		}
		return retorno;
	}//end getactiveUser

        /*
         * Hilfsmethode
         *
         * */
        public void AllUserButton(){
  	//Files lesen
    String all[];
    // Lists the speaker directories; if that fails, the user is asked whether to create the base
    // directory.
    try{
        all=UserDB.SpeakerList(gloPa.path());
    }
    catch(Exception e){      	  
        GeneralDialog yn=new GeneralDialog(this,"Create new user directory at"+gloPa.path()+"?");
        yn.setVisible(true);
        // When declined, the method returns and the existing checkboxes stay.
        if(!yn.getResult())
       	  return;
        UserDB.makeDir(gloPa.path());
        all=UserDB.SpeakerList(gloPa.path());
    }

  	// alte Buttons loeschen
  	userpanel.removeAll();

  	//erstellt alle Buttons neu
    Checkbox tmpbut;
  	// Each checkbox starts ticked when its speaker is already loaded, so a rebuild keeps the
  	// visible state in line with active_user.
  	for(int i=0; i<all.length; i++){
  			if(getActiveUserIndex(all[i])>-1)
                    tmpbut=new Checkbox(all[i],true);
  			else
  				tmpbut=new Checkbox(all[i],false);  			

  			tmpbut.setBackground(Color.lightGray);
  			tmpbut.addItemListener(this);
  			userpanel.add(tmpbut);
  	}
  }
	
    /**
     * Dispatches on the action command string: the button commands are the button texts, the rest
     * come from the menu. Each branch returns, commands ending in "Word" need exactly one active
     * user, and an exception from any branch is shown in the error area.
     */
    public void actionPerformed(ActionEvent e) {
    	String cmd;
    	try{
    	cmd=e.getActionCommand();
    	System.out.println(cmd);

  	if(cmd.equals("InfoUser")){
  		String msg="*********************************************************\n";
  		if(active_user.size()>0){
  			for(int i=0; i < active_user.size(); i++){
  				msg+=UserDB.infoString(gloPa.path(), ((User)active_user.elementAt(i)).name);
  				msg+=active_user.elementAt(i);
  			}
  		}
  		else
  			msg+="No active user";
  		msg+="*********************************************************\n";
  		(new InfoBox(this,msg,410,250,true)).setVisible(true);
  		return;
  	}
  	
	if(cmd.equals("Durations")){
	    String dateiname="duration.dat";
	    PrintWriter out=null;
	
	    try{
		    out = new PrintWriter(new FileOutputStream(new File(dateiname)));
		    String durations=UserDB.getAllDurations(gloPa.path());
		    out.print(durations);
		    out.close();
		    JOptionPane.showMessageDialog(this,"Saved information in file "+dateiname);
	    }
	    catch(Exception exo){
		    System.out.println("Can not open file <"+dateiname+">");
	    	exo.printStackTrace();
	    }
	  return;	
  	}

    // Toggles between WAITING and RECORDING only; in any training or recognizing state the press
    // is ignored.
    if(cmd.equals("OnOff") | cmd.equals(startButtonText)){
        synchronized(state){
            if(state.get()==WAITING){
                state.set(RECORDING);                                
				state.notify();
			}
			else if(state.get()==RECORDING){
	        	 state.set(WAITING);
	        	 state.notify();
			}
		}//end synchronized
		return;
    }    	
        
	// Ends training from any state; the FSM then reloads the trained user and returns to WAITING.
	if(cmd.equals(stopButtonText)){
		synchronized(state){
				state.set(TRAIN_COMPLETE);
				state.notify();	
		}
		return;
	}
    	  
  	// The recording is stored before the FSM is told to prompt the next word, so the file exists
  	// before the next detection starts.
  	if(cmd.equals(okayButtonText)){
	  	saveTrainUtterance();
		  synchronized(state){      
		  	state.set(TRAIN_NEXT);
			  state.notify();	  
		  }
		return;
  	}
    	  
    // Keeps uttName; the FSM's TRAIN_AGAIN case listens again for the same word.
    if(cmd.equals(redoButtonText)){
      synchronized(state){
        state.set(TRAIN_AGAIN);
        state.notify();
      }
      return;
    }

    //Flags fuer das Einlese des Sprachbefehlen setzen
    if(cmd.equals("recogAgain")){
      recogAgain=true;	
      return;
    }

    if(cmd.equals("recogFiles")){
      recogFiles=true;
      return;
    }

    // The name from the dialog is passed on as it comes back, and the checkbox row is then
    // rebuilt.
    if(cmd.equals("NewUser")){
      NameDialog nd = new NameDialog(this,"User name ");
      nd.setVisible(true);
      UserDB.makeUser(gloPa.path(),nd.getResult());
      newUserRequest();
      return;
    }

    if(cmd.equals("RenameUser")){
      SelectionBox sb = new SelectionBox(this,"Select user to rename",UserDB.getSpeakerList(gloPa.path()));
      sb.setVisible(true);
      String oldName=sb.getResult();
      String newName=sb.getLabelText();

      // Renames only when both names are present and differ; a failed rename is reported in the
      // error area.
      if( newName != null && oldName != null && !newName.equals(oldName)){
        if(UserDB.renameUser(gloPa.path(),oldName,newName))
       	  newUserRequest();
        else
       	  setError("Could not rename "+oldName+" -> "+newName);
      }
      return;
    }

    if(cmd.equals("RemoveUser")){
      SelectionBox sb = new SelectionBox(this,"Select user to remove",UserDB.getSpeakerList(gloPa.path()));
      sb.setVisible(true);
      String user=sb.getResult();
      int anzahl = UserDB.fileCountForUser(gloPa.path(),user);

      // A count above one is refused as non-empty and a negative count means the user directory is
      // missing; only then is deletion attempted.
      if(anzahl > 1){
       	  setError("User "+user+" is not empty! First delete all files");
	  	  return;
      }
	  
	  if(anzahl<0){
		  setError("User "+user+" does not exist");
		  return;
	  }

      if(!UserDB.deleteUser(gloPa.path(),user)){
       	  InfoBox id=new InfoBox(this,"Could not delete User <"+user+">");
       	  id.setVisible(true);
       	  return;
      }

      // A loaded user is unloaded as well, so its words leave the list.
      if(getActiveUserIndex(user)>-1)
      	  unload_user(user);
      newUserRequest();
      return;
    }
          
    if(cmd.equals("Settings")){
      (new MyDialog(this,configuration)).setVisible(true);
      gloPa.update(configuration);
	  // Cpath is raised by update when the data path changed; it is cleared here and the speaker
	  // checkboxes are rebuilt for the new path.
	  if(gloPa.Cpath){
	    gloPa.Cpath=false;
	    newUserRequest();
 	  }
      mainMenu.setEnableRecogAgain(gloPa.AutoWrite());      
      return;
    }

    if(cmd.equals("Save")){
    	gloPa.save(iniFile,configuration);
    	return;
    }
  
    if(cmd.equals("ResetSettings")){
      // Restores defaults and writes them into the configuration items without touching the ini
      // file; Save would persist them.
      gloPa=new GlobalParams(System.getProperty("os.name"));
      gloPa.reflect(configuration);
      newUserRequest();
      return;
    }
    
    if(cmd.equals("ReloadSettings")){    	
      try{
        System.out.println("ReloadSettings");
    	// If loading fails, the old gloPa and configuration both remain.
    	configuration=gloPa.load(iniFile);    	
      	gloPa.copy(configuration);
      	newUserRequest();
      }
      catch(Exception eee){
    	System.out.println("Could not load ini file "+iniFile); 	
      }
      return;
    }

    if(cmd.equals("Exit")){
  	GeneralDialog yn=new GeneralDialog(this,"Really exit program?"); 
  	yn.setVisible(true);
  	if(yn.getResult()){
  	    setVisible(false);
  	    dispose();
  	    System.out.println("");
  	    System.exit(0);
  	}
  	return;
  }

  if(cmd.equals("Quit")){
          setVisible(false);
	  dispose();
	  System.out.println("");	  	  
	  System.exit(0);
	  return;
  }

  if(cmd.equals("verbosePlus")){
  	verbose++;
  	System.out.println("verbose = "+verbose);
  	User.SetVerbose(verbose);
  	return;
  }
  
  if(cmd.equals("verboseMinus")){
  	verbose--;
  	if(verbose<0)
  	  verbose=0;
  	System.out.println("verbose = "+verbose);
  	User.SetVerbose(verbose);
  	return;
  }

  if(cmd.equals("ShowWave")){
    showWave=!showWave;
    return;
  }

  if(cmd.equals("singleWord")){
    singleWord=!singleWord;
    return;
  }
  
  if(cmd.equals("ShowResult")){
    showResult=!showResult; 
	System.out.println("showResult = "+showResult);
    return;
  }

  if(cmd.equals("Help")){
  	  (new InfoBox(this,"No Help available yet",140,200)
      ).setVisible(true);
      return;
  }

    if(cmd.equals("About")){
  	  (new InfoBox(this,"\n"+
          	        " \n"+  
			"FH Friedberg DTW\n"+"Version "+VERSION,140,200)
	  ).setVisible(true);
  	return;
    }
    

    if(cmd.equals("RebuildAll")){
  	UserDB.rebuildAllFeatureFiles(gloPa.path(),gloPa.UseFilter());
  	return;
    }
			
    /*
    * Hier beginnen die Befehle, fuer die es nur einen
    * aktiven User geben muss
    */

    if(cmd.endsWith("Word")){
      if(verbose>1)
  	System.out.println("active_user.size: "+active_user.size());
      // Word commands act on the single active user; with zero or several active users an info box
      // is shown instead.
      if(active_user.size()>1){
	  (new InfoBox(this,"only 1 user should be active")).setVisible(true);
  	  return;
      }
      else if(active_user.size()<=0){
	  (new InfoBox(this,"Select an user checkbox")).setVisible(true);
  	  return;
      }
      
      String spk=((User)active_user.elementAt(0)).name;
      
      if(cmd.equals("NewWord")){
	System.out.println("NewWord");
	trainer.readVoc(this);
	trainNewWords();
  	return;
      }
      
      if(cmd.equals("NewListWord")){
	System.out.println("NewListWord");
	FileDialog fod= new FileDialog(this,"Vocab. list");
	
	//Startverzeichnis nur setzen, wenn es existiert
	File fi = new File(gloPa.vocListPath());
	
	// The dialog starts in the vocabulary directory only if it exists.
	if(fi.exists() && fi.isDirectory())
	  fod.setDirectory(gloPa.vocListPath());	

	  fod.show();
	// A null file name means the dialog was cancelled, and training is not started.
	if(fod.getFile()!=null){
	    newListWordFile=fod.getDirectory()+fod.getFile();
	    System.out.println(newListWordFile);
	    trainer.readVoc(newListWordFile);
	    trainNewWords();
	}
  	return;
      }
      
      // After rebuilding the feature files, unloading and loading the speaker again makes
      // recognition use them.
      if(cmd.equals("RebuildFeatureFilesWord")){
			  UserDB.rebuildFeatureFiles(gloPa.path(),spk,gloPa.UseFilter());
  		  	
			  unload_user(spk);
	  		  load_user(spk);
	  		  return;
      }
      		
      if(cmd.equals("RemoveWord")){
          System.out.println("RemoveWord");
          
          // Each selected word is removed from the list, its files are deleted, and it is dropped
          // from the in-memory user.
          Object[] removeUttNames  = vocList.getSelectedValues();
          
          if(removeUttNames.length>0){
              for(int i=0; i<removeUttNames.length; i++){
                  System.out.println("removing "+removeUttNames[i]);
                  //Aus der Liste entfernen
                  vocListModel.removeElement(removeUttNames[i]);                  
                  UserDB.deleteUserWord(((String)removeUttNames[i]),gloPa.path(),spk);
                  //jetzt noch den User entschlacken
                  ((User)active_user.elementAt(0)).removeWord((String)removeUttNames[i]);
              } //end for    
                 
          } //end if
          else{
              (new InfoBox(this,"Select words to remove")).setVisible(true);
          }
	  return;
      }

      if(cmd.equals("ClearWord")){
	  System.out.println("ClearWord");
  	  
	  GeneralDialog yn=new GeneralDialog(this,"Really remove all words?");
  	  yn.setVisible(true);
  	  if(yn.getResult()){
  		UserDB.deleteUserWords(gloPa.path(),spk);
  		unload_user(spk);
      	load_user(spk);
	  }
  	  return;
      }


	if(cmd.equals("StoreLastWord")){
	    System.out.println("StoreLastWord");
	    if(backupUtt==null){
		setError("StoreLastWord: No previous utterance available");
		return;
	    }

	    // Stores the last utterance as a new reference named by the last result; e.g. result "yes"
	    // with free index 4 writes "yes#4.wav" and "yes#4.cep" in the speaker directory under
	    // gloPa.path(), not under the save path.
	    int newindex=UserDB.freeIndexUserWord(result,gloPa.path(),spk);
	    System.out.println("next free index for "+result+" is: "+newindex);
	    String base=UserDB.getAbsolutePath()+gloPa.path()
	    		+FS
	    		+spk
	    		+FS
	    		+result+"#";
	    		System.out.println("Base: "+base);
	    backupUtt.WriteWave(base+newindex+".wav");
	    			
	    if(gloPa.UseFilter())
	       backupUtt.hp_filter();

	    backupUtt.GetFeat();
	    backupUtt.Print();
	    backupUtt.WriteFeatHtk(base+newindex+".cep");	                             
	    	          
	    return;
	}

	if(cmd.equals("PlayLastWord")){
	    if(backupUtt==null){
		setError("PlayLastWord: No previous utterance available");
		return;
	    }
	    backupUtt.play();
		return;
	}
	
    }
    else{
        System.out.println("Unknown Command: "+cmd);
    }
    }//end try
    catch(Exception exc){	
    	// Shows the message of any exception thrown in a branch; the frame keeps running.
    	setError(exc.getMessage());		    
        exc.printStackTrace();        
    }
  }

  /*
  * noch nicht fertig
  * */
  public void new_user(){
    System.out.println("get user name");
    TextField newname=new TextField("new");
    newname.addActionListener(this);
    add("South", newname);
    repaint();
  }
  
  /**
   * Appends every word of the user, so words shared by several active users appear once per user.
   */
  void extendVocList(User u){
      String[] words=u.getVocabulary();
      for(int i=0; i<words.length; i++){
          vocListModel.addElement(words[i]);
      }
      
  }

  /**
   * removeElement drops the first equal entry per word, so a shared word keeps one copy for each
   * user still loaded.
   */
  void pruneVocList(User u){
      String[] words=u.getVocabulary();
      for(int i=0; i<words.length; i++){
          vocListModel.removeElement(words[i]);
      }
      
  }

  /**
  * Wird aufgerufen, sobald der Button gedrueckt wird.
  * Wenn es sowieso gewaehlt war, wird es nun deselektiert
  * und der User nun deaktiviert.
  * Daher nur das Ereignis fuer den Button!
  */
  public void itemStateChanged(ItemEvent e){
      // A tick loads the user named by the checkbox label; if loading throws, the box is unticked
      // again. Clearing a tick unloads that user.
      Checkbox source = (Checkbox)e.getItemSelectable();
      String user = source.getLabel();
      if(source.getState()){
	  //Neuer User
        System.out.println("load user "+user);
          //Load User;
        try{
    			load_user(user);
    		}          
    		catch(Exception exc){
                System.out.println("user not found");
                source.setState(false);
            }
	}
      else{//schon geladen
          System.out.println("unload user "+user);
		  unload_user(user);
      }
  } //end Item state changed
	
	
	/**
	 * Runs one word detection on its own thread, so the FSM thread can go back to waiting and the
	 * Stop or Recognize buttons still get through meanwhile.
	 */
	class WGDTask implements Runnable{
		
		public void run(){
			float threshold = 800000;

			wgd.setWriteLogFile(gloPa.WBDlogFile());
			try{
				boolean utt = wgd.isUtt(threshold); //Schwellenwert ohne Einheit
				// After detection: RECORDING becomes RECOGNIZE when an utterance was found, else
				// WAITING; TRAIN_NEXT becomes TRAIN_CONFIRM in both cases; a state changed by a
				// button meanwhile is left as it is, and the FSM is woken to act on whatever the
				// state now holds.
				synchronized(state){ //Zustand kann veraendert werden
					if(state.get()==RECORDING){
						if(utt){
							state.set(RECOGNIZE);
						}
						else{
							state.set(WAITING); 
						}//end if
					}
					else if(state.get()==TRAIN_NEXT){
						state.set(TRAIN_CONFIRM);
					}	
					state.notify(); //fsm nicht mehr blockieren					
				}//end synchronized
				// The waveform window is updated only when an utterance was found and ShowWave is
				// on.
				if(utt & showWave){
					//ein Wave in initialisieren	
					Wave wave = new Wave(wgd.getUtt());			
					//erst das zu plottende Verzeichniss hochsetzen
					wV.reset();
					wV.setWave(wave);
					wvf.repaint();
					wvf.setVisible(true);
				}
			}//end try					
			catch(Exception e){
				setError(e.getMessage());
			}
		}	
	}//end WGDTask
	
	/**
	Zustandsautomat, laeuft in einem eigenen Thread;
	Guter Kandidat fuer ein State-Design Pattern
	**/
	class FSM implements Runnable{	
		/**
		 * Loops forever: it waits on state until notified, unless the previous step set dontWait
		 * to go on at once, and then acts on the current value. A WAITING state matches no case.
		 */
		public void run(){
			boolean dontWait=false;
			for(;;){
				try{
					// Set by steps that chose the next state themselves, such as continuous
					// recognition, an empty prompt stack or the end of training.
					if(!dontWait){
						synchronized(state){
							System.out.println("FSM, state: "+state.get());							
							state.wait();
						}
					}
					dontWait=false;
				}
				catch(Exception e){
	 				e.printStackTrace();
					setError(e.getMessage());
				}	
				System.out.println("FSM, Switch: state: "+state.get());
				switch(state.get()){
						// Listening is handed to a WGDTask, which sets RECOGNIZE or WAITING when
						// it finishes.
						case RECORDING:						
							new Thread(new WGDTask()).start();														
							break;
						//Die Prozedur Recognize muss eienm sofort ohne Synchronisation starten
						//damit der Zustand "waiting" sofort auch von "Recognize" ueberschirieben werden kann
						case RECOGNIZE:
							recogWord();
							// In single-word mode the machine goes back to WAITING; otherwise it
							// starts recording again for the next word.
							if(singleWord){
							  state.set(WAITING);
							}	
							else{
							  state.set(RECORDING);	
							  //sofort weiter aufnehmen, ohne zu warten
							  dontWait=true;
							}  
							break;
						case TRAIN_NEXT:
							// No prompts left means training is over, and TRAIN_COMPLETE runs on
							// the next pass without waiting.
							if(uttStack.empty()){
								state.set(TRAIN_COMPLETE);
								dontWait=true;
								break;
							}
						// The text to speak is derived from the file name by Mlf and shown as the
						// prompt.
						uttName = (String) uttStack.pop();
						
						String rule=Mlf.getTransFromFileName(uttName);
						
						setResult("Please speak: "+rule);
						// fall through
					case TRAIN_AGAIN:											
							// Reached directly for ReDo or by falling through after a new prompt:
							// the state goes back to TRAIN_NEXT, Okay and ReDo are disabled while
							// listening, and a WGDTask is started.
							state.set(TRAIN_NEXT);
							redoButton.setEnabled(false);
							okayButton.setEnabled(false);							
							new Thread(new WGDTask()).start();
							
							break;
					// Lets the user accept the take with Okay or retry it with ReDo.
					case TRAIN_CONFIRM:
						redoButton.setEnabled(true);
						okayButton.setEnabled(true);					
						break;
					// Unloading and reloading the trained user makes the new references take part
					// in recognition, after which the machine returns to WAITING.
					case TRAIN_COMPLETE:						
						setResult("Training completed");
						redoButton.setEnabled(false);
						okayButton.setEnabled(false);							
						stopButton.setEnabled(false);
						unload_user(trainUser.name);
						try{
							load_user(trainUser.name);
						}
						catch(Exception eee){
							eee.printStackTrace();
							setError(eee.getMessage());							
						}
						state.set(WAITING);
						dontWait=true;
						break;
			}//end switch				
		}//end for
	}//end run
  }//end inner Class FSM

	class MyMouseListener extends MouseAdapter{
		public void mousePressed(MouseEvent e){
			int x=e.getX();
			int y=e.getY();
			System.out.print("Mouse pressed at "+x+", "+y);
			System.out.println("  Center at "+OnOffButtonXC+", "+OnOffButtonYC);
			
			if(((x-OnOffButtonXC)*(x-OnOffButtonXC))+((y-OnOffButtonYC)*(y-OnOffButtonYC))<625){				
				busy=!busy;		
			}
		}					
	}//end Mouse adapter

	/**
	 * A mutable holder for the FSM state, so one object can serve both as the value and as the
	 * lock and wait/notify monitor.
	 */
	class FSMState{
		int value;
		FSMState(int i){
			value=i;
		}
		
		int get(){
			return value;
		}
		
		void set(int i){
			value=i;	
		}	
	}//end FSMState

}
