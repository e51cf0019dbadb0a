import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Speaker model built from the files in the user's directory. Each distinct transcript becomes one
 * Word, which holds that word's reference utterances. Loading happens in every constructor.
 */
public class User {

    static int verbose = 0; /* verbosity of messages */
    static String FS = System.getProperty("file.separator"); // FileSeparator
                                                             // ("/" on UNIX)
    public String name; /* speaker */

    /**
     * Read from UserDB once, when the instance is created. A later UserDB.setAbsolutePath
     * therefore does not move an existing user. Constructors may append to it before loading.
     */
    String refpath = UserDB.getAbsolutePath(); /* reference path */
    String extension = "cep"; /* file extension */

    /**
     * Holds Word objects. An index here is the same index in the score array that compare() fills.
     */
    Vector words = new Vector(); /* patterns */

    /**
     * Null until compare() runs. Its length is then words.size(), or 1 when the vocabulary was
     * empty.
     */
    double[] score; /* DTW score for last match */

    /** constructor from stored files*/
    User(String name) throws Exception {

        this.name = name;
        load_ref();
    }

    /**
     * constructor from stored files, appending pathExt to the reference path
     */
    User(String name, String pathExt) throws Exception {

        this.name = name;
        // Appended with no separator. Refpath "" plus "userdata" gives "userdata", and the user
        // directory is then "userdata/staedte".
        refpath += pathExt;
        load_ref();
    }
    /**
     * constructor from stored files, appending pathExt to the reference path
     * and loading files with the given extension
     */
    User(String name, String pathExt, String ext) throws Exception {

        this.name = name;
        refpath += pathExt;
        this.extension = ext;
        load_ref();
    }

    /**
     * append string s to log file
     */
    void appendLog(String s) {
        // Failures are only printed, so the caller cannot tell whether the text was written. No
        // newline is added, unlike UserDB.appendLog.
        try {
            FileWriter fw =
                new FileWriter(
                    refpath + FS + name + FS + UserDB.logFileName,
                    true);
            fw.write(s);
            fw.close();
        }
        catch (Exception e) {
            System.out.println("Can not append user log file");
        }
    }

    /**
     * enumerator to all utterances of user
     */
    public Enumeration enumerator() {
        return new UserEnum();
    }

    /**
     * Enumerates over the utterances of a given speaker
     */
    class UserEnum implements Enumeration {

        int currentWord;
        Enumeration currentUttEnum;

        UserEnum() {
            // Walks words from last to first. An empty vocabulary leaves currentWord at -1, so
            // hasMoreElements is false and currentUttEnum stays null.
            currentWord = words.size() - 1;
            if (currentWord >= 0)
                currentUttEnum = ((Word)words.elementAt(currentWord)).enumerator();
        }

        public boolean hasMoreElements() {
            return currentWord >= 0;
        }

        public Object nextElement() {
            Object o = currentUttEnum.nextElement();

            // Steps back to the previous word as soon as the current one is exhausted, so
            // hasMoreElements only needs currentWord.
            if (!(currentUttEnum.hasMoreElements())) {
                currentWord--;
                if (currentWord >= 0)
                    currentUttEnum =
                        ((Word)words.elementAt(currentWord)).enumerator();
            }
            return o;
        }
    }

    public static void main(String[] args) throws Exception {
        User test = new User("staedte", "userdata");
        test.print();
       

        System.out.println("next free = " + UserDB.freeIndexUserWord("Aachen", "userdata", "staedte"));
        for (Enumeration e = test.enumerator(); e.hasMoreElements();) {

            Utterance u = (Utterance)e.nextElement();
            System.out.println(u);

        }

    }

    public static void SetVerbose(int verbose) {
        User.verbose = verbose;
    }

    public int wordCount() {
        return words.size();
    }

    public void print() {
        System.out.println("User <" + name + ">");
        for (int i = 0; i < words.size(); i++)
            System.out.println("" + words.elementAt(i));
    }

    public String toString() {
        String s = "User <" + name + ">" + "\n";
        for (int i = 0; i < words.size(); i++) {
            s += "" + words.elementAt(i) + "\n";
        }
        return s;
    }

    public String[] getVocabulary() {
        String s[] = new String[words.size()];
        for (int i = 0; i < words.size(); i++)
            s[i] = ((Word)words.elementAt(i)).name;
        return s;
    }

    public void removeWord(String word) {
        for (int i = 0; i < words.size(); i++) {
            if (((Word)words.elementAt(i)).name.equals(word)) {
                words.remove(i);
                break;
            }
        }
    }

    /**
     * Writes one RecResult per word from index i on and returns the next free index. Results must
     * have room for words.size() entries, and score must come from compare() on this vocabulary.
     */
    public int CopyResult(RecResult results[], int i) {
        for (int j = 0; j < words.size(); j++) {
            results[i] = new RecResult(name, ((Word)words.elementAt(j)).name, 
                    score[j]);
            i++;
        }
        return i;
    }

    // load_ref
    void load_ref() throws Exception {
        File f = new File(refpath + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find ref. directory <" + refpath + FS
                    + name + ">");
            // A missing directory is an error here, unlike in loadRefVoc, so every constructor
            // fails with it.
            throw new RuntimeException("No such directory");
        }
        // directory exists, read contents
        String names[] = f.list(); /* list of file names */
        // File.list gives no guaranteed order, so word order, and which word wins a tied score,
        // follows the file system.
        for (int i = 0; i < names.length; i++) {
            if (verbose > 0)
                System.out.println(names[i]);
            // Only the suffix is tested. With extension "cep", any name ending in those letters is
            // loaded, not just ".cep" files.
            if (names[i].endsWith(extension)) {
                Utterance utt = new Utterance(names[i]);
                utt.GetTranscript();
                if (verbose > 1)
                    System.out.println("T: " + utt.transcript);
                // Utterances with the same transcript share one Word. On first sight a Word is
                // appended and looked up again, which yields the last index.
                int ix = WordIndex(utt.transcript);
                if (ix < 0) {
                    System.out.println("loading " + utt.transcript);
                    words.addElement(new Word(utt.transcript));
                    ix = WordIndex(utt.transcript);
                }
                utt.ReadFeat(refpath + FS + name + FS + names[i]);
                ((Word)words.elementAt(ix)).AddUtt(utt);
            }
        }
    }

    /**
     * loads the reference vocabulary from the wave files of the user
     */
    void loadRefVoc() throws Exception {
        File f = new File(refpath + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find ref. directory " + refpath + FS + name);
            return;
        }
        // directory exists, read contents
        String names[] = f.list(); /* list of file names */
        for (int i = 0; i < names.length; i++) {
            if (verbose > 0)
                System.out.println(names[i]);
            if (names[i].endsWith(".wav")) {
                Utterance utt = new Utterance(names[i]);
                utt.GetTranscript();
                if (verbose > 1)
                    System.out.println("T: " + utt.transcript);

                int ix = WordIndex(utt.transcript);
                if (ix < 0) {
                    System.out.println("loading " + utt.transcript);
                    words.addElement(new Word(utt.transcript));
                    ix = WordIndex(utt.transcript);
                }
                utt.ReadWave(refpath + FS + name + FS + names[i]);
                ((Word)words.elementAt(ix)).AddUtt(utt);
            }
        }
    }

    /**
     * compare(Utterance utt) performs DTW match of test utterance
     * against user model. Result for each utterance is available in
     * score[]. Best reference word is returned.
     */
    public String compare(Utterance utt) {
        // With no words, a one-entry score of Double.MAX_VALUE keeps getBestScore usable, and
        // "EMPTY" is returned in place of a word name.
        if (words.size() == 0) {
            score = new double[1];
            score[0] = Double.MAX_VALUE;
            return "EMPTY";
        }

        score = new double[words.size()];
        for (int i = 0; i < words.size(); i++) {
            Word w = (Word)words.elementAt(i);
            score[i] = w.DtwScore(utt);
            if (verbose > 0)
                System.out.println("" + w.name + ":   " + score[i]);
        }

        // Score and words share indices, so the index from Vis.vimin names the winning word.
        int pd = Vis.vimin(score);
        Word winner = (Word)(words.elementAt(pd));
        if (verbose > 0)
            System.out.println("Best match:   " + winner.name);
        return winner.name;
    }

    /**
     * Returns best score of last compare. Only available
     * if compare() called before.
     */
    double getBestScore() {
        int ix = Vis.vimin(score); /* index of best score */
        return score[ix];
    }

    /**
     * Output result on screen, sorted by score. Only available till the next
     * call of compare()
     */
    public void PrintScore() {

        // Selection sort: each pass prints the lowest score not yet printed, O(n²) in the
        // vocabulary size. Score must come from compare() with the current vocabulary.
        boolean[] done = new boolean[words.size()];
        int besti = 0;

        for (int i = 0; i < words.size(); i++)
            done[i] = false;
        for (int i = 0; i < words.size(); i++) {

            double best = Double.MAX_VALUE;
            for (int k = 0; k < words.size(); k++) {
                if (!done[k] && score[k] < best) {
                    best = score[k];
                    besti = k;
                }
            }

            String sout = ((Word)(words.elementAt(besti))).name;
            while (sout.length() < 20)
                sout += " ";
            // Truncates to three decimals, so 12.34567 prints as 12.345. Names are padded to 20
            // characters to align the column.
            System.out.println(sout + ":   " + (int)(1000 * score[besti]) / 1000.0);
            done[besti] = true;
        }
    }

    /**
     * returns index of the word whose name is word. if word not in the
     * vocabulary, return -1
     */
    int WordIndex(String word) {
        // Returns the first match. Load_ref never adds a second Word with the same name, and
        // removeWord likewise removes only the first.
        if (words.size() <= 0)
            return -1;
        for (int i = 0; i < words.size(); i++) {
            if (((Word)words.elementAt(i)).name.equals(word))
                return i;
        }
        return -1;
    }

}
