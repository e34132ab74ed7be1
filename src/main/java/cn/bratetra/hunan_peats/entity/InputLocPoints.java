/*
 * Wraps a list of location point records in one public field.
 */
package cn.bratetra.hunan_peats.entity;

import java.util.List;

public class InputLocPoints {
    public List<InputLocPntEntity> points;
}
