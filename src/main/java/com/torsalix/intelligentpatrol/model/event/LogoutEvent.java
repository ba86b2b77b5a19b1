/*
 * Holds no fields, so an instance conveys nothing beyond its type.
 */
package com.torsalix.intelligentpatrol.model.event;

/**
 * 退出操作事件
 */
public class LogoutEvent {
    public LogoutEvent() {
    }
}
