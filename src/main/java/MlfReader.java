import java.io.FileReader;
import java.io.LineNumberReader;

/**
 only does the reading of the mlf file. Everything else like saving is
 left to the class Mlf
*/

class MlfReader {
  static boolean addAutomaticPause = false;
  static int verbose = 0;

  String labelExtension = null;
  LineNumberReader lnr = null;

  public MlfReader(String mlfFileName, String labelExtension)
      throws Exception {
    this(mlfFileName);
    this.labelExtension = labelExtension;
    // store the extension without leading dot
    if (labelExtension.startsWith(".")) {
      System.out.println("given labelExtension    = " + labelExtension);
      this.labelExtension = labelExtension.substring(1);
      System.out.println("modified labelExtension = "
                         + this.labelExtension);
    }
  }

  public MlfReader(String mlfFileName)
      throws Exception {
    lnr = new LineNumberReader(new FileReader(mlfFileName));
    String mlfLine = lnr.readLine();
    // The first line must equal the marker exactly; otherwise the reader is closed and an
    // exception is thrown.
    if (Mlf.mlfMarker.equals(mlfLine)) {
      System.out.println("found valid MLF file");
    } else {
      System.out.println("not a valid MLF file <" + mlfFileName + ">");
      lnr.close();
      throw new Exception("not a valid MLF file: <" + mlfFileName +">");
    };
  }

  /** next entry of the file, null at the end or on error */
  public MlfEntry getNextEntry() {
    MlfEntry ret = new MlfEntry();
    // End of file (-1) and read error (-2) both give null, so callers cannot tell them apart.
    if (ret.read(lnr) < 0) {
      return null;
    }

    if (addAutomaticPause) {
      // "pau" is added at both ends unless it is already there.
      ret.insertNoDouble("pau");
      ret.appendNoDouble("pau");
    }
    return ret;
  }

  public void close() {
    try {
      lnr.close();
    } catch (Exception e) {
      System.out.println("Error "+e+" at closing mlf reader");
      // A failed close ends the whole process.
      System.exit(1);
    }
  }
}
