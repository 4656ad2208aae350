/*
 * Bundles a total and a current count into one object with public fields.
 */
package com.evrirel.questionbank.event;

public class ProgressChangeEvent {
    public int total;
    public int current;
    public ProgressChangeEvent(int total, int current){
        this.total = total;
        this.current = current;
    }
}
