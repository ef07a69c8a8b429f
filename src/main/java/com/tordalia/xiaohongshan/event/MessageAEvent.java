/*
 * Empty event type; an instance carries no data beyond its type.
 */
package com.tordalia.xiaohongshan.event;

public class MessageAEvent {
public MessageAEvent(){};
}
