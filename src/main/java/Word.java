import java.util.Enumeration;
import java.util.Vector;

/** special class for storing the data of 1 special word,
 * i.e a possible recognition output.
 * In particular used for Reference speakers
 */
public class Word{
    /**
     * The mode is static, so one setting applies to every Word.
     */
    static final int NMINUS1=0, FIRSTBEST=1, ALL=2;
    static int decisionMode=NMINUS1;   // switch for different decision modes

    public String name;
    Vector ref = new Vector();              // call it references

    Word(String inName){
        name=inName;
    }

    /** enumerator to get the references;
     * @return the enumerator for the utterances
     */
    public Enumeration enumerator(){
        return new UttEnum();
    }

    class UttEnum implements Enumeration  {
        /**
         * Returns the references from the last added to the first.
         */
        int currentUtt=ref.size()-1;

        public boolean hasMoreElements(){
            return (currentUtt>=0);
        }

        public Object nextElement(){
            return ref.elementAt(currentUtt--);
        }
    }

    /** set up strategy for evaluation
     */
    public static void setDecisionMode(int mode) {
            decisionMode=mode;                // use N minus 1 best or only first best (very variable)
    }

    public void print(){
        System.out.println(this.toString()+"\n");
    }

    public String toString(){
        String out="<"+name+">";
        while (out.length()<20) out=out+" ";
        out=out+" with "+ref.size()+" utterances";
        return out;
    }

    /** add a new Utterance
     */
    public void AddUtt(Utterance u) {
        ref.addElement(u);
    }

    /** compute the score of vector u with the references of this word
     * if no sensible picture arrises, pass 1000.
     * @param u the utterance to compuate scores withi regards to the current word.
     * @return the average of the computed differences
     */
    public double DtwScore(Utterance u) {
        double[] s=new double[ref.size()];
        double sum=0.0, ssum=0.0;

        double res=0.0;
        int nfails=0;

        for(int i=0;i<s.length;i++) {
            s[i]=Dtw.dtw((Utterance)ref.elementAt(i), u);

            // Failed matches still go into sum but not into ssum.
            if (s[i]==Dtw.NOMATCH) {                           // failure found
                System.out.println("No match ");
                nfails++;
            } else {
                ssum+=s[i];
            }
            sum+=s[i];
        }

        // This also covers a word with no references: 0 failures out of 0 returns NOMATCH.
        if (nfails==s.length)
             return Dtw.NOMATCH;              // all failed: attribute as unmatchable

        // N-1 with more than two references and at most one failure: drop the largest score and
        // average the rest, e.g. 3, 5, 10 gives (18-10)/2 = 4. Otherwise average the successful
        // scores. An unknown mode leaves 0.0.
        if (decisionMode==NMINUS1)
            if ( (s.length>2) & (nfails<2) )
                res= (sum-Vis.vmax(s))/(s.length-1);
            else
                res= ssum/(s.length-nfails);
        else if (decisionMode==ALL)
            res= ssum/(s.length-nfails);
        else if (decisionMode==FIRSTBEST)
            res= Vis.vmin(s);

        return res;
    }
}
