/**
 * Static helpers that pack 16-bit samples into bytes, print JVM memory in KiB, round small numbers
 * to four significant digits and map "!NULL" to "#".
 */
public final class SEUtils {

	private static final int K = 1024;

	/**
	 * Pack a short[] to a byte[], two bytes per value.
	 */
	public static byte[] packShort(short [] s, boolean bigEndian){
		
		byte [] b = new byte[s.length * 2];

		for (int i = 0; i < s.length; i++) {
			if (bigEndian) {
				// Big-endian puts the high byte first: 0x1234 gives 0x12, 0x34; little-endian
				// gives 0x34, 0x12.
				b[2*i] = (byte)(s[i] >> 8);
				b[2*i+1] = (byte)(s[i] & 0xFF);
			} else {
				b[2*i+1] = (byte)(s[i] >> 8);
				b[2*i] = (byte)(s[i] & 0xFF);
			}
		}
		return b;
	}

	public static void logMemStats() {
	  Runtime rt = Runtime.getRuntime();
	  System.out.println(
	  new StringBuffer()
	    .append("total mem: ")
	    .append(rt.totalMemory() / K)
	    .append("K free mem: ")
	    .append(rt.freeMemory() / K)
	    .append("K")
	    .toString()
	  );
	}

	static double pretty(double nr){
	  double res =1.0;
	  if(nr > 0){
	    // Scales by tens until at least 1000, so 0.0123456 becomes 1235/100000 = 0.01235; values
	    // of 1000 or more are only rounded to whole numbers.
	    while(nr < 1000){nr*=10; res *=10;}
	  }else if(nr==0){ 
	    return 0;
	  }else{
	    while(nr > -1000){nr*=10; res *=10;}
	  }
	  nr = Math.round(nr);
	  return nr/res;
	}


	static String noNull(String s){
  	  if(s.equals("!NULL")){
	  	return "#";
	  }else return s;
	}


	public static void main (String[] args) throws Exception {
		logMemStats();
	}
}
