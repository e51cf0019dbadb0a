/*
 * Hosts a WaveView inside a frame: the constructor nests the given view in an intermediate JPanel
 * placed in the content pane, while the action handler and the nested document listener only log
 * what they receive. The static main sets the cross-platform look and feel and ignores any failure
 * in doing so.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WaveViewFrame extends JFrame implements ActionListener {
    static int verbose=0;
    static int xsize=800;		//x size of frame
    static int ysize = 550;		//y size of frame
    /**
     * The constructor for the case of a single view associated with the frame.
     * @param wView the waveView to be displayed
     */
    public WaveViewFrame(WaveView wView){
        super("WaveView");
        System.out.println("creating  WaveViewFrame ");

        // The intermediate panel uses the default FlowLayout, so the view is laid out at its
        // preferred size rather than stretched to fill the frame.
        JPanel intPanel=new JPanel();
        intPanel.add (wView);
        getContentPane().add(intPanel);
    }

    void cleanup() {
        // Ends the whole JVM, not just this frame.
        System.exit(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("RB spectrum viewer  Version 0.0");

        String ioFileName="singen.voc";
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception th) {
        }
    }

    /** register for changes of the data object
     */
    class MyDocumentListener implements DocumentListener
    {
        public void insertUpdate(DocumentEvent e){
            if (verbose>0) System.out.println("change occured");
            calculateValue(e);
        }
        public void removeUpdate(DocumentEvent e){
            if (verbose>0) System.out.println("change occured");
            calculateValue(e);
        }
        public void changedUpdate(DocumentEvent e){
        }
        private void calculateValue(DocumentEvent event) {
            event.getDocument();
        }
    }

    /** for ActionListener
     */
    public void actionPerformed(ActionEvent e){
     if (verbose>0) System.out.println("Event at "+e.getSource());
     // The command is always printed; only the source line above depends on verbose.
     try {
        String cmd=e.getActionCommand();
        System.out.println("command: "+cmd);
     } catch (Exception ex) {
         System.out.println("Exception occured"+ex+" in SpectralView->actionPerformed");
     }
   }
}
