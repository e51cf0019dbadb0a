/*
 * Loads the entries of an MLF file through MlfReader into one Vector, lets callers look up, add,
 * change or remove entries, and writes them back under the "#!MLF!#" marker line. Lookups by name
 * split the path with parsePath and keep the entry whose comparePath score is highest. Every edit
 * raises unsavedChanges, and only a save whose write succeeds sets it back to zero. main reads a
 * file as a checker, logs memory every 1000 entries and finally dumps the label names collected in
 * MlfLine's shared word list.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * this class holds a whole mlf file
*/
public class Mlf {
  public static int verbose = 0;
  /**
   * Number of edits since the last successful save or reset; clear, removeEntry and updateEntry
   * each add one.
   */
  int unsavedChanges = 0;
  String mlfFileName = null;

  public static final String mlfMarker = "#!MLF!#";
  public static final String nullNodeName = "!NULL";
  /**
   * Used by MlfEntry.GetSegment to turn seconds into the integer time units of the lines, so 1.5 s
   * becomes 15000000.
   */
  public static final int timeFactor = 10000000;
  /**
   * Line that separates alternative transcriptions inside one entry, both when MlfEntry reads and
   * when it prints.
   */
  public static final String seperateAlternatives = "///";

  /** the list of MlfEntries*/
  Vector mlfEntries = new Vector();

  /** count the number of unsaved changes to the content of the mlf object.
  */
  public int unsavedChangesCount() {
    return unsavedChanges;
  }

  public void resetUnsavedChangesCount() {
    unsavedChanges = 0;
  }

  public void newChange() {
    unsavedChanges ++;
  }

  public void setFileName(String newName) {
    mlfFileName = newName;
  }

  public Iterator iterator() {
    return mlfEntries.iterator();
  }

  /** create an empty mlf object.*/
  public Mlf() {
    if (verbose > 0) System.out.println("create new MLF");
  }

  /**
   * read new mlf and push entries to list
   * @param newMlfFileName the mlf file name
   * @param labelExtension the label extension
   * @throws Exception if the file cannot be read as MLF
   */
  public Mlf(String newMlfFileName, String labelExtension) throws Exception {
    mlfFileName = newMlfFileName;
    MlfReader mlfr;
    if (labelExtension != null) {
      mlfr = new MlfReader(newMlfFileName, labelExtension);
    } else {
      mlfr = new MlfReader(newMlfFileName);
    }
    MlfEntry mlfentry;

    // getNextEntry returns null both at the end of the file and on a read error, so a read error
    // ends the loop and keeps the entries read so far.
    while ((mlfentry = mlfr.getNextEntry()) != null) {
      if (verbose > 0) System.out.println(mlfentry.name + " : " + mlfentry.text());
      mlfEntries.add(mlfentry);
    }
    mlfr.close();
  }

  public void clear() {
    mlfEntries.clear();
    // Counts as a single change however many entries were removed.
    unsavedChanges ++;
  }

  /* get info on loaded mlf file
   * @return info string field
   */
  public String infoText() {
    String ret = "";
    ret += mlfFileName + "\n";
    ret += "#entries:         " + mlfEntries.size() + "\n";
    ret += "#unsaved changes: " + unsavedChanges + "\n";
    return ret;
  }

  public void save() {
    save(mlfFileName);
  }

  /** get Map with labels key and count values*/
  public Map <String, Integer> getLabelCounts() {
    // A TreeMap keeps the labels sorted; only the first transcription of each entry is counted, so
    // entries "a b a" and "b" give a=2 and b=2.
    Map <String, Integer> ret  = new TreeMap <String, Integer> ();
    Integer       cnt;
    String[]      strings;

    for (int i = 0 ; i < mlfEntries.size() ; i++) {
      strings = ((MlfEntry)mlfEntries.get(i)).getStrings();
      for (int j = 0 ; j < strings.length ; j++) {
        cnt = ret.get (strings[j]);
        if (cnt == null) {
          ret.put (strings[j], new Integer (1));
        } else {
          ret.put (strings[j], new Integer (cnt.intValue () + 1));
        }
      }
    }
    return ret;
  }

  /** get all label*/
  public List getLabels (String label) {
    List ret = new ArrayList ();
    for (int i = 0 ; i < mlfEntries.size() ; i++)
      ret.addAll (((MlfEntry)mlfEntries.get(i)).getLabels (label));
    return ret;
  }

  /**
   * The parameter hides the field, so saving under another name leaves mlfFileName unchanged and a
   * later save() still writes the old file.
   */
  public void save(String mlfFileName) {
    System.out.println("Saving MLF to file " + mlfFileName);
    try {
      PrintWriter out = new PrintWriter(
	new FileOutputStream(new File(mlfFileName)));
      out.println(mlfMarker);
      for (int i = 0; i < mlfEntries.size(); i++) {
	((MlfEntry)mlfEntries.get(i)).print(out);
      }
      // PrintWriter hides IOExceptions, so checkError after close is the only sign of a failed
      // write; on any failure the counter stays as it was and the process exits with status 1.
      out.close();
      if (out.checkError()) throw new Exception("write error");
      unsavedChanges = 0;
    } catch (Exception e) {
      System.out.println("Error, saving mlf file failed for "
	      + mlfFileName);
      System.exit(1);
    }
  }

  public static void main(String args[]) throws Exception {
    String mlfFileName;
    MlfEntry mlfe;
    boolean printInfo = false;
    MlfReader mlfr = null;
    int i = 0;
    Mlf mlf = new Mlf();

    if (args.length < 1) {
      printHelp();
      System.exit(0);
    }
    // Only the last argument is used as the file name; any earlier ones are ignored.
    mlfFileName = args[args.length - 1];

    System.out.println("MLF Checker Version 1.0");

    System.out.println("Checking " + mlfFileName);
    SEUtils.logMemStats();

    try {
      mlfr = new MlfReader(mlfFileName);
    } catch (Exception e) {
      System.out.println("MlfReader failed for "+mlfFileName);
      System.out.println("Exception "+e);
      System.exit(1);
    }

    while ((mlfe = mlfr.getNextEntry()) != null) {
      if (printInfo) mlfe.printInfo();
      // Entries are only collected for the statistics; this Mlf is never saved.
      mlf.mlfEntries.add(mlfe);
      if (++i % 1000 == 0) {
        System.out.println("Checked " + i + " entries");
        SEUtils.logMemStats();
      }
    }

    System.out.println("Checked " + i + " entries");
    SEUtils.logMemStats();
    // Writes every distinct label name seen while reading, in sorted order, to dict.txt in the
    // working directory.
    MlfLine.printSortedWordList("dict.txt");
  }

  public static void printHelp() {
    System.out.println("MLF Checker Version 1.0");
    System.out.println("Usage:  mlf-file");
  }

  public MlfEntry getEntry(String name) {
    MlfEntry ret = null;
    String[] parts = parsePath(name);
    int maxCommonLen = 0;
    for (int i = 0; i < mlfEntries.size(); i++) {
      MlfEntry me = (MlfEntry)mlfEntries.get(i);
      int cl = me.comparePath(parts);
      if (cl > maxCommonLen) {
       maxCommonLen = cl;
       ret = me;
       if (verbose > 0) System.out.println(me.name + " with score " + maxCommonLen);
      }
    }
    return ret;
  }

  public void removeEntries(Vector mes) {
    Iterator me_iter = mes.iterator();
    while (me_iter.hasNext()) {
      removeEntry((MlfEntry)me_iter.next());
    }
  }

  public boolean removeEntry(MlfEntry me) {
    boolean ret;
    // Vector.remove drops only the first element equal to the argument; an entry not in the list
    // changes nothing and is not counted.
    ret = mlfEntries.remove(me);
    if (ret) {
      unsavedChanges ++;
    }
    return ret;
  }

  public void updateEntry(String name, String text) {
    MlfEntry me = getEntry(name);
    if (me == null) {
      // Since getEntry takes the best partial path match, a new entry is created only when no
      // entry shares the last path part; otherwise that closest entry is updated.
      if (text.length() == 0) return; // no change needed
      System.out.println("creating new entry"
        + name + " with text <" + text + ">");
      me = new MlfEntry();
      me.setName(name);
      me.setNewTrans(text);
      mlfEntries.add(me);
      unsavedChanges++;
      return;
    }
    // Compared with the first transcription only; setNewTrans then replaces all alternatives with
    // one.
    if (text.equals(me.text())) return; // no change needed
    System.out.println("Updating " + name + " with text <" + text + ">");
    me.setNewTrans(text);
    unsavedChanges++;
  }

  /** split a path at '/', '\' and ':' */
  public static String[] parsePath(String n) {
    // Delimiters are dropped and runs of them give no empty parts, so "C:\a\b.wav" gives C, a and
    // b.wav.
    StringTokenizer st = new StringTokenizer(n,"/\\:");
    int l = st.countTokens();
    String[] ret = new String[l];
    for (int i = 0; i < l; i++) {
      ret[i] = st.nextToken();
    }
    return ret;
  }

  /** transcription is the part of the file name before '#', with '_' as blanks */
  public static String getTransFromFileName(String fn) {
    String[] pathParts = parsePath(fn);
    // Example: "dir/hello_world#3.wav" yields "hello world"; a last part without '#' yields null.
    String name = pathParts[pathParts.length-1];
    int hix = name.indexOf("#");
    if (hix == -1) return null;
    name = name.substring(0,hix);
    name = name.replace('_',' ');
    return name;
  }
}
