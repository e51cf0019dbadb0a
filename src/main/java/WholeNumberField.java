import javax.swing.JTextField;

/**
 * A text field for whole numbers
 */
public class WholeNumberField extends JTextField {

    public WholeNumberField(int value, int columns) {
        super(columns);
        setValue(value);
    }

    /** the number in the field, 0 when there is none (yet) */
    public int getValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }
}
