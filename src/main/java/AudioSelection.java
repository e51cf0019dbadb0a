/*
 * Puts a short[] audio buffer on a clipboard, offering it either as the raw array or as text. The
 * text form joins the samples with spaces. Each constructor builds the audio flavor, and
 * getTransferData compares against it; main runs a round trip through a private clipboard.
 */
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class AudioSelection implements Transferable, ClipboardOwner {
    /**
     * Static, so every instance shares the flavor set by the most recent constructor.
     */
    public static DataFlavor audioFlavor=null;
    /**
     * When this initializer runs, audioFlavor may still be null, so both constructors overwrite
     * slot 0.
     */
    private DataFlavor[] supportedFlavors = {
	    audioFlavor,
	    DataFlavor.stringFlavor,
    };
    private short[] wave; 

    public AudioSelection(short[] in) { 
	wave = in;
	audioFlavor = new DataFlavor(wave.getClass(), "Audio");
	supportedFlavors[0] = audioFlavor;
    }
    /**
     * Copies the inclusive range start..end; for example, start 2 and end 4 copy three samples.
     */
    public AudioSelection(short[] in, int start, int end) { 
	wave = new short[end-start+1];
	for (int i=0; i<wave.length; i++) {
	    wave[i] = in[i+start];
	}
		
	audioFlavor = new DataFlavor(wave.getClass(), "Audio");
	supportedFlavors[0] = audioFlavor;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i=0;i<supportedFlavors.length;i++) {
	    if (flavor.equals(supportedFlavors[i])) {
		return true;
	    }
	}
	return false;
    }

    public synchronized Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException
    {
	// Returns the stored array itself, not a copy.
	if (flavor.equals(audioFlavor)) {
	    return wave;
	} else if (flavor.equals(DataFlavor.stringFlavor)) {
	    String s = "";
	    for (int i=0; i<wave.length; i++) {
		// Each sample is followed by a space, so {1,2,3} becomes "1 2 3 ".
		s = s + wave[i] + " ";
	    }
	    return s;
	} else {
	    throw new UnsupportedFlavorException(audioFlavor);
	}
    }

    public void lostOwnership(Clipboard clip, Transferable cont) {
	System.out.println("Lost ownership");

    }
    public static void main(String args[]) throws Exception {
    
	short[] data = new short[5];

	for (int i=0; i<data.length; i++) {
	    data[i] = (short)(i+1);
	}
			
	AudioSelection dt = new AudioSelection(data);
	Clipboard c = new Clipboard("Example2");
	c.setContents(dt,dt);

	Transferable cont = c.getContents(dt);
	short[] ndata;
	try {
	    // A freshly built flavor with the same representation class equals the stored one, so the
	    // lookup succeeds.
	    DataFlavor fl = new DataFlavor(data.getClass(), "Audio");
	    ndata = (short[]) cont.getTransferData(fl);
	    for (int i=0; i<ndata.length; i++) {
		System.out.print(ndata[i] + " ");
	    }
	    System.out.println();
	
	    System.out.println(cont.getTransferData(DataFlavor.stringFlavor));
	} catch (Exception e) {}
    }
}
