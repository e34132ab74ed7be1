/*
 * Carries one location point record: a nested latitude/longitude pair plus speed, direction,
 * altitude, equipment, id, a secrecy flag, app id, state and timestamp. All fields are private and
 * reached only through the getters and setters, and PointBean nests inside as the coordinate
 * value.
 */
package cn.bratetra.hunan_peats.entity;

public class InputLocPntEntity {
    /**
     * Stays null until setPoint is called, and getPoint returns it without a check.
     */
    private PointBean point;
    private int speed;
    private int direction;
    private int alt;
    private String equipment;
    private long id;
    private boolean isSecret;
    private int appid;
    private int state;
    private long timestamp;

    public int getAlt() {
        return alt;
    }

    public int getAppid() {
        return appid;
    }

    public int getDirection() {
        return direction;
    }

    public String getEquipment() {
        return equipment;
    }

    public long getId() {
        return id;
    }

    public PointBean getPoint() {
        return point;
    }

    public int getSpeed() {
        return speed;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The boolean getter keeps the whole field name, so it reads isIsSecret while the setter is
     * setIsSecret.
     */
    public boolean isIsSecret() {
        return isSecret;
    }

    public void setAlt(int alt) {
        this.alt = alt;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }

    public void setPoint(PointBean point) {
        this.point = point;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Coordinate pair whose constructor takes latitude first and longitude second; passing them
     * the other way round swaps the stored values silently.
     */
    public static class PointBean {
        private double lat;
        private double lon;

        public PointBean(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
