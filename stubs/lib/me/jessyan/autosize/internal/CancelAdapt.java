// Stand-in for AndroidAutoSize (me.jessyan.autosize): only the members this app calls.
package me.jessyan.autosize.internal;

/** Marks an activity whose screen is not rescaled. Nothing is rescaled here, so it only marks. */
public interface CancelAdapt {
}
