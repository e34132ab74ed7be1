/*
 * Plain holder of a forgotten-password outcome: an integer result code, an error message and an
 * untyped payload object.
 */
package cn.bratetra.hunan_peats.event;

public class ForgetPasswordEvent {


    public int result;
    public String errorMsg;
    public Object entity;
    public ForgetPasswordEvent(int result, String errorMsg, Object entity) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.entity = entity;
    }
}
