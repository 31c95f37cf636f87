/*
 * Holds a task value and its taskdesc text as a mutable serializable bean; both read null until
 * set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Task implements Serializable {

    private String task;
    private String taskdesc;

    public Task() {
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }
}
