/*
 * Lists the five measuring states from OFF through END.
 */
package app.measure;

/**
 * Measure state.
 */
public enum MeasureState {
  OFF, START, PROCESS, CREATE_NODE, END
}
