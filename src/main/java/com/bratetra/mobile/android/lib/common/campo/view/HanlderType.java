/*
 * Holds the message codes that CampoFragment's WeakRefHandler switches on.
 */
package com.bratetra.mobile.android.lib.common.campo.view;

/**
 * <p>Description: </>(用来标识Handler回调发送类型的常量)
 */
public class HanlderType {
    public final static int initFragmentData = 1;
    public final static int getContactInfo = 2;
}
