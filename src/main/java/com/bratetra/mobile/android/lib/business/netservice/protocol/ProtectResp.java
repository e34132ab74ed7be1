package com.bratetra.mobile.android.lib.business.netservice.protocol;

/**
 * 植保文章，字段与 GreenPlantResp 相同
 */
public class ProtectResp extends GreenPlantResp {
}
