/*
 * Reads a file of text entries separated by zero characters and reports how many there are, their
 * total length and the largest match count. readTEntries fills entries and charCount, and
 * maxNumMatches and getWordCount read them afterwards, so both return 0 until a file has been
 * read. main runs this on the file baum_lis.
 */
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/** 
  * Read test data entries and calculate some statistics 
  */                                                                                                                         
public class  Temic {

  static int verbose = 0;

  /**
   * Total length of the stored entry texts; it adds up across repeated reads.
   */
  int  charCount = 0;
  String name = "UNK";
  /**
   * TEntry objects in the order they appear in the file.
   */
  Vector entries = new Vector();

  /**                                                                                                             
    * main method for Temic                                                                                      
    */                                                                                                             
  public static void main(String args[]) throws Exception {

    Temic t = new Temic("test");
    t.readTEntries("baum_lis");
    int v = t.maxNumMatches();
    System.out.println("max Matches = "+v);

  } // main

  /**                                                                                                        
    * constructor, initialise temic object                                
    */                          
  public Temic(String name) {
    System.out.println("Create the Temic object <"+name+">");
    this.name = name;
  } // constructor

  /**                                                                                                        
    * constructor, initialise temic object                                
    */                          
  public Temic() {
    System.out.println("Create a Temic object");
  } // constructor

 /**                                                                                                        
    * return number of words                                
    */                          
  public int getWordCount() {
    return entries.size();
  } // getWordCount

  /** 
    * maxNumMatches                      
    */                                                                                                           
  public int maxNumMatches() {
    // Returns 0 when there are no entries or when no count is above 0.
    int maxC = 0;
    for ( int i = 0 ; i < entries.size(); i++ ) {
      int nc = ((TEntry)entries.elementAt(i)).n;
      if ( nc > maxC ) maxC = nc;
    }
    return maxC;
  } // maxNumMatches

  /** 
    * read entries from the input file; a zero character ends an entry and
    * is followed by the match count of the next entry
    */                                                                                                          
  public void readTEntries( String fname ) {
    // Layout: the first zero starts the first entry with count 0 and drops any text before it.
    // Each later zero closes the current entry with the text read since the previous zero, then
    // reads the next character as the next entry's count. For example, characters 0 a b 0 (char 3)
    // c 0 give entries (0,"ab") and (3,"c"). Text after the last zero is not stored.
    boolean first = true;
    TEntry tmpEntry = new TEntry();
    String txt = "";
    try {
      // FileReader decodes with the platform's default charset, so each count is a decoded
      // character code.
      InputStreamReader in = new FileReader(fname);
      for(int val; (val = in.read()) != -1; ) {
        if (val == 0) {
          if ( first ) {
            first = false;
            tmpEntry.n=0;
          }
          else {
            tmpEntry.text=txt;
            charCount += txt.length();
            entries.addElement(tmpEntry);
            tmpEntry = new TEntry();
            // The count is one character read raw; when the file ends right here it becomes -1.
            tmpEntry.n = in.read();
          }
          if ( verbose > 0 ) System.out.print("\n"+tmpEntry.n+":");
          txt = "";
        }
        else {
          if ( verbose > 0 ) System.out.print((char)val);
          txt += ""+(char)val;
        }
      }
      in.close();
    } catch(IOException e) {
      System.out.println("ERROR");
      return;
    }
    System.out.println("total of "+entries.size() + " entries");
    System.out.println("# characters: "+charCount);
  } // readTEntries

  /**
   * n is the entry's match count and text its characters.
   */
  public static class TEntry {
    int n;
    String text;
    public void TEntry(){}
  } // class

} // Temic
