/*
 * Holds one selectable number in a picker list, along with its selected and visible flags and the
 * two hex colour strings used when it is selected or not. A new item starts unselected, visible
 * and with the default colours.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

public class DateSettingUpMaskDayAndYear {

    private int number;
    /**
     * Colours are kept as "#RRGGBB" strings, ready for Color.parseColor. The setters store
     * whatever string they get, without checking it.
     */
    private String colorSelect = "#40b4e5";
    private String colorNoneSelect = "#b3b3b3";
    private boolean isSelect = false;
    private boolean visible = true;

    public DateSettingUpMaskDayAndYear(int number) {
        this.number = number;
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

    public void setNumber(int number) {
        this.number = number;
    }

    public String getColorSelect() {
        return colorSelect;
    }

    public void setColorSelect(String colorSelect) {
        this.colorSelect = colorSelect;
    }

    public String getColorNoneSelect() {
        return colorNoneSelect;
    }

    public void setColorNoneSelect(String colorNoneSelect) {
        this.colorNoneSelect = colorNoneSelect;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
