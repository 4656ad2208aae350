/*
 * Bundles a finish type and a subject id into one object with public fields.
 */
package com.evrirel.questionbank.event;

public class CanStartExamEvent {
    public int finishType;
    public int subject_id;
    public CanStartExamEvent(int finishType, int subject_id){
        this.finishType = finishType;
        this.subject_id = subject_id;
    }
}
