/*
 * Collects training words on a stack, from a dialog or a file, and turns them into wave file paths
 * that do not yet exist. A path is the UserDB.getAbsolutePath() value, gp.path(), the current
 * utterance, the word, "#", an index and ".wav", with indices running from NRef-1 down to 0; only
 * the missing paths are returned. Because words sit on a stack, they come out in reverse order,
 * and the first getTrainUtt call empties the word stack.
 */
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Stack;

/** 
  * Gets a list of words for training; offer this list to user                                                
  */                                                                                                                         
public class  Trainer {

  static int verbose = 0;
  /**
   * Separator placed between the directory and file parts of the paths built below.
   */
  static String FS = System.getProperty("file.separator");

  Stack wordStack = new Stack();

  String pop() {
    return (String)wordStack.pop();
  }

  boolean empty() {
    return wordStack.empty();
  }

  void readVoc( JWDemo jwdemo ) {
    NameDialog nd = new NameDialog(jwdemo, "Enter new word: ");
    nd.setVisible(true);

    String newWord = nd.getResult();
    // When the dialog gives back null, no word is pushed.
    if ( newWord != null ) wordStack.push(newWord); 
  }  

  void readVoc( String fileName ) throws Exception {
    LineNumberReader lin = new LineNumberReader( new FileReader(fileName) );
    String nextWord;
    // Each line is one word; blank lines are pushed as empty words.
    while ( (nextWord=lin.readLine()) != null ) {
      if ( verbose > 0 ) System.out.println( nextWord );
      wordStack.push(nextWord);
    }
    lin.close();
  }

  Stack getTrainUtt( GlobalParams gp, String currentUtt ) {
    Stack retStack = new Stack();
    String newWord;
    while (!wordStack.empty()) {
      newWord = (String)wordStack.pop();
       String basef = UserDB.getAbsolutePath()+gp.path()+FS+currentUtt+FS+newWord+"#";
       if ( verbose > 0 ) System.out.println("Base: "+basef);
       String f = null;
       int j;
       // Counting down from NRef-1 means index 0 is pushed last and sits on top; with NRef 3 and
       // all files missing, the returned stack pops "#0.wav" first.
       for ( j=gp.NRef()-1; j>=0; j--)
       {
           f = basef + j + ".wav";
           File fin = new File(f);
           System.out.println("checking "+f+" :  "+fin.exists());
           if (!fin.exists()) retStack.push(f);
       }
    } // while
    return retStack;
  }

  /**
   * Same path check for one given word; wordStack is left unchanged.
   */
  Stack getTrainUtt( GlobalParams gp, String currentUtt, String newWord ) {
    Stack retStack = new Stack();
    String basef = UserDB.getAbsolutePath()+gp.path()+FS+currentUtt+FS+newWord+"#";
    if ( verbose > 0 ) System.out.println("Base: "+basef);
    String f = null;
    int j;
    for ( j=gp.NRef()-1; j>=0; j--)
    {
         f = basef + j + ".wav";
         File fin = new File(f);
         System.out.println("checking "+f+" :  "+fin.exists());
         if (!fin.exists()) retStack.push(f);
    }
    return retStack;
  }


}
