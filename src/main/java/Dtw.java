import java.util.BitSet;

/** Class for Dynamic Time Warping DTW
* Uses dynamic programming and allows path reconstruction.
* The Distance can be computed in different modes
* The jump steps are set via SetJumpWidth(int)
*
*/

public class Dtw
{
	//-- definition of modes

	static final int EUKLID=0;
	static final int CITYBLOCK=1;

	static final int FEAT=0;
	static final int DFEAT=1;

	static final int E=2;
	static final int DE=3;

	/**
	 * Returned by dtw when the longer utterance has more than twice as many frames as the shorter
	 * one.
	 */
	public static final double NOMATCH = 1000.0;

	//-- global infos

	static int verbose = 0;      // verbosity level
	/**
	 * Within one reference step the test index may advance by 0 to jump_width frames; this also
	 * sets the slope of the search band.
	 */
	static int jump_width=3;     // number of legal jumps
	static int distMode=EUKLID;  // default Eukl. distance
	static int deltaOrd=2;	    // Delta order
   static BitSet featFlag=new BitSet();

   /**
    * Search band per reference frame, overwritten by every dtw call; dtwPath uses its own local
    * copies.
    */
   static int upper[],lower[];

   //-- accumulated score

   public static double accuScore[][]; // for debugging and viewing

	//-------------------------------------------------------------------

   // Main method for test

	public static void main(String[] args)
	{

      System.out.println("Bitset = "+featFlag);

      featFlag.set(FEAT);

      System.out.println("Bitset = "+featFlag);

      featFlag.set(DFEAT);

      System.out.println("Bitset = "+featFlag);

      BitSet b2 = new BitSet();

      featFlag.and(b2);

      System.out.println("Bitset = "+featFlag);





	}

	public static void SetVerbose(int i){verbose=i;}
	public static void SetDeltaOrd(int i){deltaOrd=i;}
	public static void SetJumpWidth(int i){jump_width=i;}
	public static void SetCityBlock(){distMode=CITYBLOCK;}
	public static void SetEuklid(){distMode=EUKLID;}

	// routine for setting flags of features to be used

	public static void setFeatFlagFeatures()
	{
		featFlag.set(FEAT);
	}

	public static void setFeatFlagDfeatures()
	{
		featFlag.set(DFEAT);
	}

	/**
	 * AND with an empty set clears every bit; setupDtw then falls back to FEAT on the next
	 * comparison.
	 */
	public static void clearFeatFlag()
	{
		BitSet b2 = new BitSet();
      featFlag.and(b2);
	}

	public static void clearFeatFlagFeatures()
	{
		featFlag.clear(FEAT);
	}

	/**
	 * Any bit index is accepted, but only FEAT and DFEAT are read in this class.
	 */
	public static void setFeatFlag(int m)
	{
		featFlag.set(m);
	}

	//-- Feature distance array

	public static double[][] distArray(Utterance ref, Utterance test)
	{
		// Inputs are swapped so rows always index the longer utterance. Reads featFlag and
		// Dfeatures as they are, so flags and delta features must already be set up, as a prior
		// dtw call does.
		double d[][];

		//-- test length < reference length

		if (test.nframe > ref.nframe)
			return(distArray(test,ref));

		//-- compute local distances between
		//-- all feature vectors

		d = new double[ref.nframe][test.nframe];

		for (int l1=0;l1 < ref.nframe;l1++)
			for (int l2=0;l2 < test.nframe;l2++)
			{
				d[l1][l2] = 0;
				if (featFlag.get(FEAT))
					d[l1][l2] += dist(ref.features[l1],test.features[l2]);
				if (featFlag.get(DFEAT))
					d[l1][l2] += dist(ref.Dfeatures[l1],test.Dfeatures[l2]);
			}

		return(d);
	}

	//-- check feature flags and compute delta features if needed

   private static void setupDtw(Utterance ref, Utterance test)
	{
//-- paranoid check

		if (!featFlag.get(FEAT) && !featFlag.get(DFEAT))
      {
      	// Changes the global flag, so later calls keep using FEAT.
      	System.out.println("featFlag is not initialized, setting FEAT");
         featFlag.set(FEAT);
		}

		//-- check if nec. delta-fetures are there

		if (featFlag.get(DFEAT))
		{
			// Deltas are built only when not yet marked initialized, so a later SetDeltaOrd does
			// not affect such an utterance.
			if (! ref.Dfeat_init)
			 	ref.GetDeltaFeatures(deltaOrd);
			if (! test.Dfeat_init)
			 	test.GetDeltaFeatures(deltaOrd);
		}
	}

	//-- Distance between 2 utterances without
	//-- timing estimation, but equal length

	public static double linComp(Utterance ref, Utterance test)
	{
		double tdist = 0;  // total distance

		//-- test length < reference length

		if (test.nframe > ref.nframe)
			return(linComp(test,ref));

		setupDtw(ref,test);

		//-- compute local distances

		for (int l1=0;l1 < test.nframe;l1++)
		{
			if (featFlag.get(FEAT))
			tdist += dist(ref.features[l1],test.features[l1]);

		 	if (featFlag.get(DFEAT))
				tdist += dist(ref.Dfeatures[l1],test.Dfeatures[l1]);
		}

		// Mean per-frame distance over the shorter length; zero frames give 0.0/0, which is NaN.
		return(tdist/test.nframe);
	}

	//-- DTW distance only

	public static double dtw(Utterance ref, Utterance test)
	{
		double dist;
		int nstep;  // steps for normalization

		//-- test length < reference length

		if (test.nframe > ref.nframe)
			return(dtw(test,ref));

		// The band from getLower and getUpper assumes the longer sequence is at most twice the
		// shorter.
		if (ref.nframe > 2*test.nframe)
		{
			return(NOMATCH);
		}

		upper = getUpper(ref.nframe,test.nframe);
 		lower = getLower(ref.nframe,test.nframe);

		setupDtw(ref,test);

		//-- computation of accumulated scores

		double d1[] = new double[test.nframe];
		// d1 holds the previous reference row, d2 the row being computed; only two rows are kept.
		double d2[] = new double[test.nframe];

		//-- intitialize

		dist = 0;  // resp. accumulated score
		// Cells never reached stay at MAX_VALUE so they never win a minimum.
		for (int l2=1;l2 < test.nframe;l2++)
		{
			d1[l2]=Double.MAX_VALUE;
			d2[l2]=Double.MAX_VALUE;
		}

		// upper[0] is 0, so reference frame 0 can only align with test frame 0.
		d1[0]=0;   // l1 == 0: only one point accessable
		if (featFlag.get(FEAT))
			d1[0] += dist(ref.features[0],test.features[0]);
	   if (featFlag.get(DFEAT))
			d1[0] += dist(ref.Dfeatures[0],test.Dfeatures[0]);

		if (verbose > 1)
		 System.out.println("  0 <0>: "+d1[0]);

		//-- recursive computation of scores

		double min = Double.MAX_VALUE;

		// Counts every cell computed inside the band, not the length of the best path.
		nstep=0;   // steps for normalization

		for (int l1=0;l1 < ref.nframe-1;l1++)
		{
			if (verbose > 1)
		 		System.out.print(l1+"<"+lower[l1+1]+"-"+upper[l1+1]+">");

			for (int l2=lower[l1+1];l2 <= upper[l1+1] ;l2++ )
			{
				double minparts;

				// minimum from inital point to current point

				int start = l2-jump_width;
				// Predecessors are limited to the previous row's band.
				if (start < lower[l1])
				{
					start=lower[l1];
				}

				minparts=d1[start];

				for (start++;start <= l2; start++)
				{
					if (d1[start] < minparts)
						minparts=d1[start];
				}

				// consider next jump

				if ((l2 > lower[l1+1]) && (d2[l2-1] < minparts))
					minparts=d2[l2-1];

				d2[l2]=minparts;
				nstep++;
				if (featFlag.get(FEAT))
					d2[l2] += dist(ref.features[l1+1],test.features[l2]);
				if (featFlag.get(DFEAT))
					d2[l2] += dist(ref.Dfeatures[l1+1],test.Dfeatures[l2]);

				if (verbose > 1)
				 	System.out.print(""+d2[l2]+" ");
			}
			if (verbose > 1)
			 System.out.println(" ");

			// Only band cells are copied. The next row reads from lower[l1] upward, and since
			// upper never decreases, cells above the band still hold MAX_VALUE.
			for (int l2=lower[l1+1];l2 <= upper[l1+1] ;l2++ )
				d1[l2]=d2[l2];

		}

		if (verbose > 1)
			System.out.println("steps = "+nstep);

		//-- normalize with respect to steps

		dist = d1[test.nframe-1]/nstep;

		if (verbose > 0)
			System.out.println("Dist DTW = "+dist);

		return(dist);
	}
	//-- get upper bound for Viterbi search

      public static int[] getUpper(int lref,  int lfea)
      {
         // Caps from jump_width steps out of the start and from a half-slope limit counted back
         // from the end. Example getUpper(5,4,3) gives [0,3,3,3,3].
         int res[] = new int[lref];
         int i;

         res[0]=0;
         for (i=1; i<lref; i++)
         {
            res[i]=res[i-1]+jump_width;
            if (res[i] > lfea-1)
            	break;
         }

         for (  ; i<lref; i++)
         {
            res[i]=lfea-1;
         }

      // second part

			int c =0;
			for (i=lref-2; i>=0; i--)
         {
         		int h = lfea-c/2;
            c++;
            if (h < res[i])
               res[i]=h;
      	}
         return res;
     }

	//-- get lower bound for Viterbi search

		public static int[] getLower(int lref,  int lfea)
		{
   	   // Floor from jump_width steps back from the end and i/2 from the start. Example
   	   // getLower(5,4,3) gives [0,0,1,1,3].
   	   int res[] = new int[lref];
   	   int i;

			res[lref-1]=lfea-1;

   	   for (i=lref-2; i>=0; i--)
      	{
         	res[i]=res[i+1]-jump_width;
         	if (res[i] <= 0)
           	 	break;
   	   }

   	   for (;i>=0;i--)
      	{
         	res[i]=0;
      	}
		// second part

			for (i=0; i<lref; i++)
			{
					int h = i/2;
					if (h > res[i])
						res[i] = h;
			}
			return res;
		}
	//----------------------------------------------------------------------------
	//-- DTW distance and path

	public static int[] dtwPath(Utterance ref, Utterance test)
	{

		double dist;

		//-- test length < reference length

		if (test.nframe > ref.nframe)
			return(dtwPath(test,ref));

		if (ref.nframe > 2*test.nframe)
		{
			return(null);  // NOMATCH: no path
		}

		//-- computation of accumulated scores

		dist = 0;
		double d1[] = new double[test.nframe];
		double d2[] = new double[test.nframe];

		//-- check if feature flag is initialized

		if (!featFlag.get(FEAT) && !featFlag.get(DFEAT))
      {
      	System.out.println("featFlag is not initialized, setting FEAT");
         featFlag.set(FEAT);
		}

		//-- check if nec. delta-fetures are there

		if (featFlag.get(DFEAT))
		{
			if (! ref.Dfeat_init)
			 	ref.GetDeltaFeatures(deltaOrd);
			if (! test.Dfeat_init)
			 	test.GetDeltaFeatures(deltaOrd);
		}

		// set upper and lower bounds

      int upper[] = getUpper(ref.nframe,test.nframe);
      int lower[] = getLower(ref.nframe,test.nframe);

		if (verbose > 1)
		{
			System.out.println("Nref  = "+ref.nframe);
			System.out.println("Ntest = "+test.nframe);
         for (int l1=0; l1<ref.nframe; l1++)
            System.out.println(l1+"<"+lower[l1]+"-"+upper[l1]+">");
		}

		// fr[r][t] stores the test frame in row r-1 from which cell (r,t) was reached; cells
		// outside the band stay 0.
		int [][]fr = new int [ref.nframe][test.nframe];
		// Static and replaced on each call; cells outside the band stay 0.0.
		accuScore = new double [ref.nframe][test.nframe];

		//-- intitialize

		dist = 0;
		for (int l2=1;l2 < test.nframe;l2++)
		{
			d1[l2]=Double.MAX_VALUE;
			d2[l2]=Double.MAX_VALUE;
		}
		d1[0]=0;   // l1 == 0: only one point accessable
		if (featFlag.get(FEAT))
			d1[0] += dist(ref.features[0],test.features[0]);
	   if (featFlag.get(DFEAT))
			d1[0] += dist(ref.Dfeatures[0],test.Dfeatures[0]);

		accuScore[0][0] = d1[0]; // store score

		if (verbose > 1)
		 System.out.println("  0 <0>: "+d1[0]);

		//-- recursive computation of scores

		double min = Double.MAX_VALUE;

		for (int l1=0;l1 < ref.nframe-1;l1++)
		{
			if (verbose > 1)
		 		System.out.print(l1+"<"+lower[l1+1]+"-"+upper[l1+1]+">");

			for (int l2=lower[l1+1];l2 <= upper[l1+1] ;l2++ )
			{
				double minparts;

				// minimum from inital point to current point

				int start = l2-jump_width;
				if (start < lower[l1])
				{
					start=lower[l1];
				}

				fr[l1+1][l2]=start;  // store reference

				minparts=d1[start];

				for (start++;start <= l2; start++)
				{
					if (d1[start] < minparts)
					{
						minparts=d1[start];
						fr[l1+1][l2]=start;
					}
				}

				// consider next jump

				if ((l2 > lower[l1+1]) && (d2[l2-1] < minparts))
				{
					minparts=d2[l2-1];
					// A horizontal move keeps the entry point of the cell to its left, so each row
					// records where the path came from in the previous row.
					fr[l1+1][l2]=fr[l1+1][l2-1];  // same predecessor as the cell below
				}

				d2[l2]=minparts;
				if (featFlag.get(FEAT))
					d2[l2] += dist(ref.features[l1+1],test.features[l2]);
				if (featFlag.get(DFEAT))
					d2[l2] += dist(ref.Dfeatures[l1+1],test.Dfeatures[l2]);

				accuScore[l1+1][l2] = d2[l2]; // store score

			if (verbose > 1)
				System.out.print(""+d2[l2]+" ");
			}
			if (verbose > 1)
			 System.out.println(" ");
			for (int l2=lower[l1+1];l2 <= upper[l1+1] ;l2++ )
				d1[l2]=d2[l2];
		}

		// back-trace and path generation

		if (verbose > 1)

		for (int l1=0;l1 <  ref.nframe;l1++)
		{
			System.out.print("["+l1+"]: ");
			for (int l2=0;l2 < test.nframe;l2++)
			{
				System.out.print(" "+fr[l1][l2]);
			}
			System.out.println(" ");
		}

		//-- normalize with respect to steps

		dist = d1[test.nframe-1]/(ref.nframe+test.nframe);

		System.out.println("Dist DtwPath = "+dist);

		// One test frame per reference frame, for the longer utterance after the swap.
		int[] path = new int[ref.nframe];
		path[ref.nframe-1]=test.nframe-1;

		// Backtracking starts from the fixed end cell; row 0 is not looked up because its only
		// reachable cell is test frame 0.
		for (int l1=ref.nframe-2;l1 > 0; l1--)
		{
			if (verbose > 1)
		 	System.out.println("path["+(l1+1)+"]="+path[l1+1]);
			path[l1] = fr[l1+1][path[l1+1]];
		}

		path[0]=0;
		return(path);
	}


	/**
	 * Loops over x.length, so y must be at least as long. Euclidean mode returns the squared
	 * distance with no square root. Any other distMode gives 0.
	 */
	static double dist(double[] x, double[] y)
	{
		double d=0;

		if (distMode == EUKLID)
		{
			for (int i=0;i < x.length;i++)
				d = d + (x[i]-y[i])*(x[i]-y[i]);
		}
		else if (distMode == CITYBLOCK)


		{
			for (int i=0;i < x.length;i++)
				d = d + Math.abs(x[i]-y[i]);
		}
		return(d);
	}

}
