/*
 * Holds one MLF entry, which is a quoted name, its path parts, one or more alternative
 * transcriptions split by "///" lines, and the semantic tags found between "#{" and "#}" lines.
 * read fills it line by line from a LineNumberReader until a "." line, and print writes it back in
 * the same layout. Most accessors use only the first transcription. comparePath scores how closely
 * a search path matches the name, which Mlf.getEntry uses to pick an entry. While reading,
 * tagCollection and tagText carry the open tag's words from line to line.
 */
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/** class is used to manage one entry
  of a Mlf object. */
class MlfEntry {
  String name;
  /**
   * Set together with name by setName and read; comparePath indexes its last element.
   */
  String[] pathPart;
  /**
   * MlfTrans objects in file order; the first is the one used by the accessors below.
   */
  Vector alternateTranscriptions = new Vector();

  /** holds the semantic tags of the utterance,
  *  only, if one exists, otherwise semanticTags is null*/
  Vector semanticTags = null;
  /** flag, if a semantic tag collection currently is open */
  boolean tagCollection = false;
  /** if a tag collection is open, the words beloning to the open tag */
  String tagText = "";

  static int verbose = 0;

  String getName() {
    return name;
  }

  Vector getSemanticTags() {
    return semanticTags;
  }

  public long start(int segment) {
    MlfTrans mte = (MlfTrans)alternateTranscriptions.firstElement();
    try {
      // A line read from a single token is a plain MlfLine without times; the failed cast then
      // yields -1. A segment out of range still throws.
      return ((fullMlfLine)mte.lines.elementAt(segment)).start;
    } catch (ClassCastException cce) {
      return -1;
    }
  }

  public long end(int segment) {
    MlfTrans mte = (MlfTrans)alternateTranscriptions.firstElement();
    try {
      return ((fullMlfLine)mte.lines.elementAt(segment)).end;
    } catch (ClassCastException cce) {
      return -1;
    }
  }

  public int wordCount() {
    // Counts every line of the first transcription, pauses included.
    return ((MlfTrans)alternateTranscriptions.firstElement()).size();
  }

  public String words(int segment) {
    return ((MlfLine)((MlfTrans)alternateTranscriptions.firstElement()).lines.elementAt(segment)).getName();
  }

  fullMlfLine add(String name, double time) {
    fullMlfLine mlfe = new fullMlfLine();
    mlfe.setName(name);
    mlfe.setStart(time);
    System.out.println("adding MLF entry <" +name+"> at "+time);
    MlfTrans mt = null;
    if (alternateTranscriptions.isEmpty()) {
      System.out.println("creating new MLF entry");
      mt = new MlfTrans();
      alternateTranscriptions.add(mt);
    } else {
      mt = (MlfTrans)alternateTranscriptions.firstElement();
    }
    // The new timed line goes to the front of the first transcription, which is created if the
    // entry has none yet.
    mt.insertLine(mlfe);
    return mlfe;
  }

  /**
   * insert pause at first position
  */
  public void insertNoDouble(String name) {
    MlfTrans mt = null;
    if (alternateTranscriptions.isEmpty()) {
      System.out.println("Adding pause to empty MLF entry");
      // The MlfTrans text constructor splits name on whitespace into untimed lines.
      mt = new MlfTrans(name);
      alternateTranscriptions.add(mt);
      return;
    }

    mt = (MlfTrans)alternateTranscriptions.firstElement();
    if (mt.lines.isEmpty()) {
      System.out.println("Adding pause to empty transcription");
    } else if (name.equals(((MlfLine)mt.lines.firstElement()).getName())) {
      return;
    }

    MlfLine mln = new MlfLine();
    mln.setName(name);
    mt.insertLine(mln);
  }

  /**
   * append pause at last position
  */
  public void appendNoDouble(String name) {
    // firstElement and lastElement throw when there is no transcription or no line, so this
    // expects at least one line.
    MlfTrans mt = (MlfTrans)alternateTranscriptions.firstElement();
    if (name.equals(((MlfLine)mt.lines.lastElement()).getName())) {
      return;
    }
    MlfLine mln = new MlfLine();
    mln.setName(name);
    mt.add(mln);
  }

  public void setName(String x) {
    name = x;
    // pathPart is recomputed here so comparePath always matches the current name.
    pathPart = Mlf.parsePath(name);
  }

  public void setNewTrans(String trtext) {
    // All alternatives are dropped; the text becomes one transcription with one untimed line per
    // whitespace-separated word.
    alternateTranscriptions.clear();
    MlfTrans mt = new MlfTrans(trtext);
    alternateTranscriptions.add(mt);
  };

  /** read one entry; returns 0 on success, -1 at end of file, -2 on read error */
  public int read(LineNumberReader lnr) {
    String line;
    try {
      line = lnr.readLine();
    } catch (Exception e) {
      System.out.println("Error "+e+" at reading MLF");
      return -2;
    }
    // A null first line means the end of the file; the reader then returns null instead of an
    // entry.
    if (line == null) return -1;
    if (verbose>0) System.out.println("ENTRY: "+line);
    if (line.startsWith("\"") && line.endsWith("\"")) {
      this.name = line.substring(1,line.length()-1);
    } else {
      System.out.println("problem with leading quotes at "+" ENTRY: "+line+" line "+lnr.getLineNumber());
      // Without both quotes, only a quote at the start or end is removed, so a name line with just
      // a leading quote keeps the rest unchanged.
      this.name = line.replaceAll("^\"|\"$", "");
    }
    pathPart = Mlf.parsePath(name);
    // Created before any label line, so labels before the first "///" belong to the first
    // transcription.
    MlfTrans trans = new MlfTrans();
    alternateTranscriptions.add(trans);
    while (true) {
      try {
	line = lnr.readLine();
      } catch (Exception e) {
        System.out.println("Error "+e+" at reading MLF");
        return -2;
      }
      // A file that ends without the closing "." still yields a complete entry.
      if (line == null) return 0; // end of file without the closing dot
      if (line.startsWith("#")) {
        // Check, whether it is the start of a new semantic tag list or the end of that list
        if (line.startsWith("#{")) {
          if (semanticTags == null) {
            semanticTags = new Vector();
          }
          tagCollection = true;
          tagText = "";
        } else if (line.startsWith("#}") && semanticTags != null) {
          // Stores the rest of the closing line and the collected words, so "#}CITY" after "new"
          // and "york" stores "CITY : new york " with a trailing space.
          semanticTags.add(line.substring(2) + " : " + tagText);
          tagCollection = false;
        }
	continue;
      }
      // Any line beginning with '.' ends the entry.
      if (line.startsWith(".")) {
	return 0;
      }
      if (line.trim().equals("")) {
        System.out.println("problem with empty lines at "+" ENTRY: "+name);
        continue;
      }
      if (line.startsWith(Mlf.seperateAlternatives)) {
        if (verbose>0) System.out.println("found alternative");
        // Lines after the separator go to this new transcription until the next separator.
        trans = new MlfTrans();
        alternateTranscriptions.add(trans);
        continue;
      }
      StringTokenizer st = new StringTokenizer(line);
      // A one-token line becomes an untimed MlfLine; continue skips the tag text step, so such
      // labels never enter tagText.
      if (st.countTokens() < 2) {
        MlfLine mln = new MlfLine();
        mln.setName(st.nextToken());
        trans.add(mln);
        continue;
      }
      // Example: "0 500000 sil -12.3 a 1.0 b" gives start 0, end 500000, name sil, score -12.3,
      // aux names a and b, and aux scores "1.0" and "0.".
      int state=0;
      /* 0 = look for start time
         1 = look for end time
         2 = look for 1st name
         3 = look for float
         4 = look for additional name(s)
         5 = look for additional score(s)
      */
      fullMlfLine mle = new fullMlfLine();
      while (st.hasMoreTokens()) {
        String cur = st.nextToken();
        if (cur.startsWith("'") && cur.endsWith("'")) {
          // allow whitespace enclosed in single quotes
          cur = cur.substring(1,cur.length()-1);
        }
        if (verbose>1) System.out.println("<"+cur+"> at state "+state);
        // continue reruns the switch with the same token in the new state; break transition leaves
        // the switch, and the break below moves on to the next token. So "hello 0.5" fails the
        // start time, then sets name hello, then score 0.5.
        for (/*forever*/;;) {
          transition: switch (state) {
            case 0:
              {
                try {
		  mle.start = Long.parseLong(cur);
                  if (verbose>0) System.out.println("Start: "+mle.start);
                  state = 1;
                  break transition;
                } catch (Exception e) {
                  // not a number
                }
                // no times given, take this token as name
                state = 2;
                // When the first token is not a number, no end time is read either and the token
                // becomes the name.
                continue;
              }
            case 1:
              {
                try {
		  mle.end = Long.parseLong(cur);
                  if (verbose>0) System.out.println("End: "+mle.end);
                  state = 2;
                  break transition;
                } catch (Exception e) {
                  // not a number
                }
                // no end time, take this token as name
                state = 2;
                continue;
              }
            case 2:
              {
                mle.setName(cur);
                if (verbose>0) System.out.println("Name: "+mle.getName());
                state = 3;
                break transition;
              }
            case 3:
              {
                try {
                  double sc = Double.parseDouble(cur);
                  mle.score = sc;
                  if (verbose>0) System.out.println("score: "+mle.score);
                  state = 4;
                  break transition;
                } catch (Exception e) {
                  // maybe it is a name
                }
                // look only once for score
                state = 4;
                continue;
              }
            case 4:
              // Any token in this state becomes an aux name, numbers included.
              mle.auxNames.add(cur);
              if (verbose>0) System.out.println("auxname: "+cur);
              state = 5;
              break transition;
            case 5:
              {
                double tmp = 0.0F;
                // State 4 is set before parsing so both paths return to the name state; a
                // non-number gets score "0." and is then handled again as the next aux name.
                state = 4;
                try {
                  tmp = Double.parseDouble(cur);
                  if (verbose>0) System.out.println("auxscore: "+tmp);
                  mle.auxScores.add(cur);
                  break transition;
                } catch (Exception e) {
                  // maybe it is a name
                }
                mle.auxScores.add("0.");
                if (verbose>0) System.out.println("auxscore: <0>");
                continue;
              }
          }
          break;
        }
      }
      if (verbose>0) System.out.println("found "+mle.auxNames.size()+" auxnames");
      // Each aux name except the last is followed by a score or given "0.", so at most one score
      // is missing here.
      if (mle.auxScores.size() < mle.auxNames.size()) {
        mle.auxScores.add("0.");
      }
      trans.add(mle);
      if (tagCollection) {
        // Label names are joined with a trailing space each until "#}" closes the tag.
        tagText += mle.getName() + " ";
      }
    }
  }

  public void printInfo() {
    System.out.println("*************************************************************");
    System.out.println("MLF entry         : "+ name);
    System.out.print("path parts        : ");
    for (int i = 0; i < pathPart.length; i++) {
      System.out.print(pathPart[i]+" ");
    }
    System.out.println("");
    System.out.println("1st transcription : " + text());
    System.out.println("# of alternatives : " + alternateTranscriptions.size());
  }

  public void print(PrintWriter out) throws Exception {
    // The name is written back in quotes, and each line uses its own print method.
    out.println("\""+name+"\"");
    for (int j = 0; j < alternateTranscriptions.size(); j++) {
      if (j > 0) {
	out.println(Mlf.seperateAlternatives);
      }
      MlfTrans mt = (MlfTrans)alternateTranscriptions.elementAt(j);
      for (int k = 0; k < mt.size(); k++) {
        MlfLine currentMlfLine = (MlfLine)mt.lines.elementAt(k);
        currentMlfLine.print(out);
      }
    }
    // The closing "." is what read looks for to end an entry.
    out.println(".");
  }

  public void print() {
    System.out.println(name);
    MlfTrans mt = (MlfTrans)alternateTranscriptions.firstElement();
    for (int i = 0; i < mt.size(); i++) {
      MlfLine mlfl = (MlfLine)mt.lines.elementAt(i);
      System.out.println("#"+i+" "+mlfl.getName());
    }
  }

  public String text() {
    String ret = "";
    MlfTrans mt = (MlfTrans)alternateTranscriptions.firstElement();
    for (int i = 0; i < mt.size(); i++) {
      MlfLine mlfl = (MlfLine)mt.lines.elementAt(i);
      // Names are joined by single spaces; trim removes any outer whitespace.
      ret += mlfl.getName();
      if (i < mt.size()-1) ret += " ";
    }
    return ret.trim();
  }

  /** get list of label texts*/
  public String[] getStrings() {
    MlfTrans mt       = (MlfTrans)alternateTranscriptions.firstElement ();
    // One name per line of the first transcription, in order and with duplicates kept.
    String[] ret      = new String[mt.size ()];
    for (int i = 0; i < mt.size(); i++) {
      ret[i] = ((MlfLine)mt.lines.elementAt(i)).getName();
    }
    return ret;
  }

  /** get all labels of specific label text*/
  public List getLabels (String labelText) {
    List       ret = new ArrayList ();
    MlfTrans   mt  = (MlfTrans)alternateTranscriptions.elementAt (0);

    for (int i = 0; i < mt.size(); i++) {
      MlfLine mlfl = (MlfLine)mt.lines.elementAt(i);

      // The match is exact and case-sensitive, and the MlfLine objects themselves are returned, so
      // changing them changes this entry.
      if (labelText.equals (mlfl.getName ()))
        ret.add (mlfl);
    }
    return ret;
  }

  /** index of the segment containing the given time in seconds, -1 if none */
  int GetSegment(double time) {
    time *= Mlf.timeFactor;
    // Example: 1.5 s becomes 15000000 units; the first segment whose start and end both enclose
    // it, ends included, is returned.
    long t = (long)time;
    MlfTrans mt = (MlfTrans)alternateTranscriptions.firstElement();
    for (int i = 0; i < mt.size(); i++) {
      try {
        fullMlfLine fmlfl = (fullMlfLine)mt.lines.elementAt(i);
        if (fmlfl.start <= t && t <= fmlfl.end) {
          return i;
        }
      } catch (Exception e) {
        // The search stops at the first line that is not a fullMlfLine.
        return -1;
      }
    }
    return -1;
  }

  /** if common prefix is found return score otherwise
      return 0 */
  int comparePath(String[] pp) {
    String orgPart;

    int i = pp.length-1;
    int j = pathPart.length-1;
    int ret = 0;

    // The extension is cut only when the dot is not the first character, so ".wav" is kept whole.
    if (pathPart[j].indexOf('.') > 0)
      orgPart = pathPart[j].substring(0,pathPart[j].lastIndexOf('.'));
    else
      orgPart = pathPart[j];

    String searchPart;
    if (pp[i].indexOf('.') > 0)
      searchPart = pp[i].substring(0,pp[i].lastIndexOf('.'));
    else
      searchPart = pp[i];

    // Last parts score 4 if equal, 3 if equal ignoring case, 2 if equal without extension, 1 if
    // equal without extension ignoring case, otherwise 0.
    if (pp[i].equals(pathPart[j])) {
      ret = 4;
    } else if (pp[i].equalsIgnoreCase(pathPart[j])) {
      ret = 3;
    } else if (orgPart.equals(searchPart)) {
      ret = 2;
    } else if (orgPart.equalsIgnoreCase(searchPart)) {
      ret = 1;
    } else {
      return 0;
    }
    i--; j--;
    // Going back from the last part, each further part adds 2 if equal or 1 if equal ignoring
    // case, stopping at the first mismatch; "b/c.lab" against "a/b/c.lab" scores 4 + 2 = 6.
    for ( ; i >= 0 && j >= 0; i--, j--) {
      if (pp[i].equals(pathPart[j])) {
        ret +=2;
      } else if (pp[i].equalsIgnoreCase(pathPart[j])) {
        ret +=1;
      } else {
        break;
      }
    }
    return ret;
  }
}
