package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month entry, 1 to 12, shown by its short English name; 0 and 13 are the list's spacers and have
 * no name. Colours and flags are those of DateSettingUpMaskDayAndYear.
 */
public class DateSettingUpMaskMonth extends DateSettingUpMaskDayAndYear {

    public DateSettingUpMaskMonth(int number) {
        super(number);
    }

    public String getMonthString() {
        int number = getNumber();
        return number >= 1 && number <= 12 ? new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[number - 1] : "";
    }
}
