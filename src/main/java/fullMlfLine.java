/*
 * Holds one label line: start and end times scaled by Mlf.timeFactor into whole units, a score,
 * and parallel lists of extra names and scores, all written by print as one space-separated line.
 */
import java.io.PrintWriter;
import java.util.Vector;

class fullMlfLine extends MlfLine{
  
  long
  	start   = -1; 		 // in 1/10th of usec
  long
	end     = -1;
  
  double
    score = 0;
  
  Vector
    auxNames  = new Vector();
    
  Vector 
  	auxScores = new Vector();
  
  String 
  	comment = "";

  void setStart(double s){
  	// The cast truncates toward zero, so any fraction below one unit is dropped.
  	start = (long)(s*Mlf.timeFactor);
	}
  
  void setEnd(double e){
  	end = (long)(e*Mlf.timeFactor);  	
	}
  
  double getStart(){return ((double)start)/Mlf.timeFactor; }
  double getEnd(){return ((double)end)/Mlf.timeFactor;    }

  void order(){
	  if(start>end){
	  	long temp = start;
	  	start = end;
	  	end = temp;
		}
	}
  @Override
  public void print(PrintWriter pw) throws Exception {
  	
  	String
	  	s;
	if(start>=0) pw.print(start+" ");
	if(end>=0)   pw.print(end+" ");
		
	pw.print(getName()+" " );
	
	if(score!=0)   pw.print(score+" ");
	
	if(auxNames.size()>0){
      for(int i=0; i<auxNames.size();i++){
	  	pw.print(auxNames.elementAt(i)+" ");
		// auxScores must hold Strings at the same indices as auxNames; a shorter list throws.
		s = (String)auxScores.elementAt(i);
		double score = Double.parseDouble(s);
		if(score!=0) pw.print(score+" ");
	  }
	}

	pw.print("\n"); 
	  	
  }
}
