/*
 * Wraps an array of nodes so it can go on an AWT clipboard. It offers the nodes in two flavors: as
 * the array itself, or as one string. It is also its own clipboard owner, so losing ownership only
 * prints a message.
 */
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class NodeSelection implements Transferable, ClipboardOwner
{
	public static DataFlavor nodeFlavor;

	/**
	 * This initializer reads the static nodeFlavor before the constructor assigns it, so the
	 * constructor overwrites slot 0 with the real flavor.
	 */
	private DataFlavor[] supportedFlavors =
	{
		NodeSelection.nodeFlavor,
			DataFlavor.stringFlavor,
	};

	private Node[] nodes; 

	public NodeSelection(Node[] n)
	{
		nodes = n;
		// A DataFlavor built from a class uses that class as its representation and compares equal
		// to any other flavor built the same way, which is how the fresh flavor in main matches
		// this one.
		nodeFlavor = new DataFlavor(nodes.getClass(),"Node");
		supportedFlavors[0] = nodeFlavor;
	}

	///////////////
	// Transferable interface implementation

	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		return supportedFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		for(int j = 0; j < supportedFlavors.length; j++)

		{
			if(flavor.equals(supportedFlavors[j]))
				return true;
		}

		return false;
	}


	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
		{
			if(flavor.equals(nodeFlavor))
			{
				return nodes;
			}
			else if(flavor.equals(DataFlavor.stringFlavor))
			{
				String sum = "";
				for(int k = 0; k < nodes.length;k++)
				{
					// Appends each node's toString followed by a space, so the string ends with a
					// trailing space.
					sum += nodes[k] + " "; 
				}
				return sum;
			}
			else
				throw new UnsupportedFlavorException(flavor);		
		}


	////////////////
	// ClipboardOwner interface implemetation

	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
		System.out.println("Lost ownership");
	}

	////////////
	// test routine
	public static void main(String[] args) throws Exception
	{
		Node[] nodes = new Node[2];

		nodes[0] = new Node("1");
		nodes[1] = new Node("2");
		NodeSelection nodeSelection = new NodeSelection(nodes);


		Clipboard clipboard = new Clipboard("Example2");

		// Passing the selection as its own owner means lostOwnership fires on it when other
		// contents replace it.
		clipboard.setContents(nodeSelection,nodeSelection);

		Transferable contents = clipboard.getContents(nodeSelection);

		try
		{
			Node[] result = (Node[]) contents.getTransferData(new DataFlavor(nodes.getClass(),"Node"));

			for(int i = 0; i < result.length;i++)
			{
				System.out.println(result[i] + " ");
				result[i].print();
			}
			System.out.println(contents.getTransferData(DataFlavor.stringFlavor));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
