/**
 * Class to store the recognition result for an
 * utterance. 
 */
public class RecResult 
	implements Comparable
{
	public static final int USER = 0; // Sort by user
	public static final int WORD = 1; // Sort by word
	public static final int SCORE = 2; // Sort by score
	String user=null; // User of the utterance
	String word= null; // Recognised word
	double score=Double.MAX_VALUE; // Score
	/**
	 * Static, so one mode applies to every instance; changing it during a sort mixes orders.
	 */
	static int sortMode =WORD; // Default sort-mode 
	
	RecResult(){}
	
	RecResult(String user, String word, double score)
	{
		this.user = user;
		this.word = word;
		this.score = score;
	}
	
	/**
	 * Set the sorting mode for recognition result,
	 * @param mode is RecResult.WORD, RecResult.USER or RecResult.SCORE
	 */
	
	public static void setSortMode(int mode)
	{
		sortMode = mode;
	}
	
	/** 
	 * required method for comparable class
	 */
	
	public int compareTo(Object o)
	{
		int result=0;
		RecResult rr = (RecResult) o;
		
		if(sortMode == USER)
		{
			// Ties on user fall back to word. A null user or word throws here.
			result = user.compareTo(rr.user);
			if(result == 0)
				result = word.compareTo(rr.word);
		}
		else if(sortMode == WORD)
		{
			result = word.compareTo(rr.word);
		}
		else // SCORE
		{
			// Ascending by score. Differences below 0.001 truncate to 0 and count as equal.
			result = -(int) ((rr.score-score)*1000);
		}
		
		return result;
	}
}
