import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Look up dictionary entries for test words and print each
 * with the number of its tokens
 */

class getTrans{
  
  static int verbose=0;
  
  public static void main(String args[]) throws Exception{
  
    // Parameter
    String
      testWordName=null,
      dictName=null;
    
    // Decode parameter
    int i;
    for(i=0; i<args.length; i++){
      if(args[i].equals("-h")) System.exit(0);
      else if(args[i].equals("-v"))  verbose=1;
      else if ( i==args.length-2) {
        dictName  = args[i++]; 
        testWordName = args[i];
      }
      else{
        System.out.println("unknown option <"+args[i]+">"); 
        System.exit(0);
      }
    }

    // Create hash with testwords
    Hashtable 
    	hash = new Hashtable();
    
    String	key; 
    Object 	data = null;
    
    // Read file with testwords
    LineNumberReader lnr;
    lnr = new LineNumberReader(new FileReader(testWordName));
    while ((key=lnr.readLine())!=null){
  	  // Normalized like the dictionary lines below so lookups match regardless of case and
  	  // surrounding spaces.
  	  hash.put(key.trim().toLowerCase(), "");  // as the dictionary keys
	}
    lnr.close();
    
    // Search for testwords
    String line;
    lnr = new LineNumberReader(new FileReader(dictName));
    while ((line=lnr.readLine())!=null){
      
      String sData = line.trim().toLowerCase();
      // A tab separates word from entry. A space is used only when the line has no tab.
      int begin = sData.indexOf('\t'); 
      if (begin==-1) begin = sData.indexOf(' ');
      // skip lines without a separator
      if (begin==-1) continue;
      key = sData.substring(0,begin);
      // Only test words are filled. A word listed twice in the dictionary keeps its last entry.
      if (hash.containsKey(key))   
        hash.put(key, sData.substring(begin+1));
    }
    lnr.close();
    
    Enumeration enumeration  = hash.keys();
    int n;
    while(enumeration.hasMoreElements()){
      key = (String)enumeration.nextElement();
     	data = hash.get(key);
     	// A test word missing from the dictionary keeps "" and prints with 0. The line "house\th
     	// aw s" prints "house 3 h aw s".
     	n = 0;
      StringTokenizer st = new StringTokenizer((String)data);
      while (st.hasMoreTokens()) {n++; st.nextToken();}
       	
     	System.out.println(key+"\t"+n+"\t"+data);
	}
    
  
  }

}
