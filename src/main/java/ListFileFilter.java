/*
 * Accepts only file names ending in ".txt", case-sensitively, and prints every name it checks.
 */
import java.io.File;
import java.io.FilenameFilter;

class ListFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {

        System.out.println("name = "+name);
        if (name.endsWith(".txt")) {
            return true;
        }
        else {
            return false;
        }
    }
}
