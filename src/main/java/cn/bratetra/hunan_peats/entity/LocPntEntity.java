/*
 * Stores one recorded location point as a DBFlow model; LocPntEntity_Table maps each of its public
 * fields to a table column.
 */
package cn.bratetra.hunan_peats.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LocPntEntity extends BaseModel {
    public long _id;
    public long uid;
    public double longitude;
    public double latitude;
    public double equipment;
    public long timestamp;
    public float speed;
    public float bearing;
}
