/*
 * Share targets; ShareItem.type stores ordinal(), and the constructor discards code.
 */
package cn.bratetra.pieuilibs.share;

public enum Type {
    WECHAT_FRIEND(0),
    WECHAT_CIRCLE(1),
    QQ_FRIEND(2),
    QQ_ZONE(3),
    SINA_BLOG(4),
    OTHER(5);

    Type(int code) {
    }
}
