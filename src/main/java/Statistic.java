/**
 * Computes the minimum, maximum, mean, variance and a 257-bin histogram over samples s to f (end
 * exclusive); the getters then read the fields. Variance is mean of squares minus squared mean.
 * Bins come from integer division truncating toward zero: a negative v goes to 128+v/256, others
 * to 129+v/256, so -300→127, -100→128, 0→129, 300→130. min and max start from v[s], so s must be a
 * valid index.
 */
public class Statistic {

    static int verbose = 0;

    float min, max, av, var;
    int[] histo = new int[257];
    int start, end;  // range of first and last calculation

    void setMin(float f) {
        min = f;
    }

    void setMax(float f) {
        max = f;
    }

    void setAv(float f) {
        av = f;
    }

    void setVar(float f) {
        var = f;
    }

    float getMin() {
        return min;
    }

    float getMax() {
        return max;
    }

    float getAv() {
        return av;
    }

    float getVar() {
        return var;
    }

    int[] getHisto() {
        return histo;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    void calc(short[] v) {
        calc(v, 0, v.length);
    }

    void calc(short v[], int s, int f) {
        if (verbose > 0) System.out.println("Start calculation of statistic");
        start = s;
        end = f;
        histo = new int[257];
        min = (float) v[start];
        max = (float) v[start];
        av = 0;
        float v2 = 0;
        for (int i = start; i < end; i++) {
            if (v[i] > max) max = v[i];
            if (v[i] < min) min = v[i];
            av += (float) v[i];
            v2 += (float) v[i] * (float) v[i];
            if (v[i] < 0) histo[128 + v[i] / 256]++;
            else histo[128 + v[i] / 256 + 1]++;
        }
        av /= (float) (end - start);
        v2 /= (float) (end - start);
        var = v2 - av * av;
        if (verbose > 0) System.out.println("Finished calculation of statistic");
    }
}
