/*
 * Callback with no arguments, signalling that a background image load has finished.
 */
package jvm.ui_svg.resources;

/**
 * Told when a background load has handed its image on, so that a component can repaint.
 */
public interface AdviceInterface {

    void advise();
}
