import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for a JFileChooser: directories and files with the given extension
 */
public class ExampleFileFilter extends FileFilter {
    String extension;
    String description;

    public ExampleFileFilter(String ext, String description) {
        this.extension = "." + ext;
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(extension);
    }

    public String getDescription() {
        return description + " (*" + extension + ")";
    }
}
