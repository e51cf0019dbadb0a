/*
 * Handles drag-and-drop onto a component by accepting copy drops only. On a drop it walks the
 * offered data flavors in the source's order and handles the first that is a file list or a
 * string. A file list is turned into path strings and passed to the SpdcShow's addFilesToList when
 * a SpdcShow was given. A string is only printed. Every path through drop ends with exactly one
 * dropComplete call, true for a handled flavor and false otherwise.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

import javax.swing.JTextArea;

/**
 * DnD file handler for SpdcShow. I.e. this handles drop events
 * and adds the dropped files to the file list of SpdcShow.
 * @see SpdcShow
 */
public class FileDropTargetListener implements DropTargetListener
{
    private JTextArea textArea;

    /* For handling the list of filenames */
    private SpdcShow spdcShow=null;

    public FileDropTargetListener()
    {

    }
    public FileDropTargetListener(JTextArea textArea)
    {
        this.textArea=textArea;
        this.textArea.setWrapStyleWord(true);
        this.textArea.setLineWrap(true);
    }
    public FileDropTargetListener(SpdcShow spdcShow)
    {
        this.spdcShow=spdcShow;
    }
    public void dragEnter(DropTargetDragEvent e)
    {

    }
    public void dragExit(DropTargetEvent e)
    {

    }
    public void dragOver(DropTargetDragEvent e)
    {
       // Accepting a copy on every dragOver keeps the copy cursor shown while the pointer moves;
       // nothing is rejected before the drop itself.
       e.acceptDrag(DnDConstants.ACTION_COPY);

    }
    public void dropActionChanged(DropTargetDragEvent e)
    {

    }
    public void drop(DropTargetDropEvent e)
    {

      // Drops whose source cannot copy are rejected here, before acceptDrop, so the later steps
      // may assume a copy.
      if((e.getSourceActions() & DnDConstants.ACTION_COPY) == 0)
         {e.rejectDrop();return;}

        e.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable t = e.getTransferable();
        DataFlavor[] f = e.getCurrentDataFlavors();

        // The return inside each branch means at most one flavor is handled; if a source offers
        // both a file list and a string, whichever it lists first wins.
        for(int i=0;i<f.length;i++)//Accept only one dropped thing
        {
            DataFlavor y = f[i];
            try{
                if(y.equals(DataFlavor.javaFileListFlavor))
                   {
                       List fileList = (List)t.getTransferData(y);
                       System.out.println("Drop file");
                       System.out.println(fileList.getClass());
                       System.out.println(fileList.toString());
                       // With the no-argument or JTextArea constructor spdcShow stays null, so the
                       // file list is only printed yet the drop is still reported complete.
                       if(spdcShow != null){
                           String[] ls = new String[fileList.size()];
                           for(int k=0;k<ls.length;k++) ls[k] = fileList.get(k).toString();
                           spdcShow.addFilesToList(ls);
                       }
                       e.dropComplete(true);
                       return;
                   }
                else if(y.equals(DataFlavor.stringFlavor))
                {
                    String name= (String)t.getTransferData(y);
                    System.out.println("Drop string"+name);
                    e.dropComplete(true);
                    return;
                }
            }
            catch(Exception ex)
            {
                // Any exception from getTransferData or the casts ends the drop as failed instead
                // of letting the event thread see it.
                e.dropComplete(false);
                return;
            }
        }
        // Reached only when no offered flavor is a file list or a string.
        e.dropComplete(false);

    }
}
