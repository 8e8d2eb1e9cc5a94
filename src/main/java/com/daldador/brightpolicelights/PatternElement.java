package com.daldador.brightpolicelights;

/**
 * One step of a pattern: a colour shown for a duration in ms, with or without the torch. Black is a
 * pause.
 */
public class PatternElement {
    /**
     * In milliseconds, used directly as the postDelayed delay before the next step.
     */
    private int duration;
    /**
     * An ARGB colour int. Color.rgb(0, 0, 0) marks the step as a pause.
     */
    private int color;
    private boolean flash;

    public PatternElement(int duration, int color, boolean flash) {
        this.duration = duration;
        this.color = color;
        this.flash = flash;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }
}
