/*
 * Command-line driver that loads two feature files, prints their DTW distance, computes the
 * warping path and displays it over either the local distance matrix or the accumulated scores.
 * Options only set static state in Dtw or local flags, so every later call into Dtw sees the
 * chosen jump width, distance mode and feature flags.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

	//-- File:    DtwTest
	//-- Purpose: Main program for Distance and DTW
	//-------------------------------------------------------------------------

	public class DtwTest
	{

		static public void main(String[] args) throws Exception
		{
			boolean defaultFiles = true;
			boolean grey         = false; // default: black-white
			boolean accu 		   = false;

			boolean verbose 	   = false;

			String distFile = null;

			System.out.println("DTW, Version 1.0");

			Utterance u1 = new Utterance("Reference");
			Utterance u2 = new Utterance("Test");

			//-- parse arguments

			int k = 0;

			// Options are scanned left to right; the first token that is not an option must be the
			// second-to-last argument, and then it and the last argument are read as reference and
			// test files.
			while (k < args.length)
			{
				if (args[k].equals("-h"))
				{
					System.out.println("USAGE:  [ ... ] utt1.cep utt2.cep");
					System.out.println("   -v  :  verbose mode                   D=no");
					System.out.println("   -g  :  grey scale display             D=no");
					System.out.println("   -a  :  plot accumulated scores        D=no");
					System.out.println("   -j  :  max. jump width                D=3");
					System.out.println("   -cb :  use Cityblock distance         D=EUKLID");
					System.exit(1);
				}
				else if (args[k].equals("-j"))
				{
					// Consumes the following argument as the width; a missing or non-numeric value
					// throws and ends the program.
					Dtw.SetJumpWidth(Integer.parseInt(args[++k]));
				}
				else if (args[k].equals("-cb"))
				{
					Dtw.SetCityBlock();
				}
				else if (args[k].equals("-v"))
				{
					verbose = true;
				}
				else if (args[k].equals("-D"))
				{
					Dtw.setFeatFlagDfeatures();
				}
				else if (args[k].equals("-B"))
				{
					Dtw.setFeatFlagFeatures();
					Dtw.setFeatFlagDfeatures();
				}
				else if (args[k].equals("-g"))
				{
					grey = true;
				}
				else if (args[k].equals("-a"))
				{
					accu = true;
				}
				else if (args[k].equals("-p"))
				{
					distFile = args[++k];
				}
				else
				{
					//--- get reference and test files

					if (k == args.length-2)
					{
						u1.ReadFeat(args[args.length-2]);
						u2.ReadFeat(args[args.length-1]);
						defaultFiles = false;
						break;
					}
					else
					{
						System.out.println("Unknown option: "+args[k]);
						System.out.println("Use -h for help");
						System.exit(1);
					}
				}
				k++;
			}

			if (defaultFiles)
			{
				System.out.println("Using default input files");
				u1.ReadFeat("example1.cep");
				u2.ReadFeat("example2.cep");
			}

		//-- Test of Utterance class

			u1.Print();
			u2.Print();

			// This call must come first: its setup sets FEAT when no flag was chosen and computes
			// delta features for -D or -B, while distArray below does neither and relies on that
			// state.
			System.out.println("distance = "+Dtw.dtw(u1,u2));

		//-- local distances

			double[][] d = Dtw.distArray(u1,u2);

		// compute path

			Dtw.SetVerbose(verbose ? 1:0);
			int path[] = Dtw.dtwPath(u1,u2);
			if (path == null)
			{
				System.out.println("No path: one utterance is more than twice as long as the other");
				return;
			}

		// write path to optional file

			if (distFile != null)
			{
				try
				{
					// Each line holds a row index of the longer utterance and its matched frame in
					// the shorter one, since dtwPath and distArray both swap their inputs the same
					// way.
					PrintWriter p = new PrintWriter(new FileOutputStream(new File(distFile)));
					for (k=0;k < path.length; k++)
						p.println(k+" "+path[k]);
					p.close();
				}
				catch (Exception e)
				{
					System.out.println("Can not open file "+distFile);
				}
			}

			RectDisplay rd;
			// accuScore is filled by the dtwPath call above, so that call has to run before this.
			if (accu)
				rd = new RectDisplay(Dtw.accuScore,path);
			else
				rd = new RectDisplay(d,path);

			if (grey)
				rd.setGrey();
			else
				rd.setBlackWhite();
			rd.setVisible(true);
		}


	}
