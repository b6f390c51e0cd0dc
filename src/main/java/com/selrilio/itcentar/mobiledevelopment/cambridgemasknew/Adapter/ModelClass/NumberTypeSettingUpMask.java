package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

/**
 * Number with its unit ("cm" or "kg") for the setup pickers, with selected and unselected colours
 * stored as "#rrggbb" strings. It starts unselected.
 */
public class NumberTypeSettingUpMask {

    private int number;
    private String type;
    private String colorSelect = "#40b4e5";
    private String colorNoneSelect = "#b3b3b3";
    private boolean isSelect = false;

    public NumberTypeSettingUpMask(int number, String type) {
        this.number = number;
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getColorSelect() {
        return colorSelect;
    }

    public String getColorNoneSelect() {
        return colorNoneSelect;
    }
}
