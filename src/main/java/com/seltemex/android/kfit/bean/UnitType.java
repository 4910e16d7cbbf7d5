/*
 * Names four measurement units, each with a fixed integer code that is not its ordinal.
 */
package com.seltemex.android.kfit.bean;

public enum UnitType {

        MINUTES(6),
        STEPS(5),
        METER(4),
        FLOORS(19);

        private int value;

        UnitType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }
