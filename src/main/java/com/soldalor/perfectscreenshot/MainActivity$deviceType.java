package com.soldalor.perfectscreenshot;

/**
 * toString returns the label, so page titles and SessionData map keys are built from labels.
 */
public enum MainActivity$deviceType {
        DroidTurbo("Droid Turbo"),
        GalaxyNexus("Galaxy Nexus"),
        Generic("Generic"),
        GalaxyS3("Galaxy S3"),
        GalaxyS4("Galaxy S4"),
        GalaxyS5("Galaxy S5"),
        GalaxyS6("Galaxy S6"),
        GalaxyTab84("Galaxy Tab 8.4"),
        GalaxyTab105("Galaxy Tab 10.5"),
        GalaxyTab122("Galaxy Tab 12.2"),
        HTCOneM7("HTC One M7"),
        HTCOneM8("HTC One M8"),
        LGG2("LG G2"),
        LGG3("LG G3"),
        LGG4("LG G4"),
        MotoG("Moto G"),
        MotoG2014("Moto G 2014"),
        MotoX("Moto X"),
        MotoX2014("Moto X 2014"),
        Nexus4("Nexus 4"),
        Nexus5("Nexus 5"),
        Nexus6("Nexus 6"),
        Nexus7("Nexus 7"),
        Nexus72013("Nexus 7 2013"),
        Nexus9("Nexus 9"),
        Nexus10("Nexus 10"),
        Note("Note"),
        Note2("Note 2"),
        Note3("Note 3"),
        Note4("Note 4"),
        OnePlusOne("OnePlus One"),
        Razr("Razr"),
        XPERIAZ1("Xperia Z1"),
        XPERIAZ2("Xperia Z2"),
        XPERIAZ3("Xperia Z3"),
        Unknown("Unknown");

        final String label;

        private MainActivity$deviceType(final String labelText) { label = labelText; }

        /**
         * This is an exact, case-sensitive match on the label, and null gives false.
         */
        public boolean equalsName(final String otherName) {
            return otherName != null && label.equals(otherName);
        }

        @Override
        public String toString(){
            return this.label;
        }
    }
