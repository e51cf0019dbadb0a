/*
 * Holds tooltip texts: fixed static strings for the player buttons, and a table keyed by action
 * names that get looks up, returning null for an unknown key.
 */
import java.util.Hashtable;

class ToolTipText {
  static String 
    playWin = "Play content of window",
    play    = "Play wave",
    list    = "Show list of files",
    info    = "Info on displayed waves",
    next    = "Go to next set of waves",
    prev    = "Go to previous set of waves";

  private static Hashtable ht = new Hashtable();

  static {
    ht.put( "M_RemoveFiles","Remove all files with given transcripton from MLF");
    ht.put( "M_RenameFiles", "Rename all files into the form trans#n.*" );
    ht.put( "N_Check", "All files in the MLF with transcriptions that are covered by this network" );
  }

  public static String get( String key ) {
    if ( ht.containsKey( key ) ) return (String)ht.get(key);
    else return null;
  }

} // ToolTipText
