/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package cn.bratetra.hunan_peats.event;

public class PushTaskEvent {
}
