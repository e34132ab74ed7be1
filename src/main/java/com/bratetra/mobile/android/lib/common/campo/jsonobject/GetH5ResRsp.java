package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.List;

/** campo升级模块信息 */
public class GetH5ResRsp {
	/* 模块列表 */
	public List<HybirtInfo> modules = null;
}
