/*
 * Holds a location-upload outcome: an integer result code and an error message, with no payload.
 */
package cn.bratetra.hunan_peats.event;

public class LocUploadEvent {


    public int result;
    public String errorMsg;
    public LocUploadEvent(int result, String errorMsg) {
        this.result = result;
        this.errorMsg = errorMsg;
    }
}
