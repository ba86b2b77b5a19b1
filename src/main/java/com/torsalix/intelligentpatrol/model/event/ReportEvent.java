/*
 * Data-free event class; its type is the only information it carries.
 */
package com.torsalix.intelligentpatrol.model.event;

public class ReportEvent {
    public ReportEvent() {
    }
}
