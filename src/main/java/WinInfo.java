/**
 * A class to characterize the window's location and size
 */
class WinInfo{
    /**
     * toString writes the four values with a leading blank, in the order the string constructor
     * reads them back.
     */
    public int xloc, yloc, xsize, ysize;
    int verbose = 0;

    /** Constructor for later data check-in
     * @param xloc_ the x position of the origin of the window
     */
    WinInfo(int xloc_, int yloc_, int xsize_, int ysize_) {
        xloc = xloc_;
        yloc = yloc_;
        xsize = xsize_;
        ysize = ysize_;
    }

    /** Constructor to for retrieval from string
     * @param s the string to get the info from
     */
    WinInfo(String s) {
        // Round trip: new WinInfo(" 10 20 300 200") gives xloc 10, yloc 20, xsize 300, ysize 200.
        int[] wi = extInt(s, 4);
        xloc = wi[0];
        yloc = wi[1];
        xsize = wi[2];
        ysize = wi[3];
    }

    /** packaging and export of window info
     * @return string-coded  window info
     */
    public String toString() {
        return " " + xloc + " " + yloc + " " + xsize + " " + ysize;
    }


    /** utility for extracting blank separated integers from a text
     * @param argin the text
     * @param count the number of words to return
     */
    int[] extInt(String argin, int count) {
        // The first count-1 numbers must each end at a blank and leading blanks are skipped; the
        // last is the trimmed rest. A missing blank throws StringIndexOutOfBoundsException and a
        // non-number throws NumberFormatException.
        int[] x = new int[count];
        int j = 0, k = -1;

        if (verbose > 0) System.out.println(argin);
        for (int i = 0; i < count-1; i++) {
            j = k + 1;
            while (argin.charAt(j) == ' ') j++;      // check through blanks

            k = argin.indexOf(' ', j);
            String s1 = (argin.substring(j, k));
            x[i] = Integer.valueOf(s1).intValue();
            if (verbose > 0) System.out.println(s1 + " " + j + "  " + k);

        }
        // k is the last blank found, so count must be at least 2; with count 1, k is still -1 and
        // substring throws.
        String s1 = argin.substring(k).trim();
        if (verbose>0) System.out.println(s1);
        x[count-1] = Integer.valueOf(s1).intValue();
        return x;
    }
}
