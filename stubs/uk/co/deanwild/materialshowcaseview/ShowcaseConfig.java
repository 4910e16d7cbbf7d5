// Stand-in for deano2390 MaterialShowcaseView 1.x (uk.co.deanwild.materialshowcaseview), which no registry serves.
package uk.co.deanwild.materialshowcaseview;

/** Settings for the showcase views of a sequence. */
public class ShowcaseConfig {

    private long mDelay = 0;

    public ShowcaseConfig() {
    }

    /** Milliseconds before each showcase appears. */
    public void setDelay(long delay) {
        // Only stored; nothing in these stubs waits for it.
        mDelay = delay;
    }

    public long getDelay() {
        return mDelay;
    }
}
