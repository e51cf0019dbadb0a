/*
 * Holds one transcription as an ordered Vector of lines; the text constructor makes one untimed
 * line per word, add appends any line and insertLine puts one first.
 */
import java.util.StringTokenizer;
import java.util.Vector;

/** one transcription, a list of MlfLines
*/
class MlfTrans {
  Vector lines = new Vector();

  MlfTrans() {
  };
  MlfTrans(String text) {
    StringTokenizer st = new StringTokenizer(text);
    while (st.hasMoreTokens()) {
      String cur = st.nextToken();
      MlfLine mln = new MlfLine();
      mln.setName(cur);
      lines.add(mln);
    }
  }
  int size() {
    return lines.size();
  }
  void add(Object tmp) {
    lines.add(tmp);
  }
  void insertLine(MlfLine mln) {
    lines.insertElementAt(mln, 0);
  }
}
