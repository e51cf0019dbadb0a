import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field for decimal numbers, shown in the given format
 */
public class DecimalField extends JTextField {

    NumberFormat format;

    public DecimalField(double value, int columns, NumberFormat f) {
        super(columns);
        format = f;
        setValue(value);
    }

    /** the number in the field, 0 when there is none (yet) */
    public double getValue() {
        try {
            return format.parse(getText().trim()).doubleValue();
        } catch (ParseException e) {
            return 0.0;
        }
    }

    public void setValue(double value) {
        setText(format.format(value));
    }
}
