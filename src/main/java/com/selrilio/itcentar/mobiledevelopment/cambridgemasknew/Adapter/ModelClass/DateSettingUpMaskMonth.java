package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month entry, 1 to 12, shown by its short English name; 0 and 13 are the list's spacers and have
 * no name. Colours and flags are as in DateSettingUpMaskDayAndYear.
 */
public class DateSettingUpMaskMonth {

    private int number;
    private String colorSelect = "#40b4e5";
    private String colorNoneSelect = "#b3b3b3";
    private boolean isSelect = false;
    private boolean visible = true;

    public DateSettingUpMaskMonth(int number) {
        this.number = number;
    }

    public String getMonthString() {
        return number >= 1 && number <= 12 ? new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[number - 1] : "";
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getColorSelect() {
        return colorSelect;
    }

    public String getColorNoneSelect() {
        return colorNoneSelect;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
