import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * static helpers on vectors
 */
public class Vis {

    /** index of the smallest element */
    static int vimin(double[] x) {
        int k = 0;
        for (int i = 1; i < x.length; i++)
            if (x[i] < x[k]) k = i;
        return k;
    }

    static double vmax(double[] x) {
        return vmax(-Double.MAX_VALUE, x);
    }

    static double vmin(double[] x) {
        return vmin(Double.MAX_VALUE, x);
    }

    /** maximum of m and the elements of x (x may be null) */
    static double vmax(double m, double[] x) {
        if (x != null)
            for (int i = 0; i < x.length; i++) m = Math.max(m, x[i]);
        return m;
    }

    /** minimum of m and the elements of x (x may be null) */
    static double vmin(double m, double[] x) {
        if (x != null)
            for (int i = 0; i < x.length; i++) m = Math.min(m, x[i]);
        return m;
    }

    static short vmax(short m, short[] x) {
        if (x != null)
            for (int i = 0; i < x.length; i++) if (x[i] > m) m = x[i];
        return m;
    }

    static short vmin(short m, short[] x) {
        if (x != null)
            for (int i = 0; i < x.length; i++) if (x[i] < m) m = x[i];
        return m;
    }

    /** c = a + b */
    static void vadd(double[] a, double[] b, double[] c) {
        for (int i = 0; i < c.length; i++) c[i] = a[i] + b[i];
    }

    /** x = s * x */
    static void vsmult(double s, double[] x) {
        for (int i = 0; i < x.length; i++) x[i] *= s;
    }

    /** x = 1 / x */
    static void vinvers(double[] x) {
        for (int i = 0; i < x.length; i++) x[i] = 1.0 / x[i];
    }

    static void vcopy(short[] src, short[] dst) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /** write x into file, one value per line */
    static void vprint(String file, double[] x) {
        try {
            PrintWriter pw = new PrintWriter(new FileOutputStream(file));
            for (int i = 0; i < x.length; i++) pw.println(x[i]);
            pw.close();
        } catch (Exception e) {
            System.out.println("Can not write file <" + file + ">");
        }
    }
}
