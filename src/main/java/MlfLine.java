import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Vector;

/** restricted mlf line,
     it is used for indicating the position of a mlf entry.
  Frequently strings of the mlf are reused.
  So the strings are put into shared lists,
  that give the advantage that equal strings share common memory. */

class MlfLine {
  /** all possible names of word or labels*/
  private static Vector wordList = new Vector();
  /** sorted variante of wordList*/
  private static Vector wordSortedList = new Vector();
  /** index of this entry in the wordList*/
  private int nameIndex;

  public void setName(String name) {
    // Names are interned in shared static lists. wordSortedList must stay sorted and hold the same
    // strings as wordList. wordList is only appended to, so nameIndex stays valid.
    int index = Collections.binarySearch(wordSortedList, name);
    if (index >= 0) {
      // this name is already in the list
      // this might be the most time critical part
      nameIndex = wordList.indexOf(name);
    } else {
      // add name to list
      wordList.add(name);
      nameIndex = wordList.size()-1;
      // keep the sorted list sorted
      wordSortedList.add(-(index+1), name);
    }
  }

  public String getName() {
    return (String)wordList.get(nameIndex);
  }

  /** saving sorted Vector wordList into ascii file
      for diagnosis reasons.*/
  public static void printSortedWordList(String fn) {
    try {
      PrintWriter out = new PrintWriter(
        new FileOutputStream(new File(fn)));
      for (int i = 0; i < wordSortedList.size(); i++)
        out.println(wordSortedList.get(i));
      out.close();
    } catch (Exception e) {
      System.out.println("Error " + e);
      System.out.println("in saving SortedWordList to " + fn);
    }
  }
  /** write one MlfLine to mlf file. */
  public void print(PrintWriter out) throws Exception {
    out.println(getName());
  }
}
