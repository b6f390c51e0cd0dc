/*
 * Holds one account entry: an id, a name, a mask-life value kept as a float, and whether a star is
 * shown next to it. One constructor derives the star from an int flag and the other takes it
 * directly.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

public class SmartValvesAccount {

    private int id;
    private String name;
    private float percentLifeMask;
    private boolean visibleStar = false;

    public SmartValvesAccount(int id, String name, float percentLifeMask, int primaryUser) {
        this.id = id;
        this.name = name;
        this.percentLifeMask = percentLifeMask;

        // Only a flag of exactly 1 shows the star. A value of 0, 2 or any other number hides it.
        if (primaryUser == 1)
            this.visibleStar = true;
        else
            this.visibleStar = false;

    }

    /**
     * The int value is widened into the float field, so 75 is stored as 75.0.
     */
    public SmartValvesAccount(int id, String name, int percentLifeMask, boolean visibleStar) {
        this.id = id;
        this.name = name;
        this.percentLifeMask = percentLifeMask;
        this.visibleStar = visibleStar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPercentLifeMask() {
        return percentLifeMask;
    }

    /**
     * Takes an int, like the second constructor, so fractional values can only be set through the
     * first constructor.
     */
    public void setPercentLifeMask(int percentLifeMask) {
        this.percentLifeMask = percentLifeMask;
    }

    public boolean isVisibleStar() {
        return visibleStar;
    }

    public void setVisibleStar(boolean visibleStar) {
        this.visibleStar = visibleStar;
    }

    /**
     * Turns a fraction into what is left of 100 percent. For example, 0.25 gives 100 - 25 = "75
     * %". The cast truncates, so 0.257 gives 100 - 25 = 75 as well.
     */
    private String setValueMaskFilter(float valueFloat) {
        int value = 100;
        double one = 100.0F * valueFloat;
        value = value - (int) one;
        return String.valueOf(value) + " %";
    }

}
