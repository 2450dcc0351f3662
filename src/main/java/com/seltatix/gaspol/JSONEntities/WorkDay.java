/*
 * One day entry keyed by weekDay, with a blocked flag and a from/to time pair. The constructors
 * take the flag as Boolean, Integer, Short or int and turn any non-zero number into true.
 * Instances sort by weekDay through compareTo, so a list of days can be ordered with
 * Collections.sort.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

public class WorkDay implements Comparable<WorkDay>, Serializable {
    private Short weekDay;
    private Boolean blocked;
    private Integer fromTime;
    private Integer toTime;

    public WorkDay() {
    }

    public WorkDay(Short weekDay, Boolean blocked, Integer fromTime, Integer toTime) {
        this.weekDay = weekDay;
        this.blocked = blocked;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    /**
     * A non-zero value such as 1 or 2 becomes true and 0 becomes false; blocked must not be null,
     * since it is unboxed for the comparison.
     */
    public WorkDay(Short weekDay, Integer blocked, Integer fromTime, Integer toTime) {
        this.weekDay = weekDay;
        this.blocked = blocked != 0;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public WorkDay(Short weekDay, Short blocked, Integer fromTime, Integer toTime) {
        this.weekDay = weekDay;
        this.blocked = blocked != 0;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    // the string argument is ignored
    public WorkDay(int weekDay, int blocked, int fromTime, int toTime, String asString) {
        this.weekDay = (short) weekDay;
        this.blocked = blocked != 0;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public Short getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(Short weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Returns 1 for true and 0 for false. blocked must already be set, because a null Boolean
     * cannot be unboxed.
     */
    public Short getBlockedShort() {
        return blocked ? (short) 1 : (short) 0;
    }

    /**
     * Short counterpart of setBlocked(Boolean): any non-zero value, 5 for example, stores true.
     */
    public void setBlocked(Short blocked) {
        this.blocked = (blocked != 0);
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public Integer getFromTime() {
        return fromTime;
    }

    public void setFromTime(Integer fromTime) {
        this.fromTime = fromTime;
    }

    public Integer getToTime() {
        return toTime;
    }

    public void setToTime(Integer toTime) {
        this.toTime = toTime;
    }

    public String toString() {
        return String.format("AXWorkDay: weekDay:%d blocked:%s fromTime:%d toTime:%d", weekDay, blocked, fromTime,
                toTime);
    }

    /**
     * Orders by weekDay only, so two entries for the same day compare as equal even when their
     * times differ; weekDay must be non-null on both.
     */
    @Override
    public int compareTo(WorkDay another) {
        return this.getWeekDay().compareTo(another.getWeekDay());
    }
}
