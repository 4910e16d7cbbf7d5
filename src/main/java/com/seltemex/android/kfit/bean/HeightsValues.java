/*
 * Wraps a list of Height entries, each pairing a feet label string with a cm integer.
 */
package com.seltemex.android.kfit.bean;

import java.util.List;

public class HeightsValues {

    private List<Height> heightList;

    public List<Height> getHeightList() {
        return heightList;
    }

    public void setHeightList(List<Height> heightList) {
        this.heightList = heightList;
    }

    /**
     * Non-static inner class, so each Height holds a reference to its HeightsValues and cannot be
     * built without one.
     */
    public class Height{

        /**
         * feet is a String and cm an int, and nothing converts between them.
         */
        private String feet;
        private int cm;

        public String getFeet() {
            return feet;
        }

        public void setFeet(String feet) {
            this.feet = feet;
        }

        public int getCm() {
            return cm;
        }

        public void setCm(int cm) {
            this.cm = cm;
        }
    }
}
