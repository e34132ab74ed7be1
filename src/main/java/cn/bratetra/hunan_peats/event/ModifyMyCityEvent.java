/*
 * Plain holder of a city-change outcome: an integer result code, an error message and an untyped
 * payload object.
 */
package cn.bratetra.hunan_peats.event;

public class ModifyMyCityEvent {



    public int result;
    public String errorMsg;
    public Object entity;
    public ModifyMyCityEvent(int result, String errorMsg, Object entity) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.entity = entity;
    }
}
