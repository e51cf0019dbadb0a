/*
 * Builds a window with a FILE button and one button per label taken from the Mlf's label counts.
 * Clicking a label button collects the durations (end minus start) of that label's fullMlfLine
 * entries, converts them to hundredths, opens a DurationInfo window for them, and prints
 * statistics and a histogram to standard output. FILE repeats the calculation for every label and
 * writes the results to duration.dat, then shows a confirmation dialog. The map filled in
 * createComponents is reused by actionPerformed, so createComponents, which the constructor calls,
 * must run before any click is handled.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MLFStatisticViewer extends JFrame implements ActionListener {
    int verbose = 1;
    Mlf mlf;
    /**
     * Label name to count, as returned by mlf.getLabelCounts(); set in createComponents and read
     * again by the FILE branch.
     */
    Map<String, Integer> map;

    /**
     * Relative path, so the file is created in the process's working directory.
     */
    String destFile = "duration.dat";  // store duration values in file
    
    public MLFStatisticViewer(Mlf mlf) {
            super("MLFStatisticViewer");

            this.mlf = mlf;
            Component contents = createComponents();
            getContentPane().add(contents, BorderLayout.CENTER);
            pack();
    }

    public Component createComponents() {
        JButton button;
        JLabel label;
        
        JPanel panel = new JPanel();
        // Zero rows with four columns lets the grid grow downward as needed; the FILE button
        // occupies the first cell.
        panel.setLayout(new GridLayout(0,4));
  
        // button Label
        button = new JButton("FILE");
        button.addActionListener(this);
        button.setToolTipText("Save durations into file "+destFile);
        panel.add(button);

        // Get map of label names and label counts
        map = mlf.getLabelCounts(); 
        Iterator it = map.entrySet().iterator();
 
        while (it.hasNext()) { // labelnames loop
            Map.Entry pairs = (Map.Entry)it.next();
            System.out.println(pairs.getKey() + ": " + pairs.getValue());
            // button
            button = new JButton(pairs.getKey() +" ("+pairs.getValue()+")");
            button.setActionCommand((String)pairs.getKey());
            button.addActionListener(this);
            panel.add(button);
            // label (not added to the panel)
            label = new JLabel(((Integer)pairs.getValue()).toString());
        } // labelnames loop

        JScrollPane scroller = new JScrollPane(panel);
    	return scroller;

    }
    
    /**
     * Which branch runs depends only on the action command: "FILE" selects the export, and any
     * other command is treated as a label name.
     */
    public void actionPerformed(ActionEvent e) {
        if (verbose>1) {            
            System.out.println("Event at "+e.getSource());
        }
        String command = e.getActionCommand();
        Iterator it;
        Map.Entry pairs;


        System.out.println("command: "+command);
        // save durations in DestFile
        if (command.equals("FILE") ) {

           String  key;
           PrintWriter oPrintWriter = null;
         
           // open destfile
           try {
               // If the file cannot be opened, nothing is written and no dialog appears; the
               // method returns after printing the error.
               oPrintWriter = new PrintWriter(
                                          new FileOutputStream(
                                                       new File(destFile)));
           } catch (Exception ex) {
               System.out.println("Can not open file <" + destFile + ">");
               ex.printStackTrace();
               return;
           }

           // The export iterates over the same map that created the buttons, so it covers exactly
           // the labels listed in the window.
           it = map.entrySet().iterator();
           
           while (it.hasNext()) { // Labels loop
               pairs = (Map.Entry)it.next();
               key = (String) pairs.getKey();
               System.out.println(pairs.getKey() + ": " + pairs.getValue());
         
               // get List of mlflines with same label (List of phones)
               List mlfLineList = 
                   mlf.getLabels(key);
         
               ArrayList durationList = new ArrayList();
         
               Iterator itLine = mlfLineList.iterator(); 
         
               while (itLine.hasNext()) { // line loop 
                   MlfLine oMlfLine = (MlfLine) itLine.next(); 
                   // Lines whose runtime type is not fullMlfLine throw ClassCastException here and
                   // are skipped, so they add no duration.
                   try {
                       fullMlfLine fullLine = ((fullMlfLine) oMlfLine);
                       durationList.add(new Double(fullLine.getEnd()-fullLine.getStart()));
                   } 
                   catch (ClassCastException exc) { 
                   }
               } // line loop  
          
               // The Double list is copied into a short array because Statistic.calc and the
               // histogram take short values.
               short[] duration = new short[durationList.size()];
               int    d2i = 0;
               Iterator itDuration = durationList.iterator(); 
               while (itDuration.hasNext()) { // line loop 
                   Double oDuration = (Double) itDuration.next(); 
                   // Durations are divided by 0.01 and rounded; for example start 1.20 and end
                   // 1.53 give 0.33, which becomes 33 hundredths.
                   duration[d2i] = (short)Math.round(oDuration.doubleValue()/0.01);
                   d2i++;
               } // line loop  
          
               // calculate statistic values
               Statistic statis= new Statistic();
               statis.calc(duration);
               // Each label block starts with "#" header lines, then one "bucket count" line per
               // bucket, and ends with two blank lines that separate it from the next label.
               oPrintWriter.println("# "+key);
               oPrintWriter.println("# min: "+Math.round(statis.getMin()));
               oPrintWriter.println("# max: "+Math.round(statis.getMax()));
               oPrintWriter.println("# av:  "+statis.getAv());
         
               // Histogramm of frequency of durations
               short[] frequency = 
                   new short[ (int) Math.round(statis.getMax())+1 ];

               // The histogram uses each rounded duration directly as its array index; the array
               // is sized to the rounded maximum plus one, so the largest duration gets its own
               // bucket.
               for ( int i = 0; i < duration.length; i++ ) {
                   frequency[duration[i]] += 1;
               }
         
               // Every bucket from 0 up to the maximum is written, including empty ones, so the
               // output has one line per hundredth.
               for ( int i = 0; i < frequency.length; i++ ) {
                  oPrintWriter.println(i + " " + frequency[i]);
               }   // for
               oPrintWriter.println();
               oPrintWriter.println();
           } // Labels loop
           // close file
           oPrintWriter.close();
           // PrintWriter reports write failures only through checkError, so it is checked after
           // close to catch errors from any println or the final flush.
           if (oPrintWriter.checkError()) {
               System.out.println("Can not write file <" + destFile + ">");
               return;
           }
           // give requestor a success message
           JOptionPane.showMessageDialog(this,
                                         "Saved information in file "+destFile); 
        } else { // single label
            // get List of mlflines with same label (List of phones)
            List mlfLineList = 
                mlf.getLabels(command);
    
            ArrayList durationList = new ArrayList();
    
            Iterator itLine = mlfLineList.iterator(); 
    
            while (itLine.hasNext()) { // line loop 
                MlfLine oMlfLine = (MlfLine) itLine.next();
    
                System.out.println(oMlfLine.getName());
                // The conversion below matches the FILE branch, but here each line's name, start
                // and end are also printed for inspection.
                try {
                    fullMlfLine fullLine = ((fullMlfLine) oMlfLine);
                    System.out.println("Start: "+fullLine.getStart()+" End: "+fullLine.getEnd());
                    durationList.add(new Double(fullLine.getEnd()-fullLine.getStart()));
                } catch (ClassCastException exc) { 
                }
    
            } // line loop 
    
            int    d2i = 0;
            short[] duration = new short[durationList.size()];
    
            Iterator itDuration = durationList.iterator(); 
            while (itDuration.hasNext()) { // line loop 
                Double oDuration = (Double) itDuration.next();
                // Same rounding to hundredths as in the export; the raw and rounded values are
                // printed side by side.
                duration[d2i] = (short)Math.round(oDuration.doubleValue()/0.01);
                System.out.println(oDuration+" "+duration[d2i]);
                d2i++;
            } // line loop 
    
            // show labelinf
            DurationInfo oDurationInfo = new DurationInfo(duration); 
            oDurationInfo.setTitle("DurationInfo: "+command);
            oDurationInfo.pack();
            oDurationInfo.setVisible(true);
    
            // calculate statistic values
            Statistic statis= new Statistic();
            statis.calc(duration);
            System.out.println("min: "+statis.getMin());
            System.out.println("max: "+statis.getMax());
            System.out.println("av:  "+statis.getAv());
    
            // Histogramm of frequency of durations
            short[] frequency = 
                new short[ (int) Math.round(statis.getMax())+1 ];
            // The histogram is built the same way as in the export, but it is printed as "bucket:
            // count" lines to standard output.
            for ( int i = 0; i < duration.length; i++ ) {
                frequency[duration[i]] += 1;
            }
    
            for ( int i = 0; i < frequency.length; i++ ) {
                System.out.println(i + ": " + frequency[i]);
            }
        }
    }
}
