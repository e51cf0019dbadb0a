//---------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------- ConfigItem
//---------------------------------------------------------------------------------------------
class ConfigItem {
    String name;
    String value;
    String type;
    /**
     * No constructor sets this field; it must be assigned before either getNew is called.
     */
    String newValue;
    boolean changed;
        
    public ConfigItem(String nam, String val) {
        // The type defaults to "String".
        this(nam,val,"String");
    }
    public ConfigItem(String nam, String val, String typ) {
        name=nam; value=val; type=typ;
        changed=false;
    }
    public void print() { System.out.println(name+":  "+value); }
    /**
     * The argument only selects the overload. A null or non-numeric newValue throws
     * NumberFormatException.
     */
    int getNew(int x) {
        return Integer.parseInt(newValue);
    }
        
    boolean getNew(boolean x) {
        // Yields true only for "true" in any case; null or any other text gives false.
        return Boolean.valueOf(newValue).booleanValue();
    }
}
