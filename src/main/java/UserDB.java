import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Static helpers over a tree with one subdirectory per speaker. Each holds recordings named
 * "word#n..." plus the log file. Path arguments are relative and get absolutePath prefixed.
 */
public class UserDB {

    static String FS = System.getProperty("file.separator"); // FileSeparator
    static String logFileName = "userlog.txt";               // name of user log file
    static int verbose = 0;                                  // verbosity of messages
    /**
     * Joined by plain concatenation with no separator. "/data/" plus "userdata" gives
     * "/data/userdata", so a non-empty prefix needs its trailing separator. Null disables the
     * prefix.
     */
    static String absolutePath = "";   // used as a prefix to a path name

    static void setAbsolutePath(String s) {
        absolutePath = s;
    }
    
    static String getAbsolutePath() {
       return absolutePath;
    }

    /**************** list names of users *****************************/
    static String[] getSpeakerList(String path) {
        return SpeakerList(path);
    }

    /** This routine scans a given directory expecting subdirs with
     * speaker names and returns the array containing all the names
     */
    static String[] SpeakerList(String path) {
        String s[];
        if (absolutePath != null)
            path = absolutePath + path;
        File f = new File(path);
        if (!f.exists()) {
            System.out.println ("Can't find directory "+path);
            // Only this lookup throws on a missing directory. The other methods print and return.
            throw new RuntimeException ("No such directory");
        } else {
            // Returns every entry, plain files included, in no guaranteed order.
            s = f.list();
            for (int i = 0; i<s.length; i++ ) {
                if (verbose>0)
                    System.out.println ("SpeakerList:  "+s[i]);
            }
        }
        return s;
    }


    /**************** definition of users *****************************/

    /** create a new empty user resource (table of word/utterances)*/
    static void makeUser(String path, String u) {
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + u);
        // An existing user is left as is, log included.
        if (f.exists()) {
            System.out.println ("User "+u+" already exists");
            return;
        } else {
            // If the directory cannot be made, opening the log fails too, and that is only
            // printed.
            f.mkdir();
            // create user log file
            f = new File(path + FS + u + FS + logFileName);
            PrintWriter pw;
            try {
                pw = new PrintWriter(new FileOutputStream(f));
                pw.println("User created on " + new Date());
                pw.println("runing under " + System.getProperty("os.name"));
                pw.close();
            } catch (Exception e) {
                System.out.println("Can not create user log file");
            }
        }
    }


    /**
     * appends a line to the log file of a user
     */
    static void appendLog(String path, String name, String s) {
        if (absolutePath != null)
            path = absolutePath + path;

        try {
            FileWriter fw = new FileWriter(path + FS + name + FS + logFileName,
                    true);
            fw.write(s + "\n");
            fw.close();
        } catch (Exception e) {
            System.out.println("Can not append user log file");
        }
    }

    /** create a new directory */
    static void makeDir(String st) {
        if (absolutePath != null)
            st = absolutePath + st;

        File f = new File(st);
        f.mkdir();
        System.out.println("New directory created: " + f.getAbsolutePath());
    }


    /**
     * display some info about a user
     */
    static void info(String path, String name) {
        System.out.print(infoString(path, name));
    }

    /**
     * returns some info about a user
     */
    static String infoString(String path, String name) {
        if (absolutePath != null)
            path = absolutePath + path;

        String s = "UserDB Info:\n";
        File f = new File(path + FS + name);
        s += "User:     " + name + "\n";
        s += "Path:     " + path + "\n";
        s += "Abs.Path: " + f.getAbsolutePath() + "\n";
        s += "Lastmod.: " + new Date(f.lastModified()) + "\n";
        s += "--------------------------------------------\n";
        return s;
    }

    /**
     * return the number of recorded files for this user; no info about the
     * type of recording, counted files include userlog
     */
    static int fileCountForUser(String path, String name) {
        // The count includes the log file. -1 means the directory is missing.
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        if (f.exists()) {
            String s[] = f.list();
            return s.length;
        } else
            return -1;
    }

    /**
     * deletes this user if he has no utterance
     */
    static boolean deleteUser(String path, String name) {
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        String s[] = f.list();
        // The log is removed only when it is the sole entry. File.delete does not remove a
        // non-empty directory, so a user with recordings stays and false is returned.
        if (s != null && s.length == 1 && s[0].equals(logFileName)) {
            // remove userlog
            System.out.println("empty user " + f);
            new File(path + FS + name + FS + logFileName).delete();
        }

        if (!(f.delete())) {
            System.out.println("could not delete user " + f);
            return false;
        }
        return true;
    }


    static boolean renameUser(String path, String oldName, String newName) {
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + oldName);
        if (!(f.renameTo(new File(path + FS + newName)))) {
            System.out.println("could not rename user " + f);
            return false;
        } else {
            return true;
        }
    }

    /**
     * scans all users folders and rebuilds the features files with or
     * without hp filter
     */
    static void rebuildAllFeatureFiles(String path, boolean hp) {
        String[] speaker = getSpeakerList(path);
        for (int i = 0; i < speaker.length; i++) {
            rebuildFeatureFiles(path, speaker[i], hp);
        }
    }

    /**
     * scans one user folders and builds the features files with or without
     * hp filter
     */
    static void rebuildFeatureFiles(String path, String name, boolean hp) {
        // Passing the prefixed path to appendLog would prepend absolutePath a second time.
        String relpath = path; // appendLog adds the prefix itself
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find directory " + path + FS + name);
            return;
        }
        String names[] = f.list(); // all file names
        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith(".wav")) {
                String st_wav = path + FS + name + FS + names[i];
                System.out.print("working on " + st_wav);
                // Replaces the last four characters, ".wav". "Aachen#0.wav" becomes
                // "Aachen#0.cep", and an existing feature file is overwritten.
                String st_cep = st_wav.substring(0, st_wav.length() - 4)
                        + ".cep";
                System.out.println(" -> " + st_cep);

                Utterance utt = new Utterance(); // load utterance
                try {
                    utt.ReadWave(st_wav);
                } catch (Exception ex) {
                    // skip unreadable wave files
                    continue;
                }

                // Filtering happens before GetFeat so the features are computed from the filtered
                // signal.
                if (hp)
                    utt.hp_filter(); // hp filter the signal
                utt.GetFeat();
                utt.WriteFeatHtkNe(st_cep);
            }
        }
        // append info into local db for user
        String s = "rebuild feature files " + new Date() + "\n";
        appendLog(relpath, name, s + "high pass = " + hp);
    }

    /**
     * returns the durations of the wave files of all users
     */
    static String getAllDurations(String path) {
        String str = "";
        String[] str_arr = getSpeakerList(path);
        for (int i = 0; i < str_arr.length; i++) {
            // Each user's lines carry that user's position in the speaker list: "0 ", "1 ", and so
            // on.
            str += getDuration(path, str_arr[i], "" + i + " ");
        }
        return str;
    }

    /**
     * returns the durations of the wave files of one user, each line
     * prefixed with num
     */
    static String getDuration(String path, String name, String num) {
        String str = "";
        if (absolutePath != null)
            path = absolutePath + path;
        File f = new File(path + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find directory " + path + FS + name);
            return null;
        }
        String names[] = f.list(); // all file names

        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith(".wav")) {
                String st_wav = path + FS + name + FS + names[i];
                Utterance utt = new Utterance(names[i]);

                try {
                    utt.ReadWave(st_wav);
                } catch (Exception ex) {
                    // skip unreadable wave files
                    continue;
                }
                System.out.println(st_wav + " " + utt.getWaveLength());
                // One line per readable wave: prefix, user, transcript, wave length.
                str += num + name + " " + utt.GetTranscript() + " "
                        + utt.getWaveLength() + "\n";
            }
        }
        return str;
    }

    /**
     * Delete the contents of a user's directory. This function removes all
     * files except the user log in the corresponding user's directory.
     */

    static void deleteUserWords(String path, String name) {
        String relpath = path; // appendLog adds the prefix itself
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find directory " + path + FS + name);
            return;
        }
        String names[] = f.list(); // all file names
        for (int i = 0; i < names.length; i++) {
            // The log is kept, which lets deleteUser later remove the now empty user.
            if (!names[i].equals(logFileName)) { // filter the log file
                if (verbose > 0)
                    System.out.println("deleting " + names[i]);
                if (!(new File(path + FS + name + FS + names[i]).delete()))
                    System.out.println("could not delete word ");
            }
        }
        // append info into local db for user
        String s = "removed all words " + new Date();
        appendLog(relpath, name, s);
    }

    /**
     * delete all utterances of given word
     */
    static void deleteUserWord(String word, String path, String name) {
        String relpath = path; // appendLog adds the prefix itself
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find directory " + path + FS + name);
            return;
        }
        // find all file names refering to this word
        String names[] = f.list();
        for (int i = 0; i < names.length; i++) {
            // The "#" keeps "Aachen" from matching "Aachener#0.wav". Every extension of the word's
            // recordings goes, and each successful delete is logged.
            if (names[i].startsWith(word + "#")) {
                if (verbose > 0)
                    System.out.println("deleting " + names[i]);
                if (!(new File(path + FS + name + FS + names[i]).delete()))
                    System.out.println("could not delete file " + names[i]);
                else {
                    // append info into local db for user
                    String s = "removed " + names[i] + "   " + new Date();
                    appendLog(relpath, name, s);
                }
            }
        }
    }

    /**
     * returns the first index n for which no file "word#n..." exists
     */
    static int freeIndexUserWord(String word, String path, String name) {
        if (absolutePath != null)
            path = absolutePath + path;

        File f = new File(path + FS + name);
        if (!f.exists()) {
            System.out.println("Can't find directory " + path + FS + name);
            return -1;
        }
        String names[] = f.list();
        int yet = 0;
        boolean free = false;
        // The scan restarts after each hit, so names need not be sorted. With "Aachen#0.wav" and
        // "Aachen#1.cep" it returns 2. The "." stops "#1" from matching "#10".
        while (!free) {
            free = true;
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith(word + "#" + yet + ".")) {
                    free = false;
                    yet++;
                    break;
                }
            }
        }
        return yet;
    }

    /**
     * Convenience method to extract the user name out of a complete path.
     * /xxx/yyy/userdir/words.cep would yield "userdir".
     */
    static String extractUserName(String path) {
        // Needs at least one separator in path. With exactly one, the whole part before it is
        // returned.
        int i = path.lastIndexOf(FS);
        String s = path.substring(0, i);
        i = s.lastIndexOf(FS);
        return s.substring(i + FS.length());
    }

}
