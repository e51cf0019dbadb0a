/*
 * Writes a tab-separated dictionary and a word list into temporary files, runs getTrans.main on
 * them, and captures what it prints. The printed lines are compared as a set, so their order and
 * any repeated lines do not matter.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetTransTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void printsPronunciationAndTokenCountOfEachTestWord() throws Exception {
        File dict = write("dict", "Haus\th au s\nja j a:\nnein n ai n\nohneTrenner\n");
        File words = write("words", "haus\nja\nfehlt\nNein\n");
        String out = Capture.stdout(() -> getTrans.main(new String[] { dict.getPath(), words.getPath() }));
        // The split accepts both \n and \r\n line ends. The expected lines show that lookup
        // ignores case ("haus" finds "Haus"), that "Nein" prints in lower case, and that a missing
        // word prints 0 tokens with an empty pronunciation.
        HashSet<String> lines = new HashSet<String>(Arrays.asList(out.split("\\r?\\n")));
        assertEquals(new HashSet<String>(Arrays.asList("haus\t3\th au s", "ja\t2\tj a:", "fehlt\t0\t", "nein\t3\tn ai n")), lines);
    }
}
