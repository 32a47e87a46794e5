// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.components;

/** The legend; the app only switches it off, and this chart draws none. */
public class Legend extends ComponentBase {
}
