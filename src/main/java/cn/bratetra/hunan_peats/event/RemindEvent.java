/*
 * Plain holder of a reminder outcome: an integer result code, an error message and an untyped
 * payload object.
 */
package cn.bratetra.hunan_peats.event;

public class RemindEvent {


    public int result;
    public String errorMsg;
    public Object entity;
    public RemindEvent(int result, String errorMsg, Object entity) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.entity = entity;
    }
}
