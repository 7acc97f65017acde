/*
 * Declares a mission task with contribution, collection or mission types.
 */
package com.ss.berris.missions;

public final class MissionTask {


    public MissionTask(int value, TaskType taskType) {

    }

    public enum TaskType {

        CONTRIBUTION, COLLECTION, MISSION
    }
}
